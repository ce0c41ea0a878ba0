package com.cymeno.policeaffair.service.models;

/**
 * 办事指南
 */
public class Bszn {
	public String ywlxdm;//指南类别代码
	public String bt;//标题
	public String url;//指南页面地址
}
