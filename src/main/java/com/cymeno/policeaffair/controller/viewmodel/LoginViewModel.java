package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.util.AppConfig;
import com.cymeno.policeaffair.service.models.User;

public class LoginViewModel extends ViewModel {

	public final static String FIELDNAME_USER = "user";

	public User user;
	private String account;

	/**
	 * The mediator takes the password first, then the account.
	 */
	public ServiceFuture login(String account, String password) {
		this.account = account;
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().login(password, account);
		sf.addServiceListener(FIELDNAME_USER, this);
		return sf;
	}

	@Override
	public void requestSuccess(String fieldName) {
		// The user is stored before the screen hears of it; the next requests carry its id.
		if (FIELDNAME_USER.equals(fieldName)) {
			UserCenter.instance().setUser(user);
			AppConfig.getInstance().setUserId(user.userId);
			UserCenter.instance().setUserAccout(account);
		}
		super.requestSuccess(fieldName);
	}
}
