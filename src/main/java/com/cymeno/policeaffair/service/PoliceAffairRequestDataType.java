/*
 * Holds the full request URLs for the police affairs service endpoints, each built by joining
 * PoliceAffairServiceMediatorAPI.serverAddress with a fixed path under user, client, common,
 * firstPage or my, all ending in "/0". Callers get the one shared instance through
 * sharedInstance() and read its public fields. The URL fields are instance fields, so they are
 * built when that instance is constructed and keep the serverAddress value read at that moment. If
 * serverAddress changes after the first sharedInstance() call, these strings do not follow it.
 */
package com.cymeno.policeaffair.service;

/**
 * 接口数据对象类 ,所有接口
 * 
 */
public class PoliceAffairRequestDataType {

	/**
	 * The single shared instance. It stays null until the first sharedInstance() call creates it,
	 * and it is then reused for the life of the class.
	 */
	private static PoliceAffairRequestDataType requestDataType = null;
	
	/**
	 * Creates the instance on demand with a check, lock, recheck sequence. For example, when two
	 * threads make the first call together, only the thread that finds the field still null inside
	 * the lock constructs the object. The other thread returns that same object.
	 */
	public static PoliceAffairRequestDataType sharedInstance() {
		// Once the instance exists, this first check lets every later call return it without
		// taking the class lock.
		if (requestDataType == null) {
			synchronized (PoliceAffairRequestDataType.class) {
				// A second thread may have created the instance between the outer check and
				// acquiring the lock. Without this recheck, a second object would be built and
				// would replace the first.
				if (requestDataType == null) {
					// Construction runs every URL field initializer, so serverAddress must already
					// hold its final value by this point.
					requestDataType = new PoliceAffairRequestDataType();
				}
			}
		}
		return requestDataType;
	}
	
	/** 登录  */
	public String LOGIN = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/login/0";
	
	/** 退出登录  */
	public String LOGOUT = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/logout/0";

	/** 注册  */
	public String DO_REGISTER = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/doRegister/0";

    /** 更新用户信息  */
    public String UPDATE_USER_INFO = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/updateUserInfo/0";
	
	/** 查询用户信息  */
    public String USER_INFO = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/userInfo/0";
	
	/** 修改密码  */
    public String UPDATE_PWD = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/updatePwd/0";
	
	/** 重置密码  */
    public String RESET_PWD = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/resetPwd/0";
	
	/** 用户头像上传  */
    public String UPLOAD_AVATAR = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/uploadAvatar/0";
	
	/** 上传位置信息 */
    public String UPLOAD_POSITION = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/uploadPosition/0";
	
	/** 绑定居委会 */
    public String BIND_JWH = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/bindJwh/0";
	
	/** 获取可更换居委会列表  */
    public String GET_CHANGE_JWH_LIST = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/getChangeJwhList/0";
	
	/** 获取字典列表  */
    public String DIC_LIST = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/dicList/0";
    
    /** 获取派出所辖区居委会列表  */
    public String GET_JWH_FOR_PCS = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/getJwhForPcs/0";
    
    /** 获取警务室列表  */
    public String GET_JWS_LIST = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/getJwsList/0";

    /** 客户端注册  */
    public String DO_CLIENT_REGISTER = PoliceAffairServiceMediatorAPI.serverAddress + "/service/client/doClientRegister/0";
	
	/** 版本更新  */
    public String IS_VERSION_UPDATE = PoliceAffairServiceMediatorAPI.serverAddress + "/service/client/isVersionUpdate/0";
	
	/** 获取验证码  */
    public String GET_S_M_S_CODE = PoliceAffairServiceMediatorAPI.serverAddress + "/service/common/getSMSCode/0";
	
	/** 上传  */
    public String UPLOAD = PoliceAffairServiceMediatorAPI.serverAddress + "/service/client/upload/0";
	
	/** 轮播条列表  */
    public String BANNER_LIST = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/bannerList/0";
	
	/** 头条列表  */
    public String HEADLINES = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/headlines/0";
	
	/** 未回复列表  */
    public String UN_REPLAY = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/unReplay/0";
	
	/** 疑问列表  */
    public String YW_LIST = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/ywList/0";
	
	/** 疑问详情  */
    public String YW_DETAIL = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/ywDetail/0";
	
	/** 发表疑问  */
    public String ADD_YW = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/addYw/0";
	
	/** 删除疑问  */
    public String DEL_YW = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/delYw/0";
	
	/** 疑问回复列表  */
    public String YW_HF_LIST = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/ywHfList/0";
	
	/** 疑问回复  */
    public String ADD_YW_HF = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/addYwHf/0";
	
	/** 办事指南列表  */
    public String BSZN_LIST = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/bsznList/0";
	
	/** 办事指南列表详情  */
    public String BSZN_DETAIL_LIST = PoliceAffairServiceMediatorAPI.serverAddress + "/service/firstPage/bsznDetailList/0";
	
	/** 根据手机号码查询用户信息  */
    public String QUERY_AUTHOR_INFO_BY_SJHM = PoliceAffairServiceMediatorAPI.serverAddress + "/service/user/queryAuthorInfoBySjhm/0";

    /** 个人中心首页接口 **/
    public String MY_LIST = PoliceAffairServiceMediatorAPI.serverAddress + "/service/my/myList/0";

    /** 查询状态 **/
    public String CUR_STATUS = PoliceAffairServiceMediatorAPI.serverAddress + "/service/my/curStatus/0";

    /** 修改状态 **/
    public String UPDATE_STATUS = PoliceAffairServiceMediatorAPI.serverAddress + "/service/my/updateStatus/0";

}
