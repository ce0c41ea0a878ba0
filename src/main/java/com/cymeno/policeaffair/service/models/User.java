package com.cymeno.policeaffair.service.models;

import java.util.ArrayList;

/**
 * 登录用户
 */
public class User {
	public int userId;
	public String accountName;//帐号（手机号码）
	public String yhlx;//用户类型 1 警员，2 普通用户
	public int userType;//1 一般用户，2 社区民警，3 派出所民警，4 分局民警
	public String xm;//姓名
	public String nc;//昵称
	public String jh;//警号
	public String jzdz;//居住地址
	public String avatarUrl;//头像
	public String pcsbm;//派出所编码
	public String pcsmc;//派出所名称
	public String jwhdm;//居委会代码
	public String jwhmc;//居委会名称
	public String gzpcsmc;//关注派出所名称
	public String gzjwhdm;//关注居委会代码
	public String gzjwhmc;//关注居委会名称
	public String gzrs;//关注人数
	public ArrayList<Sqmj> sqmjList;//关注居委会的社区民警

	public int getUserType() {
		return userType;
	}
}
