/*
 * Fetches a publisher's details by mobile number into author. The request is tagged "author",
 * which equals that field's name.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Author;

public class UserDetailViewModel extends ViewModel {

	public final static String FIELDNAME_AUTHOR = "author";

	public Author author;

	/**
	 * Looks the author up by mobile number.
	 */
	public ServiceFuture getUserDetail(String sjhm) {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().queryAuthorInfoBySjhm(sjhm);
		sf.addServiceListener(FIELDNAME_AUTHOR, this);
		return sf;
	}
}
