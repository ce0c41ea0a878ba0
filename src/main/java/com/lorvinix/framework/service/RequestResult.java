package com.lorvinix.framework.service;

/**
 * 服务端返回的报文体: {"result": 数据, "message": "提示信息"}
 */
public class RequestResult<T> {

    public T result;

    public String message;
}
