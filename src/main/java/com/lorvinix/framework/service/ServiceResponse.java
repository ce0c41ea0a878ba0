/*
 * Holds the outcome of one service call after parsing. BaseAsyncTask treats returnCode 0 as
 * success and passes the parsed result on; any other code goes out with errorMsg. JsonHandler
 * fills result, or sets the code and message when parsing fails.
 */
package com.lorvinix.framework.service;

/**
 * 一次服务调用的结果: 请求的接口地址、返回码(0为成功)、错误信息和解析后的报文
 */
public class ServiceResponse<T> {

    /**
     * Written here but never read back, since there is no getter.
     */
    private String operateCode;

    /**
     * Defaults to 0, so a response that nothing marked as failed counts as success.
     */
    private int returnCode;

    private String errorMsg;

    private T result;

    public void setOperateCode(String operateCode) {
        this.operateCode = operateCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
