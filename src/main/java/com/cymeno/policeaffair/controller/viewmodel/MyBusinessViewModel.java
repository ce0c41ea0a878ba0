/*
 * Pages through the current user's own business items via myList and merges each received page
 * into datasource. The request registers under "pager", matching the pager field that
 * requestSuccess reads. datasource is not created here, so the caller must set it before the first
 * page arrives.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Business;
import com.cymeno.policeaffair.service.models.Page;
import com.cymeno.policeaffair.service.models.Pager;

import java.util.ArrayList;

/**
 * 我的业务
 * 
 */
public class MyBusinessViewModel extends ViewModel {
	public final static String FIELD_NAME_MY_BUSINESS_LIST = "pager";

	public Pager pager;
	public ArrayList<Business> datasource;

	public ServiceFuture getMyBusinessList(boolean isLoad) {
		Page page = new Page();
		if (isLoad) {
			if (pager != null && pager.page != null) {
				page.pageIndex = pager.page.pageIndex + 1;
			}
		}
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().myList(
				page);
		sf.addServiceListener(FIELD_NAME_MY_BUSINESS_LIST, this);
		return sf;
	}

	@Override
	public void requestSuccess(String fieldName) {
		if (fieldName.equals(FIELD_NAME_MY_BUSINESS_LIST)) {
			// Page 1 replaces the rows and later pages append, so loading pages 1 and then 2
			// leaves both pages' rows, in order.
			if (pager.page.pageIndex == 1) {
				datasource.clear();
			}
			if (pager.businessList != null) {
				datasource.addAll(pager.businessList);
			}
		}
		super.requestSuccess(fieldName);
	}
}
