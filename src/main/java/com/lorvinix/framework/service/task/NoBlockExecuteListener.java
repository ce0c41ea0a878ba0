/*
 * Implements every OnExecuteListener callback as a no-op, so a subclass overrides only the
 * callbacks it needs.
 */
package com.lorvinix.framework.service.task;

/**
 * 空实现的监听者, 使用者只覆盖需要的方法
 */
public class NoBlockExecuteListener implements OnExecuteListener {

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onExecuteSuccess(String tag, Object result) {
    }

    @Override
    public void onExecuteFailed(String tag, int errorCode, String errorMsg) {
    }
}
