/*
 * Registers a new account by mobile number, SMS code and password, then hands off to Jwh binding.
 * Requesting a code runs under the key "smsCode", and when it arrives refreshData stores it in the
 * SmsCodeManager. On register, the entered code is checked against that manager, and only an
 * accepted code starts the "userId" request. A "userId" result opens CompleteUserInfoActivity.
 * When that returns REGISTER_BIND_JWH_SUCCESS, this screen finishes with REGISTER_SUCCESS. Stored
 * codes are cleared in onDestroy.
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
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.CommonUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.controller.viewmodel.RegisterViewModel;
import com.cymeno.policeaffair.util.EditTextCheckUtil;
import com.cymeno.policeaffair.util.SmsCodeManager;
import com.cymeno.policeaffair.util.VcodeUtil;

import common.widget.ClearEditText;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener{

    private RegisterViewModel registerViewModel;
    /**
     * Holds the SMS codes received while this screen lives: filled in refreshData, checked on
     * register and cleared in onDestroy.
     */
    private SmsCodeManager smsCodeManager ;

    private ClearEditText registerMobilePhone;
    private ClearEditText registerPhoneCode;
    private ClearEditText registerPassword;
    private ClearEditText registerName;
    private ClearEditText registerIdCard;
    private TextView registerGetCode;
    private TextView registerProtocol;
    private Button registerBtn;

    private ImageView passwordSwitch;
    private boolean isPlain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initData();
        initView();
    }

    private void initData() {
        // Created before initView, so the manager exists before any click or result can reach it.
        smsCodeManager = new SmsCodeManager();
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
            // Only phone, code and password decide the button state. The name and ID card fields
            // are watched too, so editing them re-runs this check without changing the rule.
            if (registerMobilePhone.getText().length() > 0 && registerPhoneCode.getText().length() > 0 && registerPassword.getText().length() > 0) {
                registerBtn.setEnabled(true);
            } else {
                registerBtn.setEnabled(false);
            }
        }
    };

    private void initView() {
        registerMobilePhone = (ClearEditText) findViewById(R.id.register_mobile_phone);
        registerPhoneCode = (ClearEditText) findViewById(R.id.register_phonecode);
        registerPassword = (ClearEditText) findViewById(R.id.register_password);
        registerName = (ClearEditText) findViewById(R.id.register_name);
        registerIdCard = (ClearEditText) findViewById(R.id.register_idcard);
        registerGetCode = (TextView) findViewById(R.id.register_getcode);
        registerProtocol = (TextView)findViewById(R.id.register_protocol_text);
        registerProtocol.setOnClickListener(this);
        registerBtn = (Button)findViewById(R.id.btn_do_register);
        registerBtn.setOnClickListener(this);
        // Starts disabled until the watcher sees the three required fields filled.
        registerBtn.setEnabled(false);

        registerMobilePhone.addTextChangedListener(watcher);
        registerPhoneCode.addTextChangedListener(watcher);
        registerPassword.addTextChangedListener(watcher);
        registerName.addTextChangedListener(watcher);
        registerIdCard.addTextChangedListener(watcher);

        passwordSwitch = (ImageView) findViewById(R.id.pswd_switch);
        isPlain = false;
        registerPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));

    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        this.registerViewModel = (RegisterViewModel) this.baseViewModel;
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        dismissProgress();
        // "userId" means the account now exists but still needs a Jwh, so the binding step opens
        // and this screen waits for its result.
        if (fieldName.equals("userId")) {
            Route.nextController(this, CompleteUserInfoActivity.class, CommonConst.REGISTER_BIND_JWH);
        } else if (fieldName.equals("smsCode")) {
            // The code from the view model is kept for the later validateSmsCode check, then a
            // toast reports that it was sent.
            smsCodeManager.addSmsCode(registerViewModel.smsCode);
            ToastUtil.show(this, getResources().getString(R.string.sms_code_send));
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the codes held for this screen.
        smsCodeManager.clearSmsCode();
    }

    @Override
    public void onClick(View view) {
        CommonUtil.keyBoardCancel(this);
        switch (view.getId()) {
            case R.id.pswd_switch:
                isPlain = !isPlain;
                if(isPlain){
                    registerPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_on));
                    registerPassword.setSelection(registerPassword.length());
                }else {
                    registerPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));
                    registerPassword.setSelection(registerPassword.length());
                }
                break;
            case R.id.register_getcode:
                // The number must pass the mobile check first. The control is then disabled and
                // handed to VcodeUtil, and the request starts only when futureIsExist reports
                // nothing under "smsCode".
                if(EditTextCheckUtil.checkMobileNumEdit(this, registerMobilePhone) <= 0){
                    registerGetCode.setEnabled(false);
                    VcodeUtil vcodeUtil = new VcodeUtil();
                    vcodeUtil.setViewToVcode(registerGetCode);

                    String keySms = "smsCode";
                    if (!futureIsExist(keySms)) {
                        addFutureToMap(keySms, registerViewModel.getSMSCode(registerMobilePhone.getText().toString(), CommonConst.SMSCodeTypeRegister));
                    }
                }

                break;
            case R.id.btn_do_register:

                // The checks run in order, and each passes when it returns zero or less; the first
                // failure stops the rest.
                if(EditTextCheckUtil.checkMobileNumEdit(this, registerMobilePhone) <= 0 && EditTextCheckUtil.checkCodeEdit(this, registerPhoneCode) <= 0 && EditTextCheckUtil.checkPasswordEdit(this, registerPassword) <= 0){

                    // Status from the manager: 1 accepts the code and starts registration, 2 shows
                    // the expired message, and 3 or any other value shows the error message.
                    int validateSmsCode = smsCodeManager.validateSmsCode(registerPhoneCode.getText().toString());

                    switch (validateSmsCode) {
                        case 1:
                            String key = "userId";
                            if (!futureIsExist(key)){
                                showProgress();
                                // Only the mobile number and password are sent. The key "userId"
                                // matches the branch in refreshData that opens the binding step.
                                addFutureToMap(key, registerViewModel.register(registerMobilePhone.getText().toString(), registerPassword.getText().toString()));
                            }
                            break;
                        case 2:
                            ToastUtil.show(this, R.string.sms_code_expired);
                            break;
                        case 3:
                            ToastUtil.show(this, R.string.sms_code_error);
                            break;
                        default:
                            ToastUtil.show(this, R.string.sms_code_error);
                            break;
                    }
                }
                break;
            case R.id.register_protocol_text:
                Route.nextController(this, RegisterProtocolActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Binding success completes registration, so it is reported upward as REGISTER_SUCCESS,
        // which LoginActivity in turn passes on to its own caller.
        if (requestCode == CommonConst.REGISTER_BIND_JWH) {
            if (resultCode == CommonConst.REGISTER_BIND_JWH_SUCCESS) {
                setResult(CommonConst.REGISTER_SUCCESS);
                finish();
            }
        }
    }
}
