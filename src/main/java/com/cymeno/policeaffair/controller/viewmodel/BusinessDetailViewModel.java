/*
 * Backs the screen for a single business item: it loads the item's detail, pages through its
 * replies, posts a reply and deletes the item, each through PoliceAffairServiceMediator. Every
 * request registers this object as listener under a FIELDNAME constant whose text equals a field
 * name here. requestSuccess reads replyPager as though it already holds the newest page. The
 * business field must be set before any request, since each one reads its ywbId, and
 * replyDataSource must be a list before the reply list comes back.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Attachment;
import com.cymeno.policeaffair.service.models.Business;
import com.cymeno.policeaffair.service.models.Page;
import com.cymeno.policeaffair.service.models.Pager;
import com.cymeno.policeaffair.service.models.Reply;

import java.util.ArrayList;

public class BusinessDetailViewModel extends ViewModel{

	public final static String FIELDNAME_BUSINESS_DETAIL = "business";
	public final static String FIELDNAME_BUSINESS_REPLY_LIST = "replyPager";
	public final static String FIELDNAME_BUSINESS_REPLY = "businessResult";
	public final static String FIELDNAME_DELETE_BUSINESS = "isDeleted";
	
	public String sfnm = "1";//传1即可
	public Business business;
	public Pager replyPager;
	public ArrayList<Reply> replyDataSource;
	public String isDeleted;

	//字段
	public String pageTitle;
	
	public ServiceFuture getBusinessDetail(){
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().ywDetail(business.ywbId,business.sftt);
		sf.addServiceListener(FIELDNAME_BUSINESS_DETAIL, this);
		return sf;
	}
	
	
	/**
	 * With isLoad false, or before any page has arrived, a fresh Page is sent as built. With
	 * isLoad true it asks for the page after the last one, so a replyPager at pageIndex 3 gives a
	 * request for page 4.
	 */
	public ServiceFuture getBusinessReplyList(boolean isLoad){
		Page page = new Page();
		if(isLoad){
			if(replyPager!=null&&replyPager.page!=null){
				page.pageIndex = replyPager.page.pageIndex+1;
			}
		}
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().ywHfList(business.ywbId,page,business.sftt);
		sf.addServiceListener(FIELDNAME_BUSINESS_REPLY_LIST, this);
		return sf;
	
	}
	
	/**
	 * 回复一条业务
	 */
	public ServiceFuture businessReply(String reply){
		// The reply always goes out with an empty attachment list, together with the current sfnm.
		ArrayList<Attachment> attachmentsList = new ArrayList<Attachment>();
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().addYwHf(business.ywbId, sfnm, attachmentsList, reply);
		sf.addServiceListener(FIELDNAME_BUSINESS_REPLY, this);
		return sf;
	}
	
	
	public ServiceFuture deleteBusiness(){
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().delYw(business.ywbId);
		sf.addServiceListener(FIELDNAME_DELETE_BUSINESS, this);
		return sf;
	
	}
	
	
	@Override
	public void requestSuccess(String fieldName) {
		if(fieldName.equals(FIELDNAME_BUSINESS_REPLY_LIST)){
			// Page 1 replaces the rows and any later page is appended, so a reload from the start
			// drops rows from earlier loads.
			if(replyPager.page.pageIndex==1){
				replyDataSource.clear();
			}
			if(replyPager.replyList!=null){
				replyDataSource.addAll(replyPager.replyList);
			}
		}
		super.requestSuccess(fieldName);
	}
	
	
	public void fileData(){
		// A null ywlxdm makes the string switch throw NullPointerException, while an unknown code
		// gets an empty title.
		switch(business.ywlxdm){
		case CommonConst.BusinessTypeConsult:
			this.pageTitle = "咨询";
			break;
		case CommonConst.BusinessTypeSuggestions:
			this.pageTitle = "建言献策";
			break;
		case CommonConst.BusinessTypeInformation:
			this.pageTitle = "信息提供";
			break;
		case CommonConst.BusinessTypeInvestigate:
			this.pageTitle = "社区协查";
			break;
		case CommonConst.BusinessTypeAlarm:
			this.pageTitle = "社区警情";
			break;
		default:
			this.pageTitle = "";
		}
		
	}
	
	
	
	
}
