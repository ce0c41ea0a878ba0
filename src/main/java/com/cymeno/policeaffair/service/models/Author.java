package com.cymeno.policeaffair.service.models;

/**
 * 发布者信息（按手机号码查询）
 */
public class Author {
	public String xm;//姓名
	public String nc;//昵称
	public String jh;//警号
	public String pcsmc;//派出所名称
	public String jwhmc;//居委会名称
	public String gzpcsmc;//关注派出所名称
	public String gzjwhmc;//关注居委会名称
	public String jzdz;//居住地址
	public String jwsdz;//警务室（派出所、分局）地址
	public String jwsdh;//警务室（派出所、分局）电话
	public int userType;//1 一般用户，2 社区民警，3 派出所民警，4 分局民警

	public int getUserType() {
		return userType;
	}
}
