/*
 * One attachment of a business or reply, holding only the picture address.
 */
package com.cymeno.policeaffair.service.models;

import java.io.Serializable;

/**
 * 附件（图片）
 */
public class Attachment implements Serializable {
	public String photourl;//图片地址
}
