package com.cymeno.policeaffair.service.models;

/**
 * 新版本信息
 */
public class Version {
	public String title;//标题
	public String intro;//更新说明
	public String downloadUrl;//安装包地址
	public String needUpdate;//1 强制更新
}
