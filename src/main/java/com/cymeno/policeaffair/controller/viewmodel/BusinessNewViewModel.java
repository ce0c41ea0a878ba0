/*
 * Gathers a new business submission. Up to three pictures are uploaded one at a time with
 * uploadFile, each into its own imageModel slot. businessNew then turns the filled slots into
 * attachments and posts them with title, content and ywlxdm. The slot fields are what link the two
 * calls, so businessNew must run after the uploads it should include have succeeded. fileData maps
 * ywlxdm to the page title.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Attachment;
import com.cymeno.policeaffair.service.models.Image;

import java.io.File;
import java.util.ArrayList;

public class BusinessNewViewModel extends ViewModel{

	public final static String FIELDNAME_NEW_BUSINESS = "businessNewResult";
	public final static String FIELDNAME_UPLOAD_FILE = "imageModel";
	
	/**
	 * Sent unchanged with each new business.
	 */
	public String sfnm = "1";//传1即可
	public ArrayList<Attachment> attachmentList;
	public String ywlxdm;	
	/**
	 * A slot stays null until its upload result arrives, and businessNew leaves a null slot out.
	 */
	public Image imageModel10;
	public Image imageModel20;
	public Image imageModel30;

	//字段
	public String pageTitle;
	
	/**
	 * @param bt 事件标题
	 * @param nr 事件内容（描述）
	 */
	public ServiceFuture businessNew(String bt,String nr){
		
		String zxlbdm = "1"; ///咨询类别代码
		// A new list is made on each call, so a repeated submit carries no attachments over. Slots
		// are read in the order 10, 20, 30: with only 10 and 30 filled, the list holds two
		// attachments, 10's first.
		attachmentList = new ArrayList<Attachment>();
		if(imageModel10!=null){
			Attachment att = new Attachment();
			att.photourl = imageModel10.httpUrl;
			attachmentList.add(att);
		}
		if(imageModel20!=null){
			Attachment att= new Attachment();
			att.photourl = imageModel20.httpUrl;
			attachmentList.add(att);
		}
		if(imageModel30!=null){
			Attachment att = new Attachment();
			att.photourl = imageModel30.httpUrl;
			attachmentList.add(att);
		}
		
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().addYw(attachmentList, zxlbdm, nr, ywlxdm, sfnm, bt);
		sf.addServiceListener(FIELDNAME_NEW_BUSINESS, this);
		return sf;
	
	}
	
	public ServiceFuture uploadFile(File file,int picIndex){
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().upload(file);
		// The picIndex is appended to the field name, so slots 10, 20 and 30 give imageModel10,
		// imageModel20 and imageModel30, the fields businessNew reads.
		sf.addServiceListener(FIELDNAME_UPLOAD_FILE+picIndex, this);
		return sf;
	}
	
	public void fileData(){
		// A null ywlxdm makes the string switch throw NullPointerException, while an unknown code
		// gets an empty title.
		switch(ywlxdm){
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
