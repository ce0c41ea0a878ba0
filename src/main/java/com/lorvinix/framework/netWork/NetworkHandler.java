/*
 * Shared helpers that set up an HttpURLConnection or HttpsURLConnection for a POST, write a string
 * body, and read the response body, decompressing it when the server marks it gzip. The protocol
 * handlers call them in a fixed order: encoding header, caller headers, common properties, then
 * body. The multipart constants and BOUNDARY are shared with the form writers, so the Content-Type
 * header and the body delimiters match.
 */
package com.lorvinix.framework.netWork;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.StreamUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class NetworkHandler {

    static final String TAG = "NetworkHandler";

    public static final String PREFIX = "--";
    public static final String LINEND = "\r\n";
    public static final String MULTIPART_FROM_DATA = "multipart/form-data";
    public static final String HTTP_REFERE = "mobile.example";

    private static final int BUFFER_SIZE = 1024;
    /**
     * Generated once when the class loads, not per request; every multipart request in the process
     * uses this value.
     */
    public static final String BOUNDARY = UUID.randomUUID().toString();

    /**
     * 20 * 1000 = 20000 ms. setProperty applies these only to non-form requests.
     */
    private static int CONNECTION_TIMEOUT = 20 * 1000;
    private static int READ_TIMEOUT = 20 * 1000;

    /**
     * 功能 内部方法 请求的时候创建HttpsURLConnection/HttpURLConnection对象时设置编码
     *
     * @param connection 对象
     */
    protected static void setHttpRequestType(HttpURLConnection connection, boolean isGzip) {
        // A null connection is logged and skipped rather than throwing.
        if (connection == null) {
            LogUtil.d(TAG, "connection为空！");
            return;
        }
        String headkey = "Accept-Encoding";
        String headvalue = null;
        // gzip asks the server to compress; "*" accepts any encoding.
        if (isGzip) {
            headvalue = "gzip";
        } else {
            headvalue = "*";
        }
        connection.setRequestProperty(headkey, headvalue);
    }

    /**
     * 功能 内部方法 请求的时候创建HttpsURLConnection/HttpURLConnection对象时设置属性
     *
     * @param connection 对象
     * @param isForm     参数
     */
    protected static void setProperty(HttpURLConnection connection, Boolean isForm) {
        // JSON requests get timeouts and "Connection: close". Form requests get the multipart
        // Content-Type with BOUNDARY and keep-alive, and this method sets no timeouts for them.
        if (!isForm) {
            connection.setRequestProperty("Accept-Language", "zh-cn,zh");
            connection.setRequestProperty("Accept-Charset", "utf-8");
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("Connection", "close");
        } else {
            connection.setRequestProperty("Accept-Language", "en-us");
            connection.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
            connection.setRequestProperty(
                    "Connection", "keep-alive");
        }

        // Because this runs after addHttpHeader, a caller header with the same name as one set
        // here, such as Referer, is replaced.
        connection.setRequestProperty("Referer", HTTP_REFERE);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        try {
            // A ProtocolException is only printed, leaving the connection's default method.
            connection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能 内部方法 将请求数据发送到服务器
     *
     * @param httpURLConnection 对象
     */
    protected static void setParams(HttpURLConnection httpURLConnection, String requestData) {
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(requestData.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "Params InPutStream Close Error");
                    e.printStackTrace();
                }
            }
        }
        // Closing a ByteArrayInputStream has no effect, so readData can still read every byte
        // after the finally block.
        NetworkHandler.readData(httpURLConnection, bais);
    }

    /**
     * 功能  内部方法 增加请求头部信息
     *
     * @param connection HttpsURLConnection/HttpURLConnection对象
     * @param map        增加的请求头部信息
     */
    protected static void addHttpHeader(HttpURLConnection connection, HashMap<String, String> map) {
        // A null or empty map adds no headers and only logs.
        if (connection == null || map == null || map.isEmpty()) {
            LogUtil.d(TAG, "connection或者header为空！");
            return;
        }
        for (HashMap.Entry<String, String> param : map.entrySet()) {
            connection.setRequestProperty(param.getKey(), param.getValue());
        }
        LogUtil.d(TAG, "header:");
        LogUtil.json(TAG, new Gson().toJson(map));
    }

    /**
     * 功能 内部方法 具体的读写数据
     *
     * @param httpURLConnection 对象
     * @param bais              流
     */
    private static void readData(HttpURLConnection httpURLConnection, ByteArrayInputStream bais) {
        // Copies the body in BUFFER_SIZE chunks. Closing the stream finishes the request body, and
        // IOExceptions are only printed.
        OutputStream os = null;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            os = new BufferedOutputStream(httpURLConnection.getOutputStream());
            int length;
            while ((length = bais.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "Params OutPutStream Close Error");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 功能  内部方法 获取请求数据
     *
     * @param connection HttpsURLConnection/HttpURLConnection对象
     * @return 结果字符串
     */
    @SuppressLint("DefaultLocale")
    public static String fetchRequestData(HttpURLConnection connection) {
        // Returns null on any exception. It disconnects in every case, so the body can be read
        // only once per connection.
        try {
            String encodingType;
            if (!TextUtils.isEmpty(connection.getContentEncoding())) {
                // Lowercased so that a header such as "GZIP" still matches below.
                encodingType = connection.getContentEncoding().toLowerCase();
                InputStream is = connection.getInputStream();
                // 判断返回数据是否需要解压缩 
                if (!TextUtils.isEmpty(encodingType) && encodingType.contains("gzip")) {
                    LogUtil.d(TAG, "即将进行gzip解压缩数据");
                    InputStream gzipIs = new GZIPInputStream(is);
                    String result = StreamUtil.convertStreamToString(gzipIs);
                    gzipIs.close();
                    return result;
                } else {
                    LogUtil.d(TAG, "服务器不支持gzip，自动请求无压缩类型数据");
                    return StreamUtil.convertStreamToString(is);
                }
            } else {
                // With no Content-Encoding header the body is read as is.
                InputStream is = connection.getInputStream();
                String result = StreamUtil.convertStreamToString(is);
                is.close();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.disconnect();
        }
        return null;
    }
}
