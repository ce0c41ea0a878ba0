/*
 * Pages through the service guide. getEnchiridionList fetches the top-level list and
 * getEnchiridionDetailList the entries for ywlxdm. Both register under "pager" and compute the
 * next page from the same pager field, so paging continues from whichever list was loaded last.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Page;
import com.cymeno.policeaffair.service.models.Pager;

/**
 * 办事指南
 *
 */
public class EnchiridionViewModel extends ViewModel {
	
	public final static String FIELDNAME_ENCHIRIDION_LIST = "pager";
	public Pager pager; 
	public String ywlxdm;
	
	public ServiceFuture getEnchiridionList(boolean isLoad){
		Page page = new Page();
		if(isLoad){
			if(pager!=null&&pager.page!=null){
				page.pageIndex = pager.page.pageIndex+1;
			}
		}
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().bsznList(page);
		sf.addServiceListener(FIELDNAME_ENCHIRIDION_LIST, this);
		return sf;
		
	}
	
	/**
	 * ywlxdm must be set first. isLoad true asks for the page after pager's, for example page 2
	 * after page 1.
	 */
	public ServiceFuture getEnchiridionDetailList(boolean isLoad){
		Page page = new Page();
		if(isLoad){
			if(pager!=null&&pager.page!=null){
				page.pageIndex = pager.page.pageIndex+1;
			}
		}
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().bsznDetailList(this.ywlxdm,page);
		sf.addServiceListener(FIELDNAME_ENCHIRIDION_LIST, this);
		return sf;
		
	}
}
