package com.cymeno.policeaffair.service.models;

import java.util.ArrayList;

/**
 * 警务室
 */
public class Jws {
	public String mc;//名称
	public String dz;//地址
	public String pcsmc;//所属派出所名称
	public String x;//经度
	public String y;//纬度
	public ArrayList<Sqmj> sqmjList;//社区民警
}
