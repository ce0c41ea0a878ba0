/*
 * Handles a password reset. getSMSCode requests a code for the mobile, and resetPwd sends the new
 * password, the code and the mobile. Each request's listener tag equals the name of the public
 * field sharing it.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;

public class ResetPasswordViewModel extends ViewModel {

	public final static String FIELDNAME_SMS_CODE = "smsCode";
	public final static String FIELDNAME_RESET_PWD = "resetPwd";

	public String smsCode;
	public String resetPwd;

	public ServiceFuture getSMSCode(String mobile, String smsType) {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().getSMSCode(mobile, smsType);
		sf.addServiceListener(FIELDNAME_SMS_CODE, this);
		return sf;
	}

	public ServiceFuture resetPwd(String password, String smsCode, String mobile) {
		// The arguments reach the mediator in the same order they arrive: password, code, mobile.
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().resetPwd(password, smsCode, mobile);
		sf.addServiceListener(FIELDNAME_RESET_PWD, this);
		return sf;
	}
}
