package com.cymeno.policeaffair.service.models;

/**
 * 警员状态
 */
public class JYStatus {
	public String ztdm;//状态代码 1 警务区，2 警务室，3 休假
}
