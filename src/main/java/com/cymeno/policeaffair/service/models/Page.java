/*
 * Paging of a list request; index and size start from the shared defaults, and totalPage comes
 * back filled.
 */
package com.cymeno.policeaffair.service.models;

import com.cymeno.policeaffair.base.CommonConst;

/**
 * 分页信息
 */
public class Page {
	public int pageIndex = CommonConst.PAGE_INDEX;//页码，从1开始
	public int pageSize = CommonConst.PAGE_SIZE;//每页条数
	public int totalPage;//总页数
}
