/*
 * Holds a reply being written to business ywbId, with up to three picture slots. uploadFile sends
 * one file and tags its listener with the slot. replyNew then turns the filled slots into
 * attachments and posts them with the text.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Attachment;
import com.cymeno.policeaffair.service.models.Image;

import java.io.File;
import java.util.ArrayList;

public class ReplyViewModel extends ViewModel {

	public final static String FIELDNAME_REPLY_NEW = "replyNewResult";
	public final static String FIELDNAME_UPLOAD_FILE = "imageModel";

	public long ywbId;
	/**
	 * The default "1" goes to the server unchanged unless the caller sets sfnm first.
	 */
	public String sfnm = "1";
	public ArrayList<Attachment> attachmentList;
	public Image imageModel10;
	public Image imageModel20;
	public Image imageModel30;
	public String replyNewResult;

	/**
	 * Replies to business ywbId with the uploaded pictures, in the order 10, 20, 30.
	 */
	public ServiceFuture replyNew(String nr) {
		// A fresh list on each call, so a repeated reply does not carry attachments from an
		// earlier one.
		attachmentList = new ArrayList<Attachment>();
		for (Image image : new Image[]{imageModel10, imageModel20, imageModel30}) {
			// Empty slots are skipped. For example, with only slots 10 and 30 filled, the reply
			// has two attachments, 10 then 30.
			if (image != null) {
				Attachment att = new Attachment();
				att.photourl = image.httpUrl;
				attachmentList.add(att);
			}
		}
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().addYwHf(ywbId, sfnm, attachmentList, nr);
		sf.addServiceListener(FIELDNAME_REPLY_NEW, this);
		return sf;
	}

	/**
	 * picIndex 10, 20 or 30 names the picture slot: the result lands in imageModel10, 20 or 30.
	 */
	public ServiceFuture uploadFile(File file, int picIndex) {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().upload(file);
		// The tag is "imageModel" plus the slot, so picIndex 20 gives "imageModel20", the name of
		// the matching field.
		sf.addServiceListener(FIELDNAME_UPLOAD_FILE + picIndex, this);
		return sf;
	}
}
