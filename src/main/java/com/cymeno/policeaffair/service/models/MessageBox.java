/*
 * The number of unanswered messages, returned as a single count.
 */
package com.cymeno.policeaffair.service.models;

/**
 * 未回复消息
 */
public class MessageBox {
	public int count;//未回复数
}
