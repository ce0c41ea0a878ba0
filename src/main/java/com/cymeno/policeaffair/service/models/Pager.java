/*
 * One page of list results: the paging info plus lists of businesses, replies and guides.
 */
package com.cymeno.policeaffair.service.models;

import java.util.ArrayList;

/**
 * 分页列表结果
 */
public class Pager {
	public Page page;
	public ArrayList<Business> businessList;
	public ArrayList<Reply> replyList;
	public ArrayList<Bszn> bsznList;
}
