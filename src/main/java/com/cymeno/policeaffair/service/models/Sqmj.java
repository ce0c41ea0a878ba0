package com.cymeno.policeaffair.service.models;

/**
 * 社区民警
 */
public class Sqmj {
	public String xm;//姓名
	public String mjdh;//民警电话
	public String ztmc;//状态名称
}
