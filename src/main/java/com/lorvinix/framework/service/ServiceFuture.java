/*
 * Links one service task to listeners registered by tag, so listeners can be added before or after
 * the task exists. Each listener is kept in the map here and is also forwarded to the task, either
 * at once or when setFutureTask is called. cancel stops the task and reports CANCEL_CODE to every
 * listener.
 */
package com.lorvinix.framework.service;

import com.lorvinix.framework.service.task.BaseAsyncTask;
import com.lorvinix.framework.service.task.OnExecuteListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 持有一次服务调用的任务和它的监听者(tag -> listener)
 */
public class ServiceFuture<T> {

    /**
     * Error code that listeners receive through onExecuteFailed when the call is cancelled.
     */
    public static final int CANCEL_CODE = -1;

    private BaseAsyncTask<T> futureTask;

    /**
     * Listeners added before setFutureTask are replayed onto the task there; a repeated tag
     * replaces the earlier listener.
     */
    private final HashMap<String, OnExecuteListener> listenerMap = new HashMap<String, OnExecuteListener>();

    public void setFutureTask(BaseAsyncTask<T> futureTask) {
        this.futureTask = futureTask;
        for (Map.Entry<String, OnExecuteListener> entry : listenerMap.entrySet()) {
            futureTask.setTagAndListener(entry.getKey(), entry.getValue());
        }
    }

    public void addServiceListener(String tag, OnExecuteListener listener) {
        listenerMap.put(tag, listener);
        if (futureTask != null) {
            futureTask.setTagAndListener(tag, listener);
        }
    }

    /**
     * 取消未完成的请求, 监听者收到"取消请求"
     */
    public void cancel() {
        // If the task has already finished or was already cancelled, cancel(true) returns false
        // and listeners hear nothing more; with no task set yet, every listener still gets the
        // cancel callback.
        if (futureTask != null && !futureTask.cancel(true)) {
            return;
        }
        for (Map.Entry<String, OnExecuteListener> entry : listenerMap.entrySet()) {
            entry.getValue().onExecuteFailed(entry.getKey(), CANCEL_CODE, "取消请求");
        }
    }
}
