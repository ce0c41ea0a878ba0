/*
 * Sends POST requests over HTTPS and wraps each outcome in a NetworkResponse. Every public entry
 * point builds a fresh connection through one of two private builders. One builder writes a JSON
 * or text body; the other writes a multipart form with string fields and one file. Both install a
 * TLS socket factory that uses the platform's default trust, and both leave the encoding, header
 * and method setup to NetworkHandler. The request methods then read the HTTP status, copy the body
 * and the resultCode header into the response, map timeouts and other failures to fixed codes, and
 * disconnect whenever a connection was created. When ENVConfig.mockState is set, plain requests go
 * to MockHandler instead of the network.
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
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpsHandler {

    static final String TAG = "HttpsHandler";

    private static HttpsURLConnection getNewHttpsURLConnectionInstance(String urlString, String params, boolean isGzip, HashMap<String, String> baseHeaderMap) {
        HttpsURLConnection connection = null;
        if (urlString == null) {
            LogUtil.d(TAG, "urlString为空！");
            return connection;
        }
        try {
            URL url = new URL(urlString);
            connection = (HttpsURLConnection) url.openConnection();
            if (null != connection) {
                // A new TLS context is created per connection; the empty KeyManager array means no
                // client certificate is offered.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // TrustManager传null, 使用系统默认的证书校验
                sslContext.init(new KeyManager[0], null, new SecureRandom());
                // 从上述SSLContext对象中得到SSLSocketFactory对象
                SSLSocketFactory ssf = sslContext.getSocketFactory();
                connection.setSSLSocketFactory(ssf);
                // Hostname checking stays with the platform default verifier, matching the default
                // trust used above.
                connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            }
            // Order matters: headers, timeouts and the POST method must be set before setParams
            // opens the output stream, because after that a connection no longer accepts property
            // or method changes.
            NetworkHandler.setHttpRequestType(connection, isGzip);
            NetworkHandler.addHttpHeader(connection, baseHeaderMap);
            NetworkHandler.setProperty(connection, false);
            // With null params nothing is written here; the request is sent when the caller asks
            // for the response code.
            if (null != params) {
                NetworkHandler.setParams(connection, params);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return connection;
    }

    /**
     * Builds a multipart request and writes its whole body before returning. Write errors are only
     * printed and the connection is still returned, so it yields null only when the URL is null or
     * the connection cannot be opened.
     */
    private static HttpsURLConnection getNewHttpsURLFormConnectionInstance(String urlString, HashMap<String, String> params, File file, boolean isGzip, HashMap<String, String> baseHeaderMap) {
        HttpsURLConnection connection = null;
        if (urlString == null) {
            LogUtil.d(TAG, "urlString为空！");
            return connection;
        }
        try {
            URL url = new URL(urlString);
            connection = (HttpsURLConnection) url.openConnection();
            if (null != connection) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(new KeyManager[0], null, new SecureRandom());
                SSLSocketFactory ssf = sslContext.getSocketFactory();
                connection.setSSLSocketFactory(ssf);
                connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                NetworkHandler.setHttpRequestType(connection, isGzip);
                NetworkHandler.addHttpHeader(connection, baseHeaderMap);
                // true selects the multipart Content-Type, whose boundary is the same BOUNDARY
                // written into the body below.
                NetworkHandler.setProperty(connection, true);
                StringBuilder stringBuilder = new StringBuilder();
                // A null map is replaced with an empty one, so the loop below writes no text
                // parts.
                if (null == params) {
                    params = new HashMap<String, String>();
                }
                HashMap<String, File> fileParams = new HashMap<String, File>();
                // The key is not used when writing; the file part is always named uploadfile
                // below.
                fileParams.put("file", file);
                DataOutputStream dos = null;
                try {
                    // Each field becomes one text part: "--", BOUNDARY, CRLF, the three part
                    // headers, a blank line, the value, then CRLF.
                    for (HashMap.Entry<String, String> entry : params.entrySet()) {
                        stringBuilder.append(NetworkHandler.PREFIX);
                        stringBuilder.append(NetworkHandler.BOUNDARY);
                        stringBuilder.append(NetworkHandler.LINEND);
                        stringBuilder.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(NetworkHandler.LINEND);
                        stringBuilder.append("Content-Type: text/plain; charset=UTF-8").append(NetworkHandler.LINEND);
                        stringBuilder.append("Content-Transfer-Encoding: 8bit").append(NetworkHandler.LINEND);
                        stringBuilder.append(NetworkHandler.LINEND);
                        stringBuilder.append(entry.getValue());
                        stringBuilder.append(NetworkHandler.LINEND);
                    }
                    dos = new DataOutputStream(connection.getOutputStream());
                    if (stringBuilder.length() > 0) {
                        // Text parts are encoded with the platform default charset; the file part
                        // header below is encoded as UTF-8 explicitly.
                        dos.write(stringBuilder.toString().getBytes());
                    }
                    for (HashMap.Entry<String, File> entry : fileParams.entrySet()) {
                        dos.writeBytes(NetworkHandler.PREFIX + NetworkHandler.BOUNDARY + NetworkHandler.LINEND);
                        // The filename is the text after the last '/': "/sdcard/a/photo.jpg" gives
                        // lastIndexOf 9, so the substring starts at 10 and yields "photo.jpg". A
                        // path with no '/' gives -1 + 1 = 0 and keeps the whole string.
                        dos.write((
                                "Content-Disposition: form-data; name=\""
                                        + "uploadfile"
                                        + "\"; filename=\""
                                        + entry.getValue().toString().substring(entry.getValue().toString().lastIndexOf("/") + 1)
                                        + "\"" + NetworkHandler.LINEND
                        ).getBytes("UTF-8"));
                        dos.writeBytes("Content-Type: " + "application/octet-stream" + NetworkHandler.LINEND);
                        dos.writeBytes(NetworkHandler.LINEND);
                        // Copies the file in 1024-byte chunks; try-with-resources closes the file
                        // even if a write fails.
                        try (FileInputStream fis = new FileInputStream(entry.getValue())) {
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = fis.read(buffer)) != -1) {
                                dos.write(buffer, 0, len);
                            }
                        }
                        dos.write(NetworkHandler.LINEND.getBytes());
                    }
                    // The closing delimiter is "--" + BOUNDARY + "--" + CRLF, which ends the
                    // multipart body.
                    byte[] end_data = (NetworkHandler.PREFIX + NetworkHandler.BOUNDARY + NetworkHandler.PREFIX + NetworkHandler.LINEND).getBytes();
                    dos.write(end_data);
                    dos.flush();
                } catch (Exception e) {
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
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * Shared by the plain and gzip entry points, which differ only in isGzip. Returns null if no
     * connection can be built. Otherwise it returns a response that holds either the server result
     * or code 90003 or 90001.
     */
    private static NetworkResponse doHttpsRequest(String requestURL, String requestData, boolean isGzip, HashMap<String, String> baseHeaderMap) {
        NetworkResponse response = new NetworkResponse();
        HttpsURLConnection connection = null;

        if (ENVConfig.mockState) {
            MockHandler mockHandler = new MockHandler();
            mockHandler.setRequestFinishedListener(new MockHandlerSucceedListener() {
                @Override
                public void responseFetched(String result) {
                    // Mock results are stored with code 0 rather than an HTTP status.
                    response.setWithData(result, 0, null);
                }
            });
            // The response is returned once this call returns; it holds mock data only if the
            // listener has fired by then.
            mockHandler.getDataFromMock(requestURL, requestData);

        } else {
            try {
                connection = getNewHttpsURLConnectionInstance(requestURL, requestData, isGzip, baseHeaderMap);
                // A builder failure yields null rather than a failure code, so callers must check
                // for null.
                if (connection == null) {
                    return null;
                }
                LogUtil.d(TAG, "Request:" + requestURL);
                LogUtil.d(TAG, "URL:" + connection.getURL().toString());
                LogUtil.d(TAG, "Params:");
                LogUtil.json(requestData);
                // getResponseCode sends the request and waits for the reply, so connect and read
                // timeouts surface here.
                if (connection.getResponseCode() == 200) {
                    String resultCode = connection.getHeaderField("resultCode");
                    String resultString = NetworkHandler.fetchRequestData(connection);
                    response.setWithData(resultString, 200, null);
                    // The status code is then set from the server's resultCode header. If that
                    // header is absent, parseInt throws and the generic catch turns the response
                    // into 90001.
                    response.setStatusCode(Integer.parseInt(resultCode));
                    LogUtil.d(TAG, requestURL + " ResultCode:" + resultCode);
                    LogUtil.d(TAG, requestURL + " Response:");
                    LogUtil.json(TAG, resultString);
                } else {
                    LogUtil.e(TAG, connection.getResponseCode() + ":" + connection.getResponseMessage());
                    // For a non-200 reply the data is empty and the HTTP code and message are
                    // recorded.
                    response.setWithData("", connection.getResponseCode(), connection.getResponseMessage());
                }
            } catch (InterruptedIOException e) {
                response.setStatusCode(90003);
                response.setData("请求超时");
                e.printStackTrace();
                return response;
            } catch (Exception e) {
                response.setStatusCode(90001);
                response.setData("请求失败");
                e.printStackTrace();
                return response;
            } finally {
                // fetchRequestData has already disconnected on the success path; this covers the
                // error and non-200 paths.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return response;
        }
        return response;
    }

    /**
     * Asks for Accept-Encoding "*"; the response is decompressed only if the server still labels
     * it gzip.
     */
    public static NetworkResponse httpsRequest(String requestURL, String requestData, HashMap<String, String> baseHeaderMap) {
        return doHttpsRequest(requestURL, requestData, false, baseHeaderMap);
    }

    /**
     * Asks for Accept-Encoding gzip; fetchRequestData decompresses when the reply says it is gzip.
     */
    public static NetworkResponse httpsRequestByGZip(String requestURL, String requestData, HashMap<String, String> baseHeaderMap) {
        return doHttpsRequest(requestURL, requestData, true, baseHeaderMap);
    }

    /**
     * The form path has no mock branch and always contacts the server; its status and error
     * mapping matches doHttpsRequest.
     */
    public static NetworkResponse httpsRequestByForm(String requestURL, HashMap<String, String> requestParams, File uploadFile, boolean isGzip, HashMap<String, String> baseHeaderMap) {
        NetworkResponse response = new NetworkResponse();
        HttpsURLConnection connection = null;
        try {
            connection = getNewHttpsURLFormConnectionInstance(requestURL, requestParams, uploadFile, isGzip, baseHeaderMap);
            if (connection == null) {
                return null;
            }
            LogUtil.d(TAG, "Request:" + requestURL);
            LogUtil.d(TAG, "URL:" + connection.getURL().toString());
            LogUtil.d(TAG, "Params:");
            // String.valueOf logs "null" for a null map instead of throwing.
            LogUtil.json(String.valueOf(requestParams));
            if (connection.getResponseCode() == 200) {
                String resultCode = connection.getHeaderField("resultCode");
                String resultString = NetworkHandler.fetchRequestData(connection);
                response.setWithData(resultString, 200, null);
                response.setStatusCode(Integer.parseInt(resultCode));
                LogUtil.d(TAG, requestURL + " ResultCode:" + resultCode);
                LogUtil.d(TAG, requestURL + " Response:");
                LogUtil.json(TAG, resultString);
            } else {
                LogUtil.d(TAG, connection.getResponseCode() + ":" + connection.getResponseMessage());
                response.setWithData("", connection.getResponseCode(), connection.getResponseMessage());
            }
        } catch (InterruptedIOException e) {
            response.setStatusCode(90003);
            response.setData("请求超时");
            e.printStackTrace();
        } catch (Exception e) {
            response.setStatusCode(90001);
            response.setData("请求失败");
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
