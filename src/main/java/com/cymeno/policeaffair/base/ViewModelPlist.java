/*
 * Fills the framework's ViewModelManager.viewModelPlist table, which pairs each screen class with
 * its view model class, both by fully qualified name. init makes sixteen bind calls, one per
 * screen. bind is the only step that turns the class literals into the string key and value
 * written to the table. No state is kept here: the table lives in ViewModelManager, so anything
 * that reads it sees these pairs only after init has run.
 */
package com.cymeno.policeaffair.base;

import com.lorvinix.framework.viewModel.ViewModelManager;
import com.cymeno.policeaffair.controller.PoliceAffairMainActivity;
import com.cymeno.policeaffair.controller.common.ChooseCommitteesActivity;
import com.cymeno.policeaffair.controller.common.CompleteUserInfoActivity;
import com.cymeno.policeaffair.controller.common.LoginActivity;
import com.cymeno.policeaffair.controller.common.RegisterActivity;
import com.cymeno.policeaffair.controller.common.ResetPasswordActivity;
import com.cymeno.policeaffair.controller.common.UserDetailActivity;
import com.cymeno.policeaffair.controller.home.BusinessDetailActivity;
import com.cymeno.policeaffair.controller.home.BusinessListActivity;
import com.cymeno.policeaffair.controller.home.BusinessNewActivity;
import com.cymeno.policeaffair.controller.home.EnchiridionActivity;
import com.cymeno.policeaffair.controller.home.MoreTopActivity;
import com.cymeno.policeaffair.controller.home.ReplyActivity;
import com.cymeno.policeaffair.controller.personal.ChangePwdActivity;
import com.cymeno.policeaffair.controller.personal.MyBusinessActivity;
import com.cymeno.policeaffair.controller.police.PoliceActivity;
import com.cymeno.policeaffair.controller.viewmodel.BusinessDetailViewModel;
import com.cymeno.policeaffair.controller.viewmodel.BusinessListViewModel;
import com.cymeno.policeaffair.controller.viewmodel.BusinessNewViewModel;
import com.cymeno.policeaffair.controller.viewmodel.ChangePwdViewModel;
import com.cymeno.policeaffair.controller.viewmodel.ChooseCommitteeViewModel;
import com.cymeno.policeaffair.controller.viewmodel.CompleteUserInfoViewModel;
import com.cymeno.policeaffair.controller.viewmodel.EnchiridionViewModel;
import com.cymeno.policeaffair.controller.viewmodel.LoginViewModel;
import com.cymeno.policeaffair.controller.viewmodel.MoreTopViewModel;
import com.cymeno.policeaffair.controller.viewmodel.MyBusinessViewModel;
import com.cymeno.policeaffair.controller.viewmodel.PoliceAffairMainViewModel;
import com.cymeno.policeaffair.controller.viewmodel.PoliceViewModel;
import com.cymeno.policeaffair.controller.viewmodel.RegisterViewModel;
import com.cymeno.policeaffair.controller.viewmodel.ReplyViewModel;
import com.cymeno.policeaffair.controller.viewmodel.ResetPasswordViewModel;
import com.cymeno.policeaffair.controller.viewmodel.UserDetailViewModel;

/**
 * Binds each screen to the ViewModel it casts baseViewModel to. Screens that bind none are left
 * out.
 */
public class ViewModelPlist {

    /**
     * Each call adds one pair keyed by the exact screen class. A subclass of a listed activity has
     * a different name and gets no pair from this list, so such a screen needs its own line.
     */
    public static void init() {
        bind(PoliceAffairMainActivity.class, PoliceAffairMainViewModel.class);
        bind(LoginActivity.class, LoginViewModel.class);
        bind(RegisterActivity.class, RegisterViewModel.class);
        bind(ResetPasswordActivity.class, ResetPasswordViewModel.class);
        bind(CompleteUserInfoActivity.class, CompleteUserInfoViewModel.class);
        bind(ChooseCommitteesActivity.class, ChooseCommitteeViewModel.class);
        bind(UserDetailActivity.class, UserDetailViewModel.class);
        bind(PoliceActivity.class, PoliceViewModel.class);
        bind(BusinessListActivity.class, BusinessListViewModel.class);
        bind(BusinessNewActivity.class, BusinessNewViewModel.class);
        bind(MoreTopActivity.class, MoreTopViewModel.class);
        bind(ReplyActivity.class, ReplyViewModel.class);
        bind(BusinessDetailActivity.class, BusinessDetailViewModel.class);
        bind(EnchiridionActivity.class, EnchiridionViewModel.class);
        bind(ChangePwdActivity.class, ChangePwdViewModel.class);
        bind(MyBusinessActivity.class, MyBusinessViewModel.class);
    }

    /**
     * Class literals rather than typed strings keep the table in step with renames and moves,
     * since getName is read at run time. For a nested class it gives the binary name with a dollar
     * sign, e.g. Outer$Inner.
     */
    private static void bind(Class<?> controller, Class<?> viewModel) {
        // The key is the controller's name and the value is the view model's. Swapping the two
        // arguments at a call site would still compile, as both are Class<?>, so the order at each
        // call matters.
        ViewModelManager.viewModelPlist.put(controller.getName(), viewModel.getName());
    }
}
