package com.lorvinix.framework.netWork;

import java.io.File;
import java.util.HashMap;

public class RequestHandler {

    /**
     * 通用非gzip 方式请求
     *
     * @param requestURL  URL地址
     * @param requestData 请求参数
     * @return NetworkResponse
     */
    public static NetworkResponse doRequest(String requestURL, String requestData) throws Exception {
        // Passes null headers; on the HTTPS path addHttpHeader then adds nothing.
        return doRequest(requestURL, requestData, null);
    }

    public static NetworkResponse doRequest(String requestURL, String requestData, HashMap<String, String> baseHeaderMap) throws Exception {
        NetworkResponse networkResponse = null;

        if (requestURL.startsWith("http://")) {
            networkResponse = HttpHandler.httpRequest(requestURL, requestData, baseHeaderMap);
        } else if (requestURL.startsWith("https://")) {
            networkResponse = HttpsHandler.httpsRequest(requestURL, requestData, baseHeaderMap);
        } else {
            throw new Exception("requestURL:" + requestURL + " is not a correct url.");
        }
        return networkResponse;
    }

    /**
     * 要求服务器返回gzip类型数据请求的这个方法
     *
     * @return NetworkResponse
     */
    public static NetworkResponse doRequestByGZip(String requestURL, String requestData) throws Exception {
        // Same routing as doRequest, but the handlers ask the server for gzip.
        return doRequestByGZip(requestURL, requestData, null);
    }

    /**
     * Gzip only changes the Accept-Encoding request header; decompression depends on the server's
     * Content-Encoding reply.
     */
    public static NetworkResponse doRequestByGZip(String requestURL, String requestData, HashMap<String, String> baseHeaderMap) throws Exception {
        NetworkResponse networkResponse = null;

        if (requestURL.startsWith("http://")) {
            networkResponse = HttpHandler.httpRequestByGZip(requestURL, requestData, baseHeaderMap);
        } else if (requestURL.startsWith("https://")) {
            networkResponse = HttpsHandler.httpsRequestByGZip(requestURL, requestData, baseHeaderMap);
        } else {
            throw new Exception("requestURL:" + requestURL + " is not a correct url.");
        }
        return networkResponse;
    }

    public static NetworkResponse doRequestByForm(String requestURL, HashMap<String, String> requestParams, File uploadFile, boolean isGzip) throws Exception {
        // Defaults to no extra headers, as the other short overloads do.
        return doRequestByForm(requestURL, requestParams, uploadFile, isGzip, null);
    }

    /**
     * Routes a multipart upload. isGzip is passed through and only affects the Accept-Encoding
     * header.
     */
    public static NetworkResponse doRequestByForm(String requestURL, HashMap<String, String> requestParams, File uploadFile, boolean isGzip, HashMap<String, String> baseHeaderMap) throws Exception {
        NetworkResponse networkResponse = null;

        if (requestURL.startsWith("http://")) {
            networkResponse = HttpHandler.httpRequestByForm(requestURL, requestParams, uploadFile, isGzip, baseHeaderMap);
        } else if (requestURL.startsWith("https://")) {
            networkResponse = HttpsHandler.httpsRequestByForm(requestURL, requestParams, uploadFile, isGzip, baseHeaderMap);
        } else {
            throw new Exception("requestURL:" + requestURL + " is not a correct url.");
        }
        return networkResponse;
    }
}
