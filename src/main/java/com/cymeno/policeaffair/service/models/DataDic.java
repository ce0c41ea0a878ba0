package com.cymeno.policeaffair.service.models;

/**
 * 字典项
 */
public class DataDic {
	public String dm;//代码
	public String mc;//名称
}
