/*
 * Pages through the headline list and collects every received page into datasource, which the
 * constructor creates. topList picks the next page from topPager. requestSuccess reads topPager as
 * already holding the answer and clears datasource when the answer is page 1.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Business;
import com.cymeno.policeaffair.service.models.Page;
import com.cymeno.policeaffair.service.models.Pager;

import java.util.ArrayList;

public class MoreTopViewModel extends ViewModel {
	public final static String FIELD_NAME_MORE_TOP = "topPager";
	public Pager topPager;
	public ArrayList<Business> datasource;

	public MoreTopViewModel() {
		datasource = new ArrayList<Business>();
	}

	/**
	 * isLoad true with topPager at page 4 asks for page 5; otherwise a new Page goes out
	 * unchanged.
	 */
	public ServiceFuture topList(boolean isLoad) {
		Page page = new Page();
		if (isLoad) {
			if (topPager != null && topPager.page != null) {
				page.pageIndex = topPager.page.pageIndex + 1;
			}
		}
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance()
				.headlines(page);
		sf.addServiceListener(FIELD_NAME_MORE_TOP, this);
		return sf;
	}

	@Override
	public void requestSuccess(String fieldName) {
		if (fieldName.equals(FIELD_NAME_MORE_TOP)) {
			// Only page 1 clears the rows, and a page without a businessList leaves datasource as
			// it was.
			if (topPager.page.pageIndex == 1) {
				datasource.clear();
			}
			if (topPager.businessList != null) {
				datasource.addAll(topPager.businessList);
			}
		}
		super.requestSuccess(fieldName);
	}
}
