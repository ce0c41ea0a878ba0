/*
 * Drives the main screen's requests: headlines, the community alarm list, user info, version
 * check, file and avatar upload, the officer's status and unreplied messages. Each request goes
 * through PoliceAffairServiceMediator with this object as listener under a FIELDNAME constant that
 * matches a field here. requestSuccess acts on two of them: a user-info answer is handed to
 * UserCenter, and an avatar success writes imageModel's URL into the user. The avatar takes two
 * ordered steps, uploadFile then uploadAvatar, because the second sends the httpUrl of the image
 * returned by the first.
 */
package com.cymeno.policeaffair.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.viewModel.ViewModel;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Image;
import com.cymeno.policeaffair.service.models.JYStatus;
import com.cymeno.policeaffair.service.models.MessageBox;
import com.cymeno.policeaffair.service.models.Page;
import com.cymeno.policeaffair.service.models.Pager;
import com.cymeno.policeaffair.service.models.User;
import com.cymeno.policeaffair.service.models.Version;

import java.io.File;
import java.util.ArrayList;

public class PoliceAffairMainViewModel extends ViewModel {

	public final static String FIELDNAME_USER_INFO = "user";
	public final static String FIELDNAME_TOP_LIST = "topPager";
	public final static String FIELDNAME_ALARM_LIST = "alarmPager";
	public final static String FIELDNAME_UPLOAD_FILE = "imageModel";
	public final static String FIELDNAME_UPLOAD_AVATAR = "updateAvatarResult";
	public final static String FIELDNAME_CHECK_VERSION = "version";
	public final static String FIELDNAME_CUR_JY_STATUS = "curJYStatus";
	public final static String FIELDNAME_UPDATE_JY_STATUS_RESULT = "updateJYStatusResult";
	public final static String FIELDNAME_UNREPLY = "messageBox";

	public Pager topPager;
	public Pager alarmPager;
	public User user;
	public Version version;
	public Image imageModel;
	public JYStatus curJYStatus;
	public ArrayList<JYStatus> jyStatusList = new ArrayList<JYStatus>();
	/**
	 * Status code sent by updateJYStatus, so it must be set before that call.
	 */
	public String selectZTDM;
	public MessageBox messageBox;

	@Override
	public void requestSuccess(String fieldName) {
		if (fieldName.equals(FIELDNAME_USER_INFO)) {
			// 处理用户信息
			UserCenter.instance().setUser(user);
		} else if (fieldName.equals(FIELDNAME_UPLOAD_AVATAR)) {
			// 成功后更新 头像显示
			if (user == null) {
				// When the user field is empty, the user held by UserCenter gets the new avatar
				// instead.
				user = UserCenter.instance().getUser();
			}
			user.avatarUrl = imageModel.httpUrl;
			UserCenter.instance().setUser(user);
		}
		super.requestSuccess(fieldName);
	}

	public ServiceFuture topList() {
		Page page = new Page();
		// Always the first five headlines; no paging state is kept for this list.
		page.pageSize = 5;
		page.pageIndex = 1;
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance()
				.headlines(page);
		sf.addServiceListener(FIELDNAME_TOP_LIST, this);
		return sf;
	}

	public ServiceFuture alarmList(String searchKey, boolean isLoad) {
		Page page = new Page();
		if (isLoad) {
			if (alarmPager != null && alarmPager.page != null) {
				// isLoad true asks for the page after alarmPager's, for example page 3 after page
				// 2. This class keeps no merged list of alarms.
				page.pageIndex = alarmPager.page.pageIndex + 1;
			}
		}
		// BusinessTypeAlarm is the ywlxdm that the other screens title 社区警情.
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().ywList(
				CommonConst.BusinessTypeAlarm, page, searchKey);
		sf.addServiceListener(FIELDNAME_ALARM_LIST, this);
		return sf;

	}

	public ServiceFuture userInfo() {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance()
				.userInfo();
		sf.addServiceListener(FIELDNAME_USER_INFO, this);
		return sf;
	}

	/**
	 * 版本检测
	 */
	public ServiceFuture checkVersion() {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance()
				.isVersionUpdate();
		sf.addServiceListener(FIELDNAME_CHECK_VERSION, this);
		return sf;
	}

	/**
	 * 文件上传
	 * 
	 * @param file
	 */
	public ServiceFuture uploadFile(File file) {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance().upload(
				file);
		sf.addServiceListener(FIELDNAME_UPLOAD_FILE, this);
		return sf;
	}

	/**
	 * 图片更新上传
	 */
	public ServiceFuture uploadAvatar() {
		// imageModel must already hold an uploaded image, so uploadFile has to succeed first;
		// otherwise reading httpUrl throws NullPointerException.
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance()
				.uploadAvatar(imageModel.httpUrl);
		sf.addServiceListener(FIELDNAME_UPLOAD_AVATAR, this);
		return sf;
	}

	/**
	 * 获取当前警员的警员状态
	 * */
	public ServiceFuture getCurJYStatus() {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance()
				.curStatus();
		sf.addServiceListener(FIELDNAME_CUR_JY_STATUS, this);
		return sf;
	}

	/**
	 * 更新警员状态
	 * */
	public ServiceFuture updateJYStatus() {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance()
				.updateStatus(selectZTDM);
		sf.addServiceListener(FIELDNAME_UPDATE_JY_STATUS_RESULT, this);
		return sf;
	}

	/**
	 * 未回复的信息
	 * */
	public ServiceFuture getUnreply() {
		ServiceFuture sf = PoliceAffairServiceMediator.sharedInstance()
				.unReplay();
		sf.addServiceListener(FIELDNAME_UNREPLY, this);
		return sf;
	}

}
