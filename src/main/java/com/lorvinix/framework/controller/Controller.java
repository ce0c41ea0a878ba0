/*
 * The screen side that a ViewModel reports to. It is told when a field's data arrives or fails,
 * and it tracks running requests by tag.
 */
package com.lorvinix.framework.controller;

import com.lorvinix.framework.service.ServiceFuture;

/**
 * ViewModel 通知界面的接口
 */
public interface Controller {

    void refreshData(String fieldName);

    void alertMessage(String fieldName, int errorCode, String errorMsg);

    boolean futureIsExist(String tag);

    void addFutureToMap(String tag, ServiceFuture<?> future);

    void removeFutureFromMap(String tag);

    void alreadyBindBaseViewModel();
}
