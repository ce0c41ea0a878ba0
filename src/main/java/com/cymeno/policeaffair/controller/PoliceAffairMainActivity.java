/*
 * Hosts the app's bottom tab bar and swaps tab fragments in one container. Each of HomeFragment,
 * AlarmFragment and PersonalFragment is created on first use and afterwards only hidden or shown.
 * The radio group listener drives switchTab, which tracks the current and previous tab. The police
 * tab opens PoliceActivity instead, and onActivityResult uses the saved previous tab to restore
 * the bar when it returns. The alarm tab needs a login, so LoginActivity's results come back here
 * and are forwarded to the fragments, while view-model change and failure callbacks are dispatched
 * by field name to the fragment that shows that field.
 */
package com.cymeno.policeaffair.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.ToastUtil;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.common.LoginActivity;
import com.cymeno.policeaffair.controller.police.PoliceActivity;
import com.cymeno.policeaffair.controller.rootfragment.AlarmFragment;
import com.cymeno.policeaffair.controller.rootfragment.HomeFragment;
import com.cymeno.policeaffair.controller.rootfragment.PersonalFragment;
import com.cymeno.policeaffair.controller.viewmodel.PoliceAffairMainViewModel;

public class PoliceAffairMainActivity extends BaseFragmentActivity {
    /**
     * Set in alreadyBindBaseViewModel from the base class's view model.
     */
    public PoliceAffairMainViewModel viewModel;
    private FragmentManager mFragmentManager;
    /**
     * Holds the created tab fragments keyed by TAB_ constant; TAB_POLICE never gets an entry
     * because it opens an activity instead of a fragment.
     */
    private SparseArray<Fragment> mFragmentMap = new SparseArray<>(3);

    private static final int TAB_HOME = 0;
    private static final int TAB_ALARM = 1;
    private static final int TAB_POLICE = 2;
    private static final int TAB_PERSONAL = 3;

    /**
     * -1 means no tab has been shown yet, so the first switchTab finds nothing to hide.
     */
    private int mCurrentPosition = -1;

    //定义变量记录用户点击返回键的时刻
    private long last_back_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_affair_main);
        setSwipeBackEnable(false);
        // The fragment manager must be set before initView, because initView's switchTab(TAB_HOME)
        // begins a transaction with it.
        mFragmentManager = getSupportFragmentManager();
        initData();
        initView();
        PoliceAffairApplication myApplication = (PoliceAffairApplication) getApplication();
        myApplication.checkVersion();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // The cast means the bound base view model must be a PoliceAffairMainViewModel, or a
        // ClassCastException is thrown here.
        viewModel = (PoliceAffairMainViewModel) super.baseViewModel;
    }

    /**
     * Checking the alarm button fires the tab listener, so this goes through the same login check
     * as a tap.
     */
    public void checkSqjq() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        ((RadioButton) radioGroup.findViewById(R.id.radio_alarm)).setChecked(true);
    }

    private void initData() {

    }

    private void initView() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener fires both on user taps and on check() or setChecked() calls made
                // in code, as in onActivityResult.
                switch (checkedId) {
                    case R.id.radio_home:
                        switchTab(TAB_HOME);
                        break;
                    case R.id.radio_alarm:
                        // When there is no login, the alarm button stays checked while
                        // LoginActivity is open, and onActivityResult settles the bar once the
                        // result arrives.
                        if (UserCenter.instance().isLogin()) {
                            switchTab(TAB_ALARM);
                        } else {
                            // Without login the alarm tab is not shown. LoginActivity's result
                            // comes back with request code CommonConst.LOGIN.
                            Route.nextController(PoliceAffairMainActivity.this, LoginActivity.class, CommonConst.LOGIN);
                        }
                        break;
                    case R.id.radio_pcs:

                        switchTab(TAB_POLICE);
                        break;
                    case R.id.radio_personal:
                        switchTab(TAB_PERSONAL);

                        break;
                }
            }
        });
        // The listener is attached but no button is checked in code, so this direct call is what
        // shows the home tab at start.
        switchTab(TAB_HOME);
    }

    /**
     * Hides the current tab's fragment and shows the one for pos, adding it on first use, all in
     * one transaction; asking for the tab already current does nothing. Example: going from home
     * (0) to personal (3) sets lastPosition to 0, hides HomeFragment, and adds and shows a new
     * PersonalFragment.
     */
    private void switchTab(int pos) {
        if (mCurrentPosition != pos) {
            // Saved so a return from PoliceActivity can go back to the tab shown before it.
            lastPosition = mCurrentPosition;
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // No fragment exists for -1 or TAB_POLICE, so in those cases nothing is hidden.
            if (mFragmentMap.get(mCurrentPosition) != null) {
                transaction.hide(mFragmentMap.get(mCurrentPosition));
            }
            mCurrentPosition = pos;
            if (mFragmentMap.get(mCurrentPosition) == null) {
                Fragment fragment = null;
                switch (pos) {
                    case TAB_HOME:
                        fragment = new HomeFragment();
                        break;
                    case TAB_ALARM:
                        fragment = new AlarmFragment();
                        break;
                    case TAB_PERSONAL:
                        fragment = new PersonalFragment();
                        break;
                    case TAB_POLICE:
                        // The police tab gets no fragment; PoliceActivity is started with request
                        // code MAP, and its answer is handled in onActivityResult.
                        Route.nextController(this, PoliceActivity.class, CommonConst.MAP);
                        break;
                    default:
                        // Only the four TAB_ constants are accepted as positions.
                        throw new IllegalArgumentException("error tab pos:" + pos);
                }
                if (fragment != null) {
                    transaction.add(R.id.frame_content, fragment);
                    mFragmentMap.put(pos, fragment);
                }

            }
            // For TAB_POLICE the transaction is never committed, so the previous fragment's hide
            // is not applied and that fragment stays shown; the HOME result branch later hides it
            // explicitly. commitAllowingStateLoss lets a switch go through even after the state
            // has been saved, for example when called from onActivityResult.
            if (pos != TAB_POLICE)
                transaction.show(mFragmentMap.get(mCurrentPosition)).commitAllowingStateLoss();
        }
    }


    /**
     * Calls onResume on the home fragment directly to rerun its resume logic; this does nothing if
     * the home tab has not been created.
     */
    public void refreshHome() {
        if (mFragmentMap.get(TAB_HOME) != null)
            mFragmentMap.get(TAB_HOME).onResume();
    }

    @Override
    public void onBackPressed() {
        //获取当前时间
        long cur_time = System.currentTimeMillis();
        // Two presses within 2000 ms exit the app. Example: a press at time t shows the toast and
        // records t; a press at t+1500 exits; a press at t+2500 would toast again and record the
        // new time. last_back_time starts at 0, so the first press always shows the toast.
        if (cur_time - last_back_time < 2000) {
            //直接调用父类的方法，程序结束
            super.onBackPressed();
            // After the activity's own back handling, the application's exit() is also called.
            PoliceAffairApplication.getInstance().exit();

        } else {
            //更新last_back_time
            last_back_time = cur_time;
            //提示用户在按一次就退出了
            ToastUtil.show(PoliceAffairMainActivity.this, "再按一次退出", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Holds the tab shown before the most recent switch, or -1; both MAP result branches read it.
     */
    private int lastPosition = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request CommonConst.MAP is PoliceActivity. On RESULT_OK, checking the previous radio
        // button fires the listener, which switches back to that tab.
        if (resultCode == Activity.RESULT_OK && requestCode == CommonConst.MAP) {

            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
            // If lastPosition is -1 or TAB_POLICE, no button is checked and the bar stays as it
            // is.
            switch (lastPosition) {
                case TAB_HOME:
                    radioGroup.check(R.id.radio_home);
                    break;
                case TAB_ALARM:
                    radioGroup.check(R.id.radio_alarm);
                    break;
                case TAB_PERSONAL:
                    radioGroup.check(R.id.radio_personal);
                    break;
            }

        }
        // While the personal tab is current, every result is forwarded to its fragment, whatever
        // the request or result code.
        if (mCurrentPosition == TAB_PERSONAL) {
            PersonalFragment fragment = (PersonalFragment) mFragmentMap.get(TAB_PERSONAL);
            fragment.fragmentOnActivityResult(requestCode, resultCode, data);
        }
        // Result CommonConst.HOME from PoliceActivity hides the previous tab and returns to home.
        if (resultCode == CommonConst.HOME && requestCode == CommonConst.MAP) {
            // This hide is needed because the switch to the police tab left the previous fragment
            // shown. Checking home afterwards runs switchTab(TAB_HOME) from TAB_POLICE, which
            // shows HomeFragment.
            if (mFragmentMap.get(lastPosition) != null) {
                mFragmentManager.beginTransaction().hide(mFragmentMap.get(lastPosition)).commitAllowingStateLoss();
            }
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
            radioGroup.check(R.id.radio_home);
        }
        // After a login (request CommonConst.LOGIN) the personal tab gets the result (once: above
        // if it is shown) and the alarm tab drops its cached data.
        if ((resultCode == CommonConst.REGISTER_SUCCESS || resultCode == CommonConst.LOGIN_SUCCESS ) && requestCode == CommonConst.LOGIN) {
            PersonalFragment fragment = (PersonalFragment) mFragmentMap.get(TAB_PERSONAL);
            if (fragment != null && mCurrentPosition != TAB_PERSONAL)
                fragment.fragmentOnActivityResult(requestCode, resultCode, data);
            AlarmFragment alarmFragment = (AlarmFragment) (mFragmentMap.get(TAB_ALARM));
            if (alarmFragment != null) {
                alarmFragment.clearData();
            }

        }
        // A login asked for by the alarm tab opens that tab; a cancelled one checks again the
        // button of the tab still shown.
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        // radio_alarm is still checked here only when the alarm button was selected without a
        // login.
        if (requestCode == CommonConst.LOGIN && tabGroup.getCheckedRadioButtonId() == R.id.radio_alarm) {
            if (UserCenter.instance().isLogin()) {
                switchTab(TAB_ALARM);
            } else {
                ((RadioButton) findViewById(mCurrentPosition == TAB_PERSONAL ? R.id.radio_personal : R.id.radio_home)).setChecked(true);
            }
        }
        // These two result codes reach the alarm fragment whatever the request code, but only once
        // that tab has been created.
        if (resultCode == CommonConst.BUSINESS_ADD_SUCCESS||resultCode==CommonConst.REGISTER_BIND_JWH_SUCCESS) {
            AlarmFragment alarmFragment = (AlarmFragment) (mFragmentMap.get(TAB_ALARM));
            if (alarmFragment != null)
                alarmFragment.fragmentOnActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        // fieldName names the view-model field that changed. Each case goes to the fragment that
        // shows that field, keyed by its TAB_ constant. A null fieldName throws in the String
        // switch.
        switch (fieldName) {
            case "topPager":
                ((HomeFragment) (mFragmentMap.get(TAB_HOME))).refreshView(fieldName);
                break;
            case "messageBox":
                ((HomeFragment) (mFragmentMap.get(TAB_HOME))).refreshView(fieldName);
                break;
            case "alarmPager":
                ((AlarmFragment) (mFragmentMap.get(TAB_ALARM))).refreshView(fieldName);
                break;
            case "user":
            case "curJYStatus":
            case "updateJYStatusResult":
            case "version":
                ((PersonalFragment) (mFragmentMap.get(TAB_PERSONAL))).refreshView(fieldName);
                break;
            // imageModel and updateAvatarResult also go to the personal fragment. Each case casts
            // the map entry for its tab, so that tab's fragment must already exist.
            case "imageModel":
            case "updateAvatarResult":
                ((PersonalFragment) (mFragmentMap.get(TAB_PERSONAL))).refreshView(fieldName);
                break;
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        // Routes failures the same way refreshData routes changes; imageModel and
        // updateAvatarResult have no case here, so only the base class handles them.
        switch (fieldName) {
            case "topPager":
                ((HomeFragment) (mFragmentMap.get(TAB_HOME))).requestFailed(fieldName);
                break;
            case "messageBox":
                ((HomeFragment) (mFragmentMap.get(TAB_HOME))).requestFailed(fieldName);
                break;
            case "alarmPager":
                ((AlarmFragment) (mFragmentMap.get(TAB_ALARM))).requestFailed(fieldName);
                break;
            case "user":
            case "curJYStatus":
            case "updateJYStatusResult":
            case "version":
                ((PersonalFragment) (mFragmentMap.get(TAB_PERSONAL))).requestFailed(fieldName);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
