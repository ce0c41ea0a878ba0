package com.lorvinix.framework.service.mock;

/**
 * 取到 mock 数据后的回调
 */
public interface MockHandlerSucceedListener {

    void responseFetched(String response);
}
