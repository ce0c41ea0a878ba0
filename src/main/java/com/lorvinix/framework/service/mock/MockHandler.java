/*
 * Answers service requests from JSON files in the app's assets instead of the network.
 * getDataFromMock maps the URL path to an asset file name, reads the file on the calling thread
 * and passes the text to the listener set through setRequestFinishedListener. Every failure,
 * whether a bad URL, a missing file or an unavailable application, is only logged.
 */
package com.lorvinix.framework.service.mock;

import android.content.Context;

import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.StreamUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * 从应用自带的 assets/mock 中取请求的应答, 不走网络。
 * 请求路径 /service/user/login/0 的应答在 assets/mock/service_user_login_0.json,
 * 内容是服务端报文体 {"result": ..., "message": ...}。没有对应文件时不回调。
 */
public class MockHandler {

    static final String TAG = "MockHandler";

    public static final String MOCK_DIR = "mock";

    private MockHandlerSucceedListener listener;

    public void setRequestFinishedListener(MockHandlerSucceedListener listener) {
        this.listener = listener;
    }

    /**
     * 同步读取, 返回前回调 responseFetched
     */
    public void getDataFromMock(String url, String params) {
        LogUtil.d(TAG, "Mock request:" + url);
        LogUtil.json(TAG, params);
        try {
            String path = new URL(url).getPath();
            // getPath drops the query string, so /a/b?x=1 and /a/b both read mock/a_b.json.
            String fileName = MOCK_DIR + "/" + path.replaceAll("^/+", "").replace('/', '_') + ".json";
            InputStream is = currentApplication().getAssets().open(fileName);
            String response;
            // The finally block closes the asset stream even when reading throws.
            try {
                response = StreamUtil.convertStreamToString(is);
            } finally {
                is.close();
            }
            LogUtil.json(TAG, response);
            // With no listener set, the file is still read and logged.
            if (listener != null) {
                listener.responseFetched(response);
            }
        } catch (Exception e) {
            // Exceptions thrown by the listener land here as well, because the callback runs
            // inside this try block.
            LogUtil.e(TAG, "no mock data for " + url + ": " + e);
        }
    }

    /**
     * 当前进程的 Application (ActivityThread.currentApplication)
     */
    private static Context currentApplication() throws Exception {
        // Reflection reaches the application context without needing a Context parameter; any
        // failure throws and ends in the catch block of getDataFromMock.
        return (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
    }
}
