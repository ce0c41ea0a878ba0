package com.cymeno.policeaffair.service.models;

import java.util.ArrayList;

/**
 * 派出所
 */
public class Pcs {
	public String pcsbm;//派出所编码
	public String pcsmc;//派出所名称
	public String dz;//地址
	public String lxdh;//联系电话
	public String x;//经度
	public String y;//纬度
	public ArrayList<Jwh> jwhList;//辖区居委会
}
