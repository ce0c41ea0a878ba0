/*
 * Base for service-call tasks. A subclass performs the request in doInBackground and returns a
 * ServiceResponse; this class passes the start and the outcome to the listeners registered by tag,
 * in insertion order, on the main thread. ServiceFuture registers its listeners here.
 */
package com.lorvinix.framework.service.task;

import android.os.AsyncTask;

import com.lorvinix.framework.service.RequestResult;
import com.lorvinix.framework.service.ServiceResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务调用任务: 后台执行请求, 在主线程把结果交给各监听者
 */
public abstract class BaseAsyncTask<T> extends AsyncTask<String, Void, ServiceResponse<RequestResult<T>>> {

    /**
     * LinkedHashMap keeps callbacks in registration order; a repeated tag replaces its listener in
     * place.
     */
    private final Map<String, OnExecuteListener> listenerMap = new LinkedHashMap<String, OnExecuteListener>();

    public void setTagAndListener(String tag, OnExecuteListener listener) {
        listenerMap.put(tag, listener);
    }

    @Override
    protected void onPreExecute() {
        // Only listeners registered before execute() receive onPreExecute.
        for (OnExecuteListener listener : listenerMap.values()) {
            listener.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(ServiceResponse<RequestResult<T>> response) {
        for (Map.Entry<String, OnExecuteListener> entry : listenerMap.entrySet()) {
            // A null response counts as success with a null result; otherwise only returnCode 0
            // succeeds, so for example 90002 from a JSON failure goes to onExecuteFailed.
            if (response == null || response.getReturnCode() == 0) {
                RequestResult<T> result = response == null ? null : response.getResult();
                // Listeners receive the inner RequestResult.result, not the wrapper, so its
                // message field is not passed on.
                entry.getValue().onExecuteSuccess(entry.getKey(), result == null ? null : result.result);
            } else {
                entry.getValue().onExecuteFailed(entry.getKey(), response.getReturnCode(), response.getErrorMsg());
            }
        }
    }
}
