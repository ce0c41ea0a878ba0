/*
 * Holds one business type's paged list. getBusinessList fetches a page for ywlxdm and an optional
 * search key, requestSuccess merges the returned businessList into datasource, and deleteBusiness
 * removes an item by id. Requests register under constants matching the pager and isDeleted
 * fields, which requestSuccess treats as already filled. The caller must set ywlxdm and datasource
 * first, and fileData derives the screen and button titles from ywlxdm.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Business;
import com.cymeno.policeaffair.service.models.Page;
import com.cymeno.policeaffair.service.models.Pager;

import java.util.ArrayList;

public class BusinessListViewModel extends ViewModel{
	
	public final static String FIELDNAME_BUSINESS_LIST = "pager";
	public final static String FIELDNAME_DELETE_BUSINESS = "isDeleted";
	public String ywlxdm;	
	public Pager pager;
	public ArrayList<Business> datasource;
	

	public String isDeleted;
	
	//字段
	public String pageTitle;
	public String buttonTitle;
	
	/**
	 * isLoad true continues from the last received page, so a pager at page 2 asks for page 3;
	 * otherwise a new Page is sent unchanged.
	 */
	public ServiceFuture getBusinessList(String searchKey,boolean isLoad){
		Page page = new Page();
		if(isLoad){
			if(pager!=null&&pager.page!=null){
				page.pageIndex = pager.page.pageIndex+1;
			}
		}
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().ywList(ywlxdm,page,searchKey);
		sf.addServiceListener(FIELDNAME_BUSINESS_LIST, this);
		return sf;
	
	}
	
	public ServiceFuture deleteBusiness(long ywbid){
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().delYw(ywbid);
		sf.addServiceListener(FIELDNAME_DELETE_BUSINESS, this);
		return sf;
	
	}
	
	
	@Override
	public void requestSuccess(String fieldName) {
		if(fieldName.equals(FIELDNAME_BUSINESS_LIST)){
			// Any pageIndex of 1 or below, including 0, clears datasource before the new rows are
			// added.
			if(pager.page.pageIndex<=1){
				datasource.clear();
			}
			if(pager.businessList!=null){
				datasource.addAll(pager.businessList);
			}
		}
		
		super.requestSuccess(fieldName);
	}
	
	
	/**
	 * ywlxdm must not be null. BusinessTypeAlarm has no case here, so like any unknown code it gets empty
	 * titles.
	 */
	public void fileData(){
		switch(ywlxdm){
		case CommonConst.BusinessTypeConsult:
			pageTitle = "咨询";
			buttonTitle = "我要咨询";
			break;
		case CommonConst.BusinessTypeSuggestions:
			pageTitle = "建言献策";	
			buttonTitle = "我要建言";
			break;
		case CommonConst.BusinessTypeInformation:
			pageTitle = "信息提供";
			buttonTitle = "我要提供";
			break;
		case CommonConst.BusinessTypeInvestigate:
			pageTitle = "社区协查";
			buttonTitle = "发起协查";
			break;
		default:
			pageTitle = "";
			buttonTitle = "";
		}
		
	}
	
	
	
	

}
