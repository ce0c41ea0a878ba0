package com.cymeno.policeaffair.service.models;

import java.util.ArrayList;

/**
 * 业务回复
 */
public class Reply {
	public String nr;//内容
	public String cjsj;//回复时间 yyyyMMddHHmmss
	public String sfnm;//是否匿名 1 匿名
	public String xm;//回复者姓名
	public String sjhm;//回复者手机号码
	public String avatarUrl;//回复者头像
	public ArrayList<Attachment> attachmentList;//附件
}
