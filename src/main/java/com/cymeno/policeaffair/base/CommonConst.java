/*
 * Shared constants for the app: paging defaults, broadcast action strings, request and result
 * codes, and error codes. It also holds the string codes for user, SMS, business, status,
 * anonymity and update types, and the URLs of bundled asset pages.
 */
package com.cymeno.policeaffair.base;

public class CommonConst {

    /**
     * Defaults for paged lists: page index 1 and 10 items per page.
     */
    public final static int PAGE_INDEX = 1;
    public final static int PAGE_SIZE = 10;

    public static final String INTENT_ACTION_MIPUSH = "myintent.action.mipush";
    public static final String INTENT_ACTION_LOCATION_UPDATE = "myintent.action.location.update";
    public static final String INTENT_ACTION_LOCATION_CREATE_ERROR = "myintent.action.location.create.error";

    /**
     * Codes come in blocks of a thousand, with the base followed by its outcomes. For example,
     * LOGIN is 2000, LOGIN_SUCCESS 2001 and LOGIN_FAILED 2002.
     */
    public final static int REGISTER = 1000;
    public final static int REGISTER_SUCCESS = 1001;
    public final static int REGISTER_FAILED = 1002;
    public final static int REGISTER_BIND_JWH = 1003;

    /* REGISTER_BIND_JWH 的返回码, 绑定警务号成功*/
    public final static int REGISTER_BIND_JWH_SUCCESS = 1004;

    /**
     * LOGIN is the request code used when the token-invalid dialog opens LoginActivity.
     */
    public final static int LOGIN = 2000;
    public final static int LOGIN_SUCCESS = 2001;
    public final static int LOGIN_FAILED = 2002;
    public final static int LOGIN_NOT = 2003;

    public final static int RESET_PWD = 3000;
    public final static int RESET_PWD_SUCCESS = 3001;
    public final static int RESET_PWD_FAILED = 3002;

    public final static int BUSINESS_ADD_SUCCESS = 4000;
    public final static int BUSINESS_REPLY_ADD_SUCCESS = 4001;
    public final static int BUSINESS_DELETE_SUCCESS = 4002;

    /**
     * MAP and HOME lie outside the thousand-blocks, so they do not collide with the codes above.
     */
    public final static int MAP = 999;
    public final static int HOME = 99;


    public final static String UserTypePolice       = "1";//警员
    public final static String UserTypeNormal        = "2";//普通用户

    //短信验证码业务类型
    public final static String SMSCodeTypeRegister	        = "RT";
    public final static String SMSCodeTypeVerifyNewTel		= "CM";
    public final static String SMSCodeTypeResetPwsd		    = "RP";
    public final static String SMSCodeTypeResetPayPwsd	    = "RPMP";

    /**
     * Both base activities compare errorCode with this value to decide whether to show the login
     * dialog.
     */
    public final static int ERROR_CODE_TOKEN_INVALID        = 15030003;//token 验证失败

    /*民警告警业务类型*/
    public final static String BusinessTypeConsult          = "01";//求助
    public final static String BusinessTypeSuggestions      = "02";//建议
    public final static String BusinessTypeAlarm            = "03";//警情
    public final static String BusinessTypeInformation      = "04";//情报
    public final static String BusinessTypeInvestigate      = "06";//摸排
    public final static String BusinessTypeDynamic          = "10";//动态

    public final static int UserSexTypeUnknow            = 0;//未知/不限
    public final static int UserSexTypeMale              = 1;//男
    public final static int UserSexTypeFemale            = 2;//女

    /**
     * Business_TOP is "0" and Business_NOT_TOP is "1", so compare against these constants rather
     * than reading the digits as true or false.
     */
    public final static String Business_NOT_TOP                 = "1";//不置顶

    public final static String Business_TOP           = "0";//置顶

    public final static String JY_Status_Service          = "1";
    public final static String JY_Status_Room             = "2";
    public final static String JY_Status_Holiday        = "3";

    /*新建业务 匿名状态  */
    public final static String New_Business_UnAnonymous           = "0";//实名
    public final static String New_Business_Anonymous             = "1";//匿名


    /*更新类型 */
    public final static String FORCE_UPDATE           = "1";//强制更新

    public final static String ABOUT     = "file:///android_asset/about.html";
    public final static String REGISTER_PROTOCOL     = "file:///android_asset/register_protocol.html";//登录注册 注册协议
}
