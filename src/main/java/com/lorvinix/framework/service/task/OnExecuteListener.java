/*
 * Callbacks from BaseAsyncTask: onPreExecute when the task starts, then success or failure for
 * each tag.
 */
package com.lorvinix.framework.service.task;

/**
 * 任务执行的回调, tag 为添加监听时给出的标识
 */
public interface OnExecuteListener {

    void onPreExecute();

    void onExecuteSuccess(String tag, Object result);

    void onExecuteFailed(String tag, int errorCode, String errorMsg);
}
