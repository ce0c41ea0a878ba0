/*
 * Handles sign-up by mobile number. getSMSCode asks for a code, and register sends the mobile and
 * password. When the id comes back, requestSuccess builds a local User from that id and the mobile
 * remembered by register, and stores it as the current user. register must run before its success
 * callback, because the callback reads the mobile saved there.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.User;
import com.cymeno.policeaffair.util.AppConfig;

import java.util.ArrayList;

public class RegisterViewModel extends ViewModel {

	/**
	 * Each tag string equals the name of the public field it belongs to, "smsCode" and "userId".
	 */
	public final static String FIELDNAME_SMS_CODE = "smsCode";
	public final static String FIELDNAME_USER_ID = "userId";

	public String smsCode;
	public Number userId;
	private String mobile;

	public ServiceFuture getSMSCode(String mobile, String smsType) {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().getSMSCode(mobile, smsType);
		sf.addServiceListener(FIELDNAME_SMS_CODE, this);
		return sf;
	}

	/**
	 * The mediator takes the password first, then the account.
	 */
	public ServiceFuture register(String mobile, String password) {
		// The mobile is kept here because the later success callback gets only a field name, not
		// the account.
		this.mobile = mobile;
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().doRegister(password, mobile);
		sf.addServiceListener(FIELDNAME_USER_ID, this);
		return sf;
	}

	@Override
	public void requestSuccess(String fieldName) {
		// The new resident is logged in: the next requests (completing the profile) carry its id.
		if (FIELDNAME_USER_ID.equals(fieldName)) {
			User u = new User();
			// userId arrives as a Number, and intValue narrows it to the int that User holds.
			u.userId = userId.intValue();
			u.accountName = mobile;
			// A new sign-up is always an ordinary resident: yhlx gets the normal-user constant,
			// and userType is 1.
			u.yhlx = CommonConst.UserTypeNormal;
			u.userType = 1;
			u.sqmjList = new ArrayList<>();
			UserCenter.instance().setUser(u);
			AppConfig.getInstance().setUserId(u.userId);
			UserCenter.instance().setUserAccout(mobile);
		}
		super.requestSuccess(fieldName);
	}
}
