/*
 * The result of a file upload: the address where the uploaded file can be fetched.
 */
package com.cymeno.policeaffair.service.models;

/**
 * 上传文件的结果
 */
public class Image {
	public String httpUrl;//文件访问地址
}
