/*
 * Fills the ServiceResponse that BaseAsyncTask reads. jsonToObject parses a body into the result
 * and marks the response failed with JSON_ERROR_CODE if parsing throws. jsonToErrorString chooses
 * the error text: first from the body, then from the network message, then a fixed fallback.
 */
package com.lorvinix.framework.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvinix.framework.netWork.NetworkResponse;
import com.lorvinix.framework.service.ServiceResponse;

import java.lang.reflect.Type;

/**
 * 报文解析
 */
public class JsonHandler {

    /**
     * Return code for a parse failure; because it is non-zero, BaseAsyncTask sends it to
     * onExecuteFailed.
     */
    public static final int JSON_ERROR_CODE = 90002;

    /**
     * One Gson instance shared by every call.
     */
    private static final Gson gson = new Gson();

    /**
     * 把报文体解析成 type (RequestResult) 放入 response
     */
    @SuppressWarnings("unchecked")
    public static <T> void jsonToObject(String json, Type type, ServiceResponse<T> response) {
        try {
            // The cast is unchecked, so a type that does not match T surfaces only where the
            // result is used; a null or empty body gives a null result rather than an error.
            response.setResult((T) gson.fromJson(json, type));
        } catch (Exception e) {
            LogUtil.e(LogUtil.MYTAG, "jsonToObject: " + e.getMessage());
            response.setReturnCode(JSON_ERROR_CODE);
            response.setErrorMsg("Json解析异常");
        }
    }

    /**
     * 请求失败或被拒绝时的提示: 业务错误取报文的 message, 否则取网络层的提示("请求失败", "请求超时")
     */
    public static void jsonToErrorString(NetworkResponse netResponse, ServiceResponse<?> response) {
        String errorMsg = null;
        String data = netResponse == null ? null : netResponse.getData();
        if (!TextUtils.isEmpty(data)) {
            try {
                // Checked in order: a JSON object's message field, a bare JSON primitive, and
                // otherwise the raw text.
                JsonElement element = JsonParser.parseString(data);
                if (element.isJsonObject()) {
                    JsonObject body = element.getAsJsonObject();
                    if (body.has("message") && !body.get("message").isJsonNull()) {
                        errorMsg = body.get("message").getAsString();
                    }
                } else if (element.isJsonPrimitive()) {
                    // A bare string or number body, such as 500, becomes the message text.
                    errorMsg = element.getAsString();
                }
            } catch (Exception e) {
                // Text that does not parse as JSON becomes the message verbatim.
                errorMsg = data;
            }
        }
        // An object with no usable message, or an array, falls through to the network-level
        // message.
        if (TextUtils.isEmpty(errorMsg) && netResponse != null) {
            errorMsg = netResponse.getMessage();
        }
        if (TextUtils.isEmpty(errorMsg)) {
            // Last resort, so the stored message is never empty.
            errorMsg = "请求失败";
        }
        response.setErrorMsg(errorMsg);
    }
}
