/*
 * Sends the old and new password to the server and listens for the result under
 * FIELDNAME_CHANGE_PWD, leaving success handling to the base ViewModel.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;

public class ChangePwdViewModel extends ViewModel{
	
	public final static String FIELDNAME_CHANGE_PWD = "isPwdChanged";
	

	public ServiceFuture changePassword(String oldPwd,String newPwd){
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().updatePwd(oldPwd, newPwd);
		sf.addServiceListener(FIELDNAME_CHANGE_PWD, this);
		return sf;
	}

}
