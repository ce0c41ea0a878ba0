package com.cymeno.policeaffair.service.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 业务（咨询、建言献策、警情、信息提供、协查、警务动态）
 */
public class Business implements Serializable {
	public long ywbId;//业务id
	public String ywlxdm;//业务类型代码
	public String bt;//标题
	public String nr;//内容
	public String cjsj;//创建时间 yyyyMMddHHmmss
	public int djl;//点击量
	public int hfs;//回复数
	public int hfsl;//未读回复数量
	public int zdbz;//置顶标志 1 置顶
	public String sftt;//是否头条 0 是
	public String sfnm;//是否匿名 1 匿名
	public String newsurl;//警务动态页面地址
	public int userId;//发布者id
	public String xm;//发布者姓名
	public String sjhm;//发布者手机号码
	public ArrayList<Attachment> attachmentList;//附件
}
