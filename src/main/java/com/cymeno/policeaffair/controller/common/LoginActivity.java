/*
 * Signs a user in with account and password, then routes by user type. The login request runs
 * under the key "user". When refreshData reports that key, a police user also starts a one-shot
 * location upload. A normal user without jwhdm is then sent to CompleteUserInfoActivity; otherwise
 * the screen finishes with LOGIN_SUCCESS. onActivityResult passes a successful registration or Jwh
 * binding from child screens on as REGISTER_SUCCESS, and clears the password after a reset.
 */
package com.cymeno.policeaffair.controller.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.CommonUtil;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.AmapLocation;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.viewmodel.LoginViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.util.EditTextCheckUtil;

import common.widget.ClearEditText;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener{

    private LoginViewModel loginViewModel;

    private Button registerBtn;
    private Button loginBtn;
    private ClearEditText loginAccount;
    private ClearEditText loginPassword;

    private ImageView passwordSwitch;
    /**
     * Whether the password is currently shown as plain text; it starts false in initView, matching
     * the masked input type set there.
     */
    private boolean isPlain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initData();
        initView();
        setView();
    }

    private void initData() {

    }

    public void initView(){

        loginBtn = (Button) findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        // Login starts disabled until the watcher sees both fields non-empty.
        loginBtn.setEnabled(false);

        registerBtn = (Button) findViewById(R.id.btn_goto_register);
        registerBtn.setOnClickListener(this);

        loginAccount = (ClearEditText) findViewById(R.id.login_mobile_phone);
        loginPassword = (ClearEditText) findViewById(R.id.login_password);

        loginAccount.addTextChangedListener(watcher);
        loginPassword.addTextChangedListener(watcher);

        passwordSwitch = (ImageView) findViewById(R.id.pswd_switch);
        isPlain = false;
        // The masked input type with the closed-eye icon is the starting state that the toggle in
        // onClick flips from.
        loginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));
    }

    /**
     * Runs after initView has attached the watcher, so filling in the stored account re-runs the
     * check, though login stays disabled until a password is typed.
     */
    private void setView(){
        String account = UserCenter.instance().getUserAccout();
        if(account!=null&&account.length()>0){
            loginAccount.setText(account);
        }
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        this.loginViewModel = (LoginViewModel) this.baseViewModel;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        dismissProgress();
        // Only the "user" result, the key used for login, drives navigation; other names just hide
        // the progress.
        if (fieldName.equals("user")) {

            if (UserCenter.instance().getUser().yhlx.equals(CommonConst.UserTypePolice)){
                final AmapLocation amapLocation = AmapLocation.sharedInstance();
                // Location is requested once. The listener uploads latitude and longitude as
                // strings only when the error code is 0, and stops location after the first
                // callback whether or not it succeeded.
                amapLocation.startLocation(this, new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        if (aMapLocation.getErrorCode() == 0) {
                            PoliceAffairServiceMediator.sharedInstance().uploadPosition(""+aMapLocation.getLatitude(), ""+aMapLocation.getLongitude());
                        }
                        amapLocation.stopLocation();
                    }
                });
            }

            // A normal user whose jwhdm is null or empty must bind a Jwh first. This screen stays
            // open and waits for REGISTER_BIND_JWH in onActivityResult instead of finishing now.
            if (loginViewModel.user.yhlx.equals(CommonConst.UserTypeNormal) && (loginViewModel.user.jwhdm == null || loginViewModel.user.jwhdm.length() == 0)) {
                Route.nextController(LoginActivity.this, CompleteUserInfoActivity.class, CommonConst.REGISTER_BIND_JWH);
            }else{
                setResult(CommonConst.LOGIN_SUCCESS);
                finish();
            }
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard before handling any click.
        CommonUtil.keyBoardCancel(this);
        switch (view.getId()) {
            case R.id.pswd_switch:
                isPlain = !isPlain;
                if(isPlain){
                    loginPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_on));
                    // In both branches the input type change is followed by moving the cursor to
                    // the end of the text.
                    loginPassword.setSelection(loginPassword.length());
                }else {
                    loginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));
                    loginPassword.setSelection(loginPassword.length());
                }
                break;
            case R.id.forget_password:
                Route.nextController(this, ResetPasswordActivity.class, CommonConst.RESET_PWD);
                break;
            case R.id.btn_login:
                // Each check counts as passed when it returns zero or less. The && stops at the
                // first failure, so the password is checked only after the account passes.
                if(EditTextCheckUtil.checkMobileNumEdit(this, loginAccount) <= 0 && EditTextCheckUtil.checkPasswordEdit(this, loginPassword) <= 0){
                    String keyVal = "user";
                    // The login request starts only when futureIsExist reports nothing under
                    // "user", so repeated taps start no second request.
                    if (!futureIsExist(keyVal)) {
                        showProgress();
                        addFutureToMap(keyVal, loginViewModel.login(loginAccount.getText().toString(), loginPassword.getText().toString()));
                    }
                }
                break;
            case R.id.btn_goto_register:
                Route.nextController(this, RegisterActivity.class, CommonConst.REGISTER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration and Jwh binding both count as a finished sign-up, so either success is
        // passed on as REGISTER_SUCCESS and this screen closes. A reset only clears the old
        // password so that the new one must be typed.
        if (requestCode == CommonConst.REGISTER) {
            if (resultCode == CommonConst.REGISTER_SUCCESS) {
                setResult(CommonConst.REGISTER_SUCCESS);
                finish();
            }
        } else if (requestCode == CommonConst.RESET_PWD) {
            if (resultCode == CommonConst.RESET_PWD_SUCCESS) {
                loginPassword.setText("");
            }
        } else if (requestCode == CommonConst.REGISTER_BIND_JWH){
            if (resultCode == CommonConst.REGISTER_BIND_JWH_SUCCESS) {
                setResult(CommonConst.REGISTER_SUCCESS);
                finish();
            }
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Login is enabled only while both account and password hold at least one character.
            if (loginAccount.getText().length() > 0 && loginPassword.getText().length() > 0) {
                loginBtn.setEnabled(true);
            } else {
                loginBtn.setEnabled(false);
            }
        }
    };

}
