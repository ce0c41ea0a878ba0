/*
 * Sends HTTP requests over HttpURLConnection and wraps the outcome in a NetworkResponse. The
 * httpRequest and httpRequestByGZip overloads all funnel into doHttpRequest. Unless mock mode is
 * on, doHttpRequest builds a connection with getNewHttpURLConnectionInstance, checks for status
 * 200, reads the body through NetworkHandler and takes the application status from the resultCode
 * response header. httpRequestByForm follows the same path, but
 * getNewHttpURLFormConnectionInstance first writes a multipart body holding text fields and one
 * file. Caught failures become status 90001 (failed) or 90003 (timeout) instead of being thrown,
 * while a connection that could not be created yields null.
 */
package com.lorvinix.framework.netWork;

import com.lorvinix.framework.service.mock.MockHandler;
import com.lorvinix.framework.service.mock.MockHandlerSucceedListener;
import com.lorvinix.framework.util.ENVConfig;
import com.lorvinix.framework.util.LogUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * HttpHandler
 *
 * 原生HTTP请求处理类
 *
 */
public class HttpHandler {
    static final String TAG = "HttpHandler";

    /**
     * HTTP/HTTPS请求
     *
     * @param urlString
     * @param params
     * @param header
     * @return
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     * @throws KeyStoreException
     */
    public static HttpURLConnection getNewHttpURLConnectionInstance(String urlString, String params, boolean isGzip, HashMap<String, String> header) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        // Returns null both for a null URL and when opening the connection throws IOException, so
        // callers must check for null. Setup runs in this order, all delegated to NetworkHandler:
        // request type, then headers, then connection properties, then params.
        HttpURLConnection conn = null;
        if (urlString == null) {
            LogUtil.d(TAG, "urlString为空！");
        } else {
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();

                // 设置请求方式
                NetworkHandler.setHttpRequestType(conn, isGzip);
                //添加headers
                NetworkHandler.addHttpHeader(conn, header);
                // 设置连接属性
                NetworkHandler.setProperty(conn, false);

                // A null params string skips setParams, so it is never called with null.
                if (params != null) {
                    NetworkHandler.setParams(conn, params);
                }
            } catch (IOException e) {
                e.printStackTrace();
                conn = null;
            }
        }

        return conn;
    }

    /**
     * FormData表单提交
     *
     * @param urlString
     * @param params
     * @param file
     * @param header
     * @return
     */
    public static HttpURLConnection getNewHttpURLFormConnectionInstance(String urlString, HashMap<String, String> params, boolean isGzip, File file, HashMap<String, String> header) {
        HttpURLConnection conn = null;
        if (urlString == null) {
            LogUtil.d(TAG, "urlString为空！");
        } else {
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url.openConnection();

                NetworkHandler.setHttpRequestType(conn, isGzip);
                //添加headers
                NetworkHandler.addHttpHeader(conn, header);
                // 设置连接属性（表单提交）
                NetworkHandler.setProperty(conn, true);

                // A null map is replaced with an empty one. The loop below then writes no text
                // parts, sb stays empty, and only the file part and the closing boundary are sent.
                if (params == null) {
                    params = new HashMap<String, String>();
                }

                HashMap<String, File> fileParams = new HashMap<String, File>();
                // The key "file" is not used in the part headers; the file part is always named
                // "uploadfile" below.
                fileParams.put("file", file);

                // 设置formData数据参数
                DataOutputStream dos = null;
                try {
                    StringBuilder sb = new StringBuilder();
                    // Each text field becomes one part: a boundary line, a Content-Disposition
                    // with the key as its name, two plain-text headers, a blank line, then the
                    // value and CRLF. For example, params {a=1} produce --BOUNDARY, the headers, a
                    // blank line and then 1.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        sb.append("--");
                        sb.append(NetworkHandler.BOUNDARY);
                        sb.append("\r\n");
                        sb.append("Content-Disposition: form-data; name=\""
                                + entry.getKey() + "\"" + "\r\n");
                        sb.append("Content-Type: text/plain; charset=UTF-8\r\n");
                        sb.append("Content-Transfer-Encoding: 8bit\r\n");
                        sb.append("\r\n");
                        sb.append(entry.getValue());
                        sb.append("\r\n");
                    }

                    // Getting the output stream starts the request body, so everything must be
                    // written here before the caller reads the response.
                    dos = new DataOutputStream(conn.getOutputStream());

                    if (sb.length() > 0) {
                        // getBytes() without a charset uses the platform default encoding, whereas
                        // the file part header below is written explicitly as UTF-8.
                        byte[] data = sb.toString().getBytes();
                        dos.write(data);
                    }

                    int bytes = 0;
                    byte[] bufferOut = new byte[1024];
                    for (Map.Entry<String, File> entry : fileParams
                            .entrySet()) {
                        dos.writeBytes("--" + NetworkHandler.BOUNDARY
                                + "\r\n");
                        StringBuilder content = new StringBuilder();
                        content.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"");
                        // The filename is the text after the last slash of the file's path string,
                        // so /sdcard/up/pic.jpg gives pic.jpg. A path with no slash is used whole,
                        // because lastIndexOf returns -1 and substring then starts at 0.
                        content.append(entry
                                .getValue()
                                .toString()
                                .substring(
                                        entry.getValue().toString()
                                                .lastIndexOf("/") + 1));
                        content.append("\"" + "\r\n");
                        // As UTF-8 like the text fields; writeBytes keeps only each char's low byte.
                        dos.write(content.toString().getBytes("UTF-8"));
                        dos.writeBytes("Content-Type: application/octet-stream\r\n");
                        dos.writeBytes("\r\n");
                        try (FileInputStream fileInput = new FileInputStream(entry.getValue())) {
                            // Copies the file in 1024-byte chunks and writes only the count read
                            // each time, so a short final chunk adds no stale bytes from the
                            // buffer.
                            while ((bytes = fileInput.read(bufferOut)) != -1) {
                                dos.write(bufferOut, 0, bytes);
                            }
                        }
                        dos.write("\r\n".getBytes());
                    }

                    // The trailing -- after the boundary marks the end of the multipart body.
                    byte[] end_data = ("--" + NetworkHandler.BOUNDARY + "--\r\n").getBytes();// 定义最后数据
                    dos.write(end_data);

                    dos.flush();
                } catch (Exception e) {
                    // Any failure while writing, including a null file, is only printed. The
                    // connection is still returned, and the caller goes on to read its response.
                    e.printStackTrace();
                } finally {
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (IOException e) {
                            LogUtil.e(TAG, "OutPutStream Close Error");
                            e.printStackTrace();
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return conn;
    }

    /**
     * 执行请求方法
     *
     * @param urlString
     * @param params
     * @param header
     * @return
     */
    private static NetworkResponse doHttpRequest(String urlString, String params, boolean isGzip, HashMap<String, String> header) {
        // 响应内容
        String resultString = null;
        // 返回结果实体
        final NetworkResponse resultResponse = new NetworkResponse();
        // Mock mode makes no network call. The response holds mock data only if getDataFromMock
        // invokes the listener before it returns.
        if (ENVConfig.mockState) {
            MockHandler mockHandler = new MockHandler();
            mockHandler.setRequestFinishedListener(new MockHandlerSucceedListener() {
                @Override
                public void responseFetched(String response) {
                    // Mock responses carry status 0 instead of 200.
                    resultResponse.setWithData(response, 0, null);
                }
            });
            mockHandler.getDataFromMock(urlString, params);
        } else {
            LogUtil.d(TAG, "Request:" + urlString);
            LogUtil.d(TAG, "Params:");
            LogUtil.json(TAG, params);
            HttpURLConnection urlConn = null;

            try {
                // Start the query
                urlConn = getNewHttpURLConnectionInstance(urlString, params, isGzip, header);

                // A null connection makes this method, and so each public overload, return null
                // instead of a NetworkResponse.
                if (urlConn == null) {
                    return null;
                }

                // Only 200 counts as success; any other code, including 201 or 204, falls to the
                // failure branch and gets 90001.
                if (urlConn.getResponseCode() == 200) {
                    // The 200 passed to setWithData is then overwritten by the resultCode header
                    // value, so a header of "0" leaves status 0. A missing or non-numeric header
                    // makes parseInt throw, and the generic catch turns that into 90001, with
                    // "请求失败" replacing the body just stored.
                    String resultCode = urlConn.getHeaderField("resultCode");
                    resultString = NetworkHandler.fetchRequestData(urlConn);

                    //设置返回数据
                    resultResponse.setWithData(resultString, 200, null);
                    //设置请求状态码
                    resultResponse.setStatusCode(Integer.parseInt(resultCode));

                    LogUtil.d(TAG, urlString + " ResultCode:" + resultCode);
                    LogUtil.d(TAG, urlString + " Response:");
                    LogUtil.json(TAG, resultString);
                } else {
                    LogUtil.e(TAG, urlConn.getResponseCode() + ":"
                            + urlConn.getResponseMessage());
                    resultResponse.setWithData("", 90001, "请求失败");
                }
            } catch (InterruptedIOException e) {
                // InterruptedIOException covers socket timeouts, so a timed-out connect or read
                // reports 90003. This catch must come before the Exception catch, because Java
                // rejects the reverse order.
                resultResponse.setStatusCode(90003);
                resultResponse.setData("请求超时");
                e.printStackTrace();
            } catch (Exception e) {
                // This also catches the security exceptions declared by
                // getNewHttpURLConnectionInstance.
                resultResponse.setStatusCode(90001);
                resultResponse.setData("请求失败");
                e.printStackTrace();
            } finally {
                if (urlConn != null) {
                    // Disconnect runs on every path; on the early null return urlConn is null and
                    // nothing happens here.
                    urlConn.disconnect();
                }
            }
        }

        return resultResponse;
    }

    /**
     * 执行Form表单提交请求方法
     *
     * @param urlString
     * @param params
     * @param header
     * @return
     */
    public static NetworkResponse httpRequestByForm(String urlString, HashMap<String, String> params, File file, boolean isGzip, HashMap<String, String> header) {
        // 响应内容
        String resultString = null;
        // 返回结果实体
        final NetworkResponse resultResponse = new NetworkResponse();
        //temp URLConnect
        HttpURLConnection urlConn = null;

        try {
            // Start the query
            urlConn = getNewHttpURLFormConnectionInstance(urlString, params, isGzip, file, header);

            if (urlConn == null) {
                return null;
            }

            // This logging happens after the form body has already been written while the
            // connection was built.
            LogUtil.d(TAG, "Request:" + urlString);
            LogUtil.d(TAG, "URL:" + urlConn.getURL().toString());
            LogUtil.d(TAG, "Params:");
            LogUtil.json(TAG, String.valueOf(params));
            if (urlConn.getResponseCode() == 200) {
                String resultCode = urlConn.getHeaderField("resultCode");
                resultString = NetworkHandler.fetchRequestData(urlConn);

                //设置返回数据
                resultResponse.setWithData(resultString, 200, null);
                //设置请求状态码
                resultResponse.setStatusCode(Integer.parseInt(resultCode));

                LogUtil.d(TAG, urlString + " ResultCode:" + resultCode);
                LogUtil.d(TAG, urlString + " Response:");
                LogUtil.json(TAG, resultString);
            } else {
                LogUtil.d(TAG, urlConn.getResponseCode() + ":"
                        + urlConn.getResponseMessage());
                // Unlike doHttpRequest, a non-200 reply keeps the server's own code and message
                // here instead of 90001.
                resultResponse.setWithData("", urlConn.getResponseCode(), urlConn.getResponseMessage());
            }
        } catch (InterruptedIOException e) {
            resultResponse.setStatusCode(90003);
            resultResponse.setData("请求超时");
            e.printStackTrace();
        } catch (Exception e) {
            resultResponse.setStatusCode(90001);
            resultResponse.setData("请求失败");
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        return resultResponse;
    }

    /**
     * HTTP请求
     *
     * @param urlString
     * @param params
     * @return
     */
    public static NetworkResponse httpRequest(String urlString, String params) {
        // The overloads differ only in the gzip flag and whether a header map is given; a missing
        // header map is passed as null to NetworkHandler.addHttpHeader.
        return doHttpRequest(urlString, params, false, null);
    }

    /**
     * HTTP请求 带Header头
     *
     * @param urlString
     * @param params
     * @param header
     * @return
     */
    public static NetworkResponse httpRequest(String urlString, String params, HashMap<String, String> header) {
        return doHttpRequest(urlString, params, false, header);
    }

    /**
     * HTTP Gzip压缩请求
     *
     * @param urlString
     * @param params
     * @return
     */
    public static NetworkResponse httpRequestByGZip(String urlString, String params) {
        // Same as httpRequest, except that isGzip is true, and NetworkHandler.setHttpRequestType
        // receives that flag.
        return doHttpRequest(urlString, params, true, null);
    }

    /**
     * HTTP Gzip压缩请求 带Header头
     *
     * @param urlString
     * @param params
     * @param header
     * @return
     */
    public static NetworkResponse httpRequestByGZip(String urlString, String params, HashMap<String, String> header) {
        return doHttpRequest(urlString, params, true, header);
    }
}
