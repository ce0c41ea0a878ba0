/*
 * Lets a user set a new password after proving ownership of a mobile number with an SMS code.
 * onCreate creates the SmsCodeManager, looks up the views and wires one click handler plus one
 * TextWatcher shared by the three inputs. A code request goes through the view model, and its
 * success callback refreshData("smsCode") stores the returned code in the SmsCodeManager. On
 * commit, the typed code is checked against those stored codes before resetPwd is sent. The
 * "resetPwd" result closes the page with RESET_PWD_SUCCESS, and onDestroy clears the stored codes.
 */
package com.cymeno.policeaffair.controller.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinix.framework.util.CommonUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.controller.viewmodel.ResetPasswordViewModel;
import com.cymeno.policeaffair.util.EditTextCheckUtil;
import com.cymeno.policeaffair.util.SmsCodeManager;
import com.cymeno.policeaffair.util.VcodeUtil;

import common.widget.ClearEditText;

/**
 * @Description 重置密码页面
 */
public class ResetPasswordActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    // ![1] define
    private Button mCommitBtn;
    private ClearEditText mobileEt, verificationCode, newPassword;
    private TextView getCodeTxt;
    /**
     * isPlain is true while the new password is shown as plain text; it must stay in step with the
     * input type and the eye icon.
     */
    private ImageView passwordSwitch;// 设置密码是否可见的图标
    private boolean isPlain;

    /**
     * Holds the codes received in refreshData; commit validates the typed code against it, and
     * onDestroy clears it.
     */
    private SmsCodeManager smsCodeManager;
    /**
     * Typed view of baseViewModel, assigned in alreadyBindBaseViewModel; every request below goes
     * through it.
     */
    private ResetPasswordViewModel resetPasswordViewModel;

    // ![2] init
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_reset_password);
        // initData runs before initView, so smsCodeManager exists before any click or callback can
        // use it.
        this.initData();
        this.initView();
        this.setSwipeBackEnable(true);
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        this.resetPasswordViewModel = (ResetPasswordViewModel) this.baseViewModel;
    }

    private void initData() {
        this.smsCodeManager = new SmsCodeManager();
    }

    public void initView() {
        this.mobileEt = (ClearEditText) this
                .findViewById(R.id.forget_password_phone);
        this.verificationCode = (ClearEditText) this
                .findViewById(R.id.reset_verification_code);
        this.newPassword = (ClearEditText) this
                .findViewById(R.id.reset_new_password);

        this.getCodeTxt = (TextView) this.findViewById(R.id.reset_getcode);
        this.getCodeTxt.setOnClickListener(this);

        // One watcher serves all three fields, so an edit in any of them re-checks all three;
        // watcher is a field initializer and is already built here.
        this.mobileEt.addTextChangedListener(this.watcher);
        this.verificationCode.addTextChangedListener(this.watcher);
        this.newPassword.addTextChangedListener(this.watcher);

        // 提交按钮
        this.mCommitBtn = (Button) this.findViewById(R.id.commit);
        this.mCommitBtn.setOnClickListener(this);
        // Starts disabled because all fields start empty; the watcher enables it later.
        this.mCommitBtn.setEnabled(false);

        this.passwordSwitch = (ImageView) this.findViewById(R.id.pswd_switch);

        // 默认不显示密码
        this.isPlain = false;
        // Input type and eye_off icon are set together so that isPlain = false, the hidden text
        // and the icon agree from the start.
        this.newPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT
                | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordSwitch
                .setImageDrawable(this
                        .getResources()
                        .getDrawable(
                                com.cymeno.policeaffair.R.drawable.eye_off));
    }

    // ![3] callback
    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any branch runs, for every click.
        CommonUtil.keyBoardCancel(this);
        String mobile = this.mobileEt.getText().toString();

        switch (v.getId()) {
            case R.id.pswd_switch:
                // 切换密码明文/密文显示及对应图标
                this.isPlain = !this.isPlain;
                if (this.isPlain) {
                    this.newPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    this.passwordSwitch.setImageDrawable(this.getResources()
                            .getDrawable(R.drawable.eye_on));
                    // Both branches put the cursor back at the end of the text after the input
                    // type changes.
                    this.newPassword.setSelection(this.newPassword.length());
                } else {
                    this.newPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    this.passwordSwitch.setImageDrawable(this.getResources()
                            .getDrawable(R.drawable.eye_off));
                    this.newPassword.setSelection(this.newPassword.length());
                }

                break;
            case R.id.reset_getcode:
                // The label is disabled and handed to VcodeUtil before the mobile check, so this
                // happens whatever the check returns.
                this.getCodeTxt.setEnabled(false);
                new VcodeUtil().setViewToVcode(this.getCodeTxt);
                // 请求验证码
                if (EditTextCheckUtil.checkMobileNumEdit(this, this.mobileEt) <= 0) {
                    this.resetPasswordViewModel.getSMSCode(mobile, CommonConst.SMSCodeTypeResetPwsd);
                }
                break;
            // 确定
            case R.id.commit:
                String smsCode = this.verificationCode.getText().toString();
                String password = this.newPassword.getText().toString();
                // All three checks must return <= 0; && stops at the first failing check, so later
                // fields are not checked.
                if ((EditTextCheckUtil.checkMobileNumEdit(this, this.mobileEt) <= 0)
                        && (EditTextCheckUtil.checkCodeEdit(this,
                        this.verificationCode) <= 0)
                        && (EditTextCheckUtil.checkPasswordEdit(this,
                        this.newPassword) <= 0)) {

                    // Result 1 goes on to the request, 2 shows the expired message, and 3 or any
                    // other value shows the error message.
                    switch (this.smsCodeManager.validateSmsCode(this.verificationCode.getText().toString())) {
                        case 1:
                            // The "resetPwd" key blocks a second request while one is registered;
                            // refreshData and alertMessage use the same key.
                            if (!this.futureIsExist("resetPwd")) {
                                this.showProgress();
                                this.addFutureToMap("resetPwd", this.resetPasswordViewModel.resetPwd(password, smsCode, mobile));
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
            default:
                break;
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable e) {
            // Commit is enabled only when all three fields are non-empty; for example, a filled
            // mobile and code with an empty password leaves it disabled.
            if ((ResetPasswordActivity.this.verificationCode.getText().length() > 0)
                    && (ResetPasswordActivity.this.newPassword.getText()
                    .length() > 0)
                    && (ResetPasswordActivity.this.mobileEt.getText().length() > 0)) {
                ResetPasswordActivity.this.mCommitBtn.setEnabled(true);
            } else {
                ResetPasswordActivity.this.mCommitBtn.setEnabled(false);
            }
        }
    };

    @Override
    public void refreshData(String fieldName) {
        if (fieldName.equals("smsCode")) {
            // The code from the view model is kept so that a later commit can validate the typed
            // code locally.
            this.smsCodeManager.addSmsCode(this.resetPasswordViewModel.smsCode);
            ToastUtil.show(this, this.getResources().getString(R.string.sms_code_send));
        } else if (fieldName.equals("resetPwd")) {
            // Closes the progress shown at commit, reports RESET_PWD_SUCCESS to the caller and
            // ends the page.
            this.dismissProgress();
            ToastUtil.show(this, this.getResources().getString(R.string.reset_password_success));
            this.setResult(CommonConst.RESET_PWD_SUCCESS);
            this.finish();
        }
    }

    @Override
    public void alertMessage(String fieldName, int code, String message) {
        super.alertMessage(fieldName, code, message);
        // Only the reset request showed progress, so only its failure dismisses it here.
        if (fieldName.equals("resetPwd")) {
            this.dismissProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Discards the stored codes so they are not kept after the page is gone.
        this.smsCodeManager.clearSmsCode();
    }
}
