package com.cymeno.policeaffair.service.models;

/**
 * 字典项
 */
public class DataDic {
}
