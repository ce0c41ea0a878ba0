/*
 * A password-change screen with two masked fields. The title bar's right button is enabled only
 * while both fields hold text. Tapping it checks the input and submits through the view model as a
 * future keyed "isPwdChanged". When refreshData reports that key, the screen shows a success toast
 * and closes. Each field has an eye icon that switches it between masked and visible input, with
 * its own flag tracking which state is shown.
 */
package com.cymeno.policeaffair.controller.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.lorvinix.framework.util.CommonUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.controller.viewmodel.ChangePwdViewModel;
import com.cymeno.policeaffair.util.EditTextCheckUtil;

import common.widget.ClearEditText;
import common.widget.TopTitleBar;

/**
 * 修改密码页面
 * 
 */

public class ChangePwdActivity extends BaseFragmentActivity {
	/**
	 * Set from baseViewModel in alreadyBindBaseViewModel; the submit click calls it, so it must be
	 * bound before the user can tap.
	 */
	private ChangePwdViewModel changePwdViewModel = null;
	private TopTitleBar mTopTitleBar;
	private ClearEditText oldPwdEt;
	private ClearEditText newPwdEt;
	private ImageView oldPwdSwitch;
	/**
	 * True while the old-password field shows plain text; flipped on each tap of oldPwdSwitch and
	 * kept in step with the eye icon.
	 */
	private boolean isOldPlain;
	private ImageView newPwdSwitch;
	private boolean isNewPlain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initView();
		this.setSwipeBackEnable(true);
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// The cast assumes the bound view model is a ChangePwdViewModel; any other type throws
		// ClassCastException here.
		changePwdViewModel = (ChangePwdViewModel) baseViewModel;
	}
	
	private void initView() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
		
		// The listener is set before oldPwdEt and newPwdEt are assigned below, which works because
		// it reads them only on click, after initView has finished.
		mTopTitleBar.setRightViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.keyBoardCancel(ChangePwdActivity.this);
				String oldPwd = oldPwdEt.getText().toString();
				String newPwd = newPwdEt.getText().toString();
				// Repeats the watcher's rule that both fields be non-empty, and names which field
				// is missing.
				if(oldPwd.length() == 0){
					ToastUtil.show(ChangePwdActivity.this, ChangePwdActivity.this.getResources().getString(R.string.empty_old_password));
					return;
				}
				if(newPwd.length() == 0){
					ToastUtil.show(ChangePwdActivity.this, ChangePwdActivity.this.getResources().getString(R.string.empty_new_password));
					return;
				}
				// A positive result means the new password failed the check; submission stops
				// without this method showing anything further.
				int msgId = EditTextCheckUtil.checkPasswordEdit(ChangePwdActivity.this, newPwdEt);
				if(msgId > 0)
					return;
				// The key ties this request to refreshData; while a future under it exists,
				// repeated taps send nothing more.
				String fieldName = "isPwdChanged";
				if(!futureIsExist(fieldName)) {
					addFutureToMap(fieldName, changePwdViewModel.changePassword(oldPwd, newPwd));
				}
			}
		});
		// Starts disabled because both fields start empty; the shared watcher enables it.
		mTopTitleBar.setRightViewEnabled(false);
		
		oldPwdEt = (ClearEditText) findViewById(R.id.et_old_pwd);
		newPwdEt = (ClearEditText) findViewById(R.id.et_new_pwd);
		// One watcher on both fields, so an edit in either re-checks the lengths of both.
		oldPwdEt.addTextChangedListener(watcher);
		newPwdEt.addTextChangedListener(watcher);
		
		oldPwdSwitch = (ImageView) findViewById(R.id.switch_old_pwd);
		isOldPlain = false;
		// Starts masked, matching isOldPlain = false and the eye_off icon.
		oldPwdEt.setInputType(InputType.TYPE_CLASS_TEXT	| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		oldPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));
		oldPwdSwitch.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                isOldPlain = !isOldPlain;  
                if(isOldPlain) {  
                    oldPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
                    oldPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_on));
                    // Moves the caret after the last character once the input type has changed.
                    oldPwdEt.setSelection(oldPwdEt.length());  
                }  
                else {  
                    oldPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));
                    oldPwdEt.setSelection(oldPwdEt.length());  
                }  
            }  
        });
		
		newPwdSwitch = (ImageView) findViewById(R.id.switch_new_pwd);
		isNewPlain = false;
		newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT	| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));
		newPwdSwitch.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                // Same toggle as the old-password field, with its own independent flag.
                isNewPlain = !isNewPlain;  
                if(isNewPlain) {  
                    newPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
                    newPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_on));
                    newPwdEt.setSelection(newPwdEt.length());  
                }  
                else {  
                    newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));
                    newPwdEt.setSelection(newPwdEt.length());  
                }  
            }  
        });
	}

	/**
	 * Created as a field initializer, before onCreate; it touches mTopTitleBar and the fields only
	 * when text changes, after initView has set them.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: old "abc" and new "" gives false, so the button stays disabled until the
			// new field gets a character.
			mTopTitleBar.setRightViewEnabled(oldPwdEt.getText().length() > 0 && newPwdEt.getText().length() > 0);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void refreshData(String fieldName) {
		super.refreshData(fieldName);
		// Only the password-change key counts as success; any other key is left to the superclass.
		if(fieldName.equals("isPwdChanged")){
			ToastUtil.show(ChangePwdActivity.this, "修改成功，请牢记您的新密码！");
			finish();
		}
	}
	
}
