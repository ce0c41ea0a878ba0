/*
 * Carries the raw outcome of a network call: the body text, a business status code and a message.
 * setWithData fills all three at once, and JsonHandler.jsonToErrorString reads data and message to
 * build an error text.
 */
package com.lorvinix.framework.netWork;

/**
 * 网络请求的结果: 状态码(业务码, 0为成功)、响应内容和提示信息
 */
public class NetworkResponse {

    /**
     * 未完成的请求不是0, 所以失败的请求走错误分支
     */
    private int statusCode = -1;

    private String data;

    private String message;

    /**
     * Argument order differs from field order: data, then code, then message.
     */
    public void setWithData(String data, int statusCode, String message) {
        this.data = data;
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The message has no setter of its own, so it is only set together with data and code.
     */
    public String getMessage() {
        return message;
    }
}
