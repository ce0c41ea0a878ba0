/*
 * Wraps each remote operation of the app in one blocking method that builds a JSON request body,
 * sends it through RequestHandler under an operation code taken from the shared static
 * requestDataType, and turns the reply into a typed ServiceResponse. Each method follows the same
 * sequence: it stamps the operation code on a new response, serializes its arguments with Gson,
 * and calls RequestHandler.doRequest with the header parameters from AppConfig. A reply with
 * status code 0 is parsed into a RequestResult of the method's payload type; any other status is
 * copied into the return code and handed to JsonHandler for error text. requestDataType must be
 * set before any call, because every method reads its operation codes from it. The upload method
 * is the one variant: it sends a form with a file instead of a JSON string.
 */
package com.cymeno.policeaffair.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorvinix.framework.netWork.NetworkResponse;
import com.lorvinix.framework.netWork.RequestHandler;
import com.lorvinix.framework.service.RequestResult;
import com.lorvinix.framework.service.ServiceResponse;
import com.lorvinix.framework.util.JsonHandler;
import com.cymeno.policeaffair.service.models.Attachment;
import com.cymeno.policeaffair.service.models.Author;
import com.cymeno.policeaffair.service.models.Business;
import com.cymeno.policeaffair.service.models.DataDic;
import com.cymeno.policeaffair.service.models.Image;
import com.cymeno.policeaffair.service.models.JYStatus;
import com.cymeno.policeaffair.service.models.Jws;
import com.cymeno.policeaffair.service.models.MessageBox;
import com.cymeno.policeaffair.service.models.Page;
import com.cymeno.policeaffair.service.models.Pager;
import com.cymeno.policeaffair.service.models.Pcs;
import com.cymeno.policeaffair.service.models.User;
import com.cymeno.policeaffair.service.models.Version;
import com.cymeno.policeaffair.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no per-instance state, so one instance or many behave the same; all configuration lives in
 * the public static fields below and in AppConfig. Callers receive a ServiceResponse rather than
 * an exception when the network call fails, and should inspect its return code before reading the
 * result.
 */
public class PoliceAffairServiceMediatorAPI {

    /**
     * Supplies every operation code used below, both as the request selector passed to
     * RequestHandler and as the operate code stored on the response; it is static and public, so
     * whoever sets it changes the target of all instances at once.
     */
    public static PoliceAffairRequestDataType requestDataType;
    /**
     * Public, mutable and shared by every instance; it starts as an empty string and is not read
     * by any method in this class, so it only takes effect through code that reads it directly.
     */
    public static String serverAddress = "";
    /**
     * Same sharing rules as serverAddress: one static value for the whole process, initialised
     * empty and assigned from outside this class.
     */
    public static String securityAddress = "";
    /**
     * Static and initialised empty like the other address fields; assigning it here affects every
     * reader process-wide.
     */
    public static String imageAddress = "";
    /**
     * Static and initialised empty; like the other address fields it is global, so changes are
     * visible to all threads and instances without synchronisation guarantees.
     */
    public static String messageCollectorAddress = "";

    /**
     * Sends the two credentials as JSON string properties and parses a User on success. For
     * password "p1" and account "a1" the body is {"password":"p1","accountName":"a1"}, with keys
     * in insertion order because Gson's JsonObject keeps that order. A null argument becomes a
     * JSON null rather than being omitted.
     */
    public ServiceResponse<RequestResult<User>> login(String password, String accountName) {
        ServiceResponse<RequestResult<User>> response = new ServiceResponse<>();
        // The operate code is set before the request so that even a failed response still records
        // which operation produced it, letting a shared callback tell replies apart.
        response.setOperateCode(requestDataType.LOGIN);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("password", password);
        jsonObj.addProperty("accountName", accountName);

        // Serialized once here; the string, not the JsonObject, is what RequestHandler receives,
        // so later changes to jsonObj would not reach the server.
        String requestStr = jsonObj.toString();
        // Pre-building a response means that if doRequest throws, the code below still has a
        // non-null object to inspect; the branch taken then depends on the status code this
        // default object starts with.
        NetworkResponse netResponse = new NetworkResponse();

        // AppConfig.getInstance() is inside the try as well, so a failure there is also only
        // printed and does not escape. The JsonHandler calls below sit outside the try, so
        // anything they throw reaches the caller.
        try {
            netResponse = RequestHandler.doRequest(requestDataType.LOGIN, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 0 is the only value treated as success; the anonymous TypeToken subclass is what
        // keeps the full generic type RequestResult<User> available at runtime despite erasure, so
        // Gson can build the nested User.
        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<User>>() {
            }.getType(), response);
        } else {
            // On failure the network status becomes the response's return code before JsonHandler
            // fills the error text, so callers see the transport status even if no error body can
            // be parsed.
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends an empty object, which serializes as "{}", and expects a RequestResult carrying a
     * String. Any session data the server needs must come from the header parameters supplied by
     * AppConfig, since the body holds nothing.
     */
    public ServiceResponse<RequestResult<String>> logout() {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.LOGOUT);

        JsonObject jsonObj = new JsonObject();

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.LOGOUT, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Builds the same two-field body as login but under the DO_REGISTER code, and expects a
     * RequestResult of Number. Number lets the parser accept whatever numeric form the server
     * returns without fixing an integer or decimal type here.
     */
    public ServiceResponse<RequestResult<Number>> doRegister(String password, String accountName) {
        ServiceResponse<RequestResult<Number>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.DO_REGISTER);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("password", password);
        jsonObj.addProperty("accountName", accountName);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.DO_REGISTER, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Number>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends seven string properties in the order pcsbm, jwhmc, pcsmc, jzdz, jwhdm, nc, xm; every
     * property is written even when null, so passing null sends an explicit JSON null rather than
     * leaving the field out of the request.
     */
    public ServiceResponse<RequestResult<String>> updateUserInfo(String pcsbm, String jwhmc, String pcsmc, String jzdz, String jwhdm, String nc, String xm) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.UPDATE_USER_INFO);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("pcsbm", pcsbm);
        jsonObj.addProperty("jwhmc", jwhmc);
        jsonObj.addProperty("pcsmc", pcsmc);
        jsonObj.addProperty("jzdz", jzdz);
        jsonObj.addProperty("jwhdm", jwhdm);
        jsonObj.addProperty("nc", nc);
        jsonObj.addProperty("xm", xm);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.UPDATE_USER_INFO, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Like logout it posts "{}" and relies on the header parameters to identify the caller; the
     * reply is parsed into a RequestResult of User, the same shape login returns.
     */
    public ServiceResponse<RequestResult<User>> userInfo() {
        ServiceResponse<RequestResult<User>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.USER_INFO);

        JsonObject jsonObj = new JsonObject();

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.USER_INFO, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<User>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends the old and new password under the keys theOldPwd and theNewPwd; the JSON keys are
     * case-sensitive strings, so renaming the Java parameters is harmless but editing these
     * literals changes what the server receives.
     */
    public ServiceResponse<RequestResult<String>> updatePwd(String theOldPwd, String theNewPwd) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.UPDATE_PWD);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("theOldPwd", theOldPwd);
        jsonObj.addProperty("theNewPwd", theNewPwd);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.UPDATE_PWD, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Carries the new password, the code from getSMSCode and the account name in one body. A
     * typical flow is getSMSCode first, then this call with the code the user received, though
     * nothing in this class enforces that order.
     */
    public ServiceResponse<RequestResult<String>> resetPwd(String password, String smsCode, String accountName) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.RESET_PWD);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("password", password);
        jsonObj.addProperty("smsCode", smsCode);
        jsonObj.addProperty("accountName", accountName);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.RESET_PWD, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends only a URL string, not file data; a URL produced by upload can be passed here, since
     * upload returns an Image result before any avatar change.
     */
    public ServiceResponse<RequestResult<String>> uploadAvatar(String avatarUrl) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.UPLOAD_AVATAR);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("avatarUrl", avatarUrl);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.UPLOAD_AVATAR, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Writes y before x, both as JSON strings rather than numbers, so a value such as "30.5"
     * arrives quoted; callers must format the numbers themselves before calling.
     */
    public ServiceResponse<RequestResult<String>> uploadPosition(String y, String x) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.UPLOAD_POSITION);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("y", y);
        jsonObj.addProperty("x", x);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.UPLOAD_POSITION, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends five string properties including isFirst, which is passed through as a string and not
     * converted to a boolean, so "true" arrives as "true" in quotes.
     */
    public ServiceResponse<RequestResult<String>> bindJwh(String pcsbm, String jwhmc, String isFirst, String pcsmc, String jwhdm) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.BIND_JWH);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("pcsbm", pcsbm);
        jsonObj.addProperty("jwhmc", jwhmc);
        jsonObj.addProperty("isFirst", isFirst);
        jsonObj.addProperty("pcsmc", pcsmc);
        jsonObj.addProperty("jwhdm", jwhdm);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.BIND_JWH, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Posts an empty body and parses the reply as a list of Pcs; the TypeToken carries the nested
     * List<Pcs> type, which a plain class literal could not express.
     */
    public ServiceResponse<RequestResult<List<Pcs>>> getChangeJwhList() {
        ServiceResponse<RequestResult<List<Pcs>>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.GET_CHANGE_JWH_LIST);

        JsonObject jsonObj = new JsonObject();

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.GET_CHANGE_JWH_LIST, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<List<Pcs>>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends a single dicName string and parses a list of DataDic entries; an empty list and a
     * missing list are both possible results, so callers should check for null before iterating.
     */
    public ServiceResponse<RequestResult<List<DataDic>>> dicList(String dicName) {
        ServiceResponse<RequestResult<List<DataDic>>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.DIC_LIST);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("dicName", dicName);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.DIC_LIST, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<List<DataDic>>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * The request key here is "pcsDm" with an upper-case D, while getJwsList uses "pcsdm"; JSON
     * keys are matched exactly, so the two spellings must be kept as written.
     */
    public ServiceResponse<RequestResult<List<DataDic>>> getJwhForPcs(String pcsDm) {
        ServiceResponse<RequestResult<List<DataDic>>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.GET_JWH_FOR_PCS);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("pcsDm", pcsDm);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.GET_JWH_FOR_PCS, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<List<DataDic>>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends one pcsdm string and parses a list of Jws objects through the same success and error
     * branches as every other JSON call.
     */
    public ServiceResponse<RequestResult<List<Jws>>> getJwsList(String pcsdm) {
        ServiceResponse<RequestResult<List<Jws>>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.GET_JWS_LIST);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("pcsdm", pcsdm);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.GET_JWS_LIST, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<List<Jws>>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends seven device and version strings under their parameter names. For os "android" and
     * lastAppVersion "2.1" the body begins {"os":"android","lastCityCode":...} in insertion order,
     * and only a String result comes back.
     */
    public ServiceResponse<RequestResult<String>> doClientRegister(String os, String lastCityCode, String deviceInfo, String lastAppVersion, String deviceModelId, String deviceMfd, String lastOsVersion) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.DO_CLIENT_REGISTER);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("os", os);
        jsonObj.addProperty("lastCityCode", lastCityCode);
        jsonObj.addProperty("deviceInfo", deviceInfo);
        jsonObj.addProperty("lastAppVersion", lastAppVersion);
        jsonObj.addProperty("deviceModelId", deviceModelId);
        jsonObj.addProperty("deviceMfd", deviceMfd);
        jsonObj.addProperty("lastOsVersion", lastOsVersion);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.DO_CLIENT_REGISTER, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Posts "{}" and parses a Version object; what the client sends for comparison, if anything,
     * can only travel in the header parameters, since the body is empty.
     */
    public ServiceResponse<RequestResult<Version>> isVersionUpdate() {
        ServiceResponse<RequestResult<Version>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.IS_VERSION_UPDATE);

        JsonObject jsonObj = new JsonObject();

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.IS_VERSION_UPDATE, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Version>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends mobile and smsType as strings; the returned String result is parsed the same way as
     * other calls, and smsType is passed through unchanged, so its accepted values are decided by
     * the server.
     */
    public ServiceResponse<RequestResult<String>> getSMSCode(String mobile, String smsType) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.GET_S_M_S_CODE);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("mobile", mobile);
        jsonObj.addProperty("smsType", smsType);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.GET_S_M_S_CODE, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Unlike the JSON calls it sends a form request: an empty parameter map, the given file and
     * the flag false, and it passes no AppConfig header parameters. A null file is forwarded as
     * is; the same status-code branch then yields an Image result or an error.
     */
    public ServiceResponse<RequestResult<Image>> upload(File uploadfile) {
        ServiceResponse<RequestResult<Image>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.UPLOAD);

        // The map is created empty and never filled, so the form carries only the file part plus
        // whatever RequestHandler adds.
        HashMap<String, String> params = new HashMap<>();

        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequestByForm(requestDataType.UPLOAD, params, uploadfile, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Image>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * The Page object is converted by Gson reflection into a nested JSON object under "page", so
     * each non-transient field of Page becomes a key; adding a field to Page changes this request
     * body too.
     */
    public ServiceResponse<RequestResult<Pager>> bannerList(Page page) {
        ServiceResponse<RequestResult<Pager>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.BANNER_LIST);

        JsonObject jsonObj = new JsonObject();
        jsonObj.add("page", new Gson().toJsonTree(page));

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.BANNER_LIST, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Pager>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Builds the same body as bannerList, only the page object, and likewise parses a Pager; only
     * the operation code differs, which is what routes it to a different server operation.
     */
    public ServiceResponse<RequestResult<Pager>> headlines(Page page) {
        ServiceResponse<RequestResult<Pager>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.HEADLINES);

        JsonObject jsonObj = new JsonObject();
        jsonObj.add("page", new Gson().toJsonTree(page));

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.HEADLINES, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Pager>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Posts "{}" and parses a MessageBox result; as with the other empty-body calls, the caller's
     * identity can come only from the header parameters.
     */
    public ServiceResponse<RequestResult<MessageBox>> unReplay() {
        ServiceResponse<RequestResult<MessageBox>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.UN_REPLAY);

        JsonObject jsonObj = new JsonObject();

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.UN_REPLAY, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<MessageBox>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Combines two strings with a nested page object; for ywlxdm "01", a Page and bt "abc" the
     * body is {"ywlxdm":"01","page":{...},"bt":"abc"}. A null page is sent as "page":null.
     */
    public ServiceResponse<RequestResult<Pager>> ywList(String ywlxdm, Page page, String bt) {
        ServiceResponse<RequestResult<Pager>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.YW_LIST);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ywlxdm", ywlxdm);
        jsonObj.add("page", new Gson().toJsonTree(page));
        jsonObj.addProperty("bt", bt);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.YW_LIST, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Pager>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * ywbId is added as a JSON number, so 42 is sent as 42 without quotes, while sftt goes as a
     * string; both are needed to fetch one Business record.
     */
    public ServiceResponse<RequestResult<Business>> ywDetail(long ywbId, String sftt) {
        ServiceResponse<RequestResult<Business>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.YW_DETAIL);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ywbId", ywbId);
        jsonObj.addProperty("sftt", sftt);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.YW_DETAIL, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Business>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * The attachment list is serialized by Gson into a JSON array of objects under
     * "attachmentList"; an empty list becomes [] and a null list becomes null, and the five
     * strings follow in the order shown.
     */
    public ServiceResponse<RequestResult<String>> addYw(ArrayList<Attachment> attachmentList, String zxlbdm, String nr, String ywlxdm, String sfnm, String bt) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.ADD_YW);

        JsonObject jsonObj = new JsonObject();
        jsonObj.add("attachmentList", new Gson().toJsonTree(attachmentList));
        jsonObj.addProperty("zxlbdm", zxlbdm);
        jsonObj.addProperty("nr", nr);
        jsonObj.addProperty("ywlxdm", ywlxdm);
        jsonObj.addProperty("sfnm", sfnm);
        jsonObj.addProperty("bt", bt);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.ADD_YW, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends only the numeric ywbId, the same key and numeric form ywDetail uses, so an id read
     * from a detail or list result can be passed back unchanged.
     */
    public ServiceResponse<RequestResult<String>> delYw(long ywbId) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.DEL_YW);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ywbId", ywbId);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.DEL_YW, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Pairs a numeric ywbId with a page object and the sftt string, paging through entries tied to
     * one record; the result is the generic Pager used by every list call here.
     */
    public ServiceResponse<RequestResult<Pager>> ywHfList(long ywbId, Page page, String sftt) {
        ServiceResponse<RequestResult<Pager>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.YW_HF_LIST);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ywbId", ywbId);
        jsonObj.add("page", new Gson().toJsonTree(page));
        jsonObj.addProperty("sftt", sftt);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.YW_HF_LIST, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Pager>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Key order in the body is ywbId, sfnm, attachmentList, nr, following the add calls;
     * attachments are serialized exactly as in addYw, so the same Attachment objects work for
     * both.
     */
    public ServiceResponse<RequestResult<String>> addYwHf(long ywbId, String sfnm, ArrayList<Attachment> attachmentList, String nr) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.ADD_YW_HF);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ywbId", ywbId);
        jsonObj.addProperty("sfnm", sfnm);
        jsonObj.add("attachmentList", new Gson().toJsonTree(attachmentList));
        jsonObj.addProperty("nr", nr);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.ADD_YW_HF, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends only a page object and parses a Pager, the same request shape as bannerList and
     * headlines; only the operation code distinguishes it.
     */
    public ServiceResponse<RequestResult<Pager>> bsznList(Page page) {
        ServiceResponse<RequestResult<Pager>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.BSZN_LIST);

        JsonObject jsonObj = new JsonObject();
        jsonObj.add("page", new Gson().toJsonTree(page));

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.BSZN_LIST, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Pager>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Adds a ywlxdm string before the page object; compared with bsznList, the extra key narrows
     * the paged request while the reply is still a Pager.
     */
    public ServiceResponse<RequestResult<Pager>> bsznDetailList(String ywlxdm, Page page) {
        ServiceResponse<RequestResult<Pager>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.BSZN_DETAIL_LIST);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ywlxdm", ywlxdm);
        jsonObj.add("page", new Gson().toJsonTree(page));

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.BSZN_DETAIL_LIST, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Pager>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends the sjhm string under the key "sjhm" and parses an Author result; no format check is
     * done on the value before it is sent.
     */
    public ServiceResponse<RequestResult<Author>> queryAuthorInfoBySjhm(String sjhm) {
        ServiceResponse<RequestResult<Author>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.QUERY_AUTHOR_INFO_BY_SJHM);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("sjhm", sjhm);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.QUERY_AUTHOR_INFO_BY_SJHM, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Author>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends just the page object, so which records belong to the caller is decided from the header
     * parameters, since the body has no user field.
     */
    public ServiceResponse<RequestResult<Pager>> myList(Page page) {
        ServiceResponse<RequestResult<Pager>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.MY_LIST);

        JsonObject jsonObj = new JsonObject();
        jsonObj.add("page", new Gson().toJsonTree(page));

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.MY_LIST, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<Pager>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Posts "{}" and parses a JYStatus object; pair it with updateStatus, which sends a new value
     * under the key ztdm.
     */
    public ServiceResponse<RequestResult<JYStatus>> curStatus() {
        ServiceResponse<RequestResult<JYStatus>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.CUR_STATUS);

        JsonObject jsonObj = new JsonObject();

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.CUR_STATUS, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<JYStatus>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }

    /**
     * Sends a single ztdm string and receives a String result; the value is not validated here, so
     * any string, including null, reaches the server.
     */
    public ServiceResponse<RequestResult<String>> updateStatus(String ztdm) {
        ServiceResponse<RequestResult<String>> response = new ServiceResponse<>();
        response.setOperateCode(requestDataType.UPDATE_STATUS);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("ztdm", ztdm);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = new NetworkResponse();

        try {
            netResponse = RequestHandler.doRequest(requestDataType.UPDATE_STATUS, requestStr, AppConfig.getInstance().getMobileHeadParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (netResponse.getStatusCode() == 0) {
            JsonHandler.jsonToObject(netResponse.getData(), new TypeToken<RequestResult<String>>() {
            }.getType(), response);
        } else {
            response.setReturnCode(netResponse.getStatusCode());
            JsonHandler.jsonToErrorString(netResponse, response);
        }
        return response;
    }
}
