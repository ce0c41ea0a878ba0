package com.cymeno.policeaffair.service.models;

import java.util.ArrayList;

/**
 * 居委会
 */
public class Jwh {
	public String jwhdm;//居委会代码
	public String jwhmc;//居委会名称
	public String abbr;//简称
	public ArrayList<Sqmj> sqmjList;//社区民警
}
