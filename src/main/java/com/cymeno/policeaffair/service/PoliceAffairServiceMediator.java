/*
 * Wraps each server call of the police affairs client in an asynchronous task and hands the caller
 * a ServiceFuture that holds it. sharedInstance lazily builds the one mediator. Its constructor
 * creates the PoliceAffairServiceMediatorAPI and copies the current server, security, image and
 * message-collector addresses from AppConfig into that class's static fields, and only then are
 * the mobile header params set. Each request method follows one pattern: create a ServiceFuture,
 * build a BaseAsyncTask whose doInBackground calls the matching API method with the captured
 * arguments, attach the task to the future, start it and return the future. logout and updatePwd
 * also clear the stored user id and the UserCenter user inside their tasks.
 */
package com.cymeno.policeaffair.service;

import android.content.Context;
import android.text.TextUtils;

import com.lorvinix.framework.service.RequestResult;
import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.service.ServiceResponse;
import com.lorvinix.framework.service.task.BaseAsyncTask;
import com.lorvinix.framework.util.DeviceUtil;
import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.cymeno.policeaffair.base.UserCenter;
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
import java.util.List;

/**
 * 公安民警通服务调用的中介者
 */
public class PoliceAffairServiceMediator {

    /**
     * Single shared instance, created lazily by sharedInstance(). The constructor is private, so
     * no other path creates one. Volatile, so a thread that sees it sees it fully built.
     */
    private static volatile PoliceAffairServiceMediator mediator;

    /**
     *客户端注册
     */
    public static final String CLIENT_ID = "clientId";

    /** 公安民警通 start **/
    public static final String APP_CODE = "JDJW-Android";
    /**
     * Fallback channel: sharedInstance passes this value to the mobile header params when the
     * application's current channel is null or empty.
     */
    public static final String SOURCE_CODE = "JDJW";
    public static final String SOURCE_FROM = "mobile";
    /**
     * Sent as the first argument of the API's doClientRegister call in doClientRegister below.
     */
    public static final String PLATFORM = "android";

    /** 公安民警通 end **/

    /**
     * 获取公安中介者实例
     *
     * @return ret a {@link com.cymeno.policeaffair.service.PoliceAffairServiceMediator}.
     */
    public static PoliceAffairServiceMediator sharedInstance() {
        // Fast path: once the mediator is published, callers get it without taking the class lock,
        // and the volatile read makes the fully built instance visible to them.
        if (mediator == null) {
            synchronized (PoliceAffairServiceMediator.class) {
                // Re-checked under the lock so that two threads that both saw null build only one
                // mediator; the second thread to enter finds the field set and skips construction.
                if (mediator == null) {
                    // Constructing the mediator also creates the API object and copies the server
                    // addresses into it (see the constructor). That happens before the header
                    // params below are set, so the instance is published only after them.
                    PoliceAffairServiceMediator created = new PoliceAffairServiceMediator();
                    // TextUtils.isEmpty is true for both null and an empty string, so either case
                    // falls back to SOURCE_CODE; for example, a null channel gives "JDJW", while a
                    // non-empty channel is used as is.
                    String channel;
                    if (TextUtils.isEmpty(PoliceAffairApplication.getInstance().getCurrentChannel())) {
                        channel = SOURCE_CODE;
                    } else {
                        channel = PoliceAffairApplication.getInstance().getCurrentChannel();
                    }
                    // The header params are the fixed app code, the chosen channel and the
                    // installed app's version name, and they are set before the volatile write
                    // below makes the instance visible.
                    AppConfig.getInstance().setMobileHeadParams(APP_CODE, channel, DeviceUtil.getAppVersionName(PoliceAffairApplication.getInstance()));
                    mediator = created;
                }
            }
        }
        // Returns either the instance found on the fast path or the one just published under the
        // lock.
        return mediator;
    }

    /**
     * 持有公安民警通服务调用的接口的实例
     */
    private PoliceAffairServiceMediatorAPI policeAffairServiceMediatorAPI;

    /**
     * 私有化构造函数
     */
    private PoliceAffairServiceMediator() {
        // Builds the API object and fills in its addresses; the constructor is private and only
        // sharedInstance calls it, inside the class lock, so this runs once.
        getPoliceAffairServiceMediatorAPI();
    }

    /**
     * 获取公安民警通服务调用的实例
     *
     * @return ret a {@link PoliceAffairServiceMediatorAPI}.
     */
    public PoliceAffairServiceMediatorAPI getPoliceAffairServiceMediatorAPI() {
        // Lazy creation: the first call creates the API object and configures the addresses, and
        // later calls return the same object without re-reading AppConfig. No lock is taken here,
        // but the first call happens inside the constructor, so the field is already set by the
        // time any caller reaches this method.
        if (policeAffairServiceMediatorAPI == null) {
            policeAffairServiceMediatorAPI = new PoliceAffairServiceMediatorAPI();
            // The addresses are static fields of PoliceAffairServiceMediatorAPI, so one assignment
            // here is shared by every instance of that class, not just the one created above.
            configAddress();
        }
        return policeAffairServiceMediatorAPI;
    }

    /**
     * 配置请求的服务器地址
     */
    public void configAddress() {
        // Because this method is public, it can be called again later to re-read the addresses
        // from the current AppConfig environment and overwrite the static values.
        try {
            // The assignments run in order. If a getter throws NoSuchFieldException, the fields
            // already assigned keep their new values, and the later ones, including
            // requestDataType, keep whatever they held before.
            PoliceAffairServiceMediatorAPI.serverAddress = AppConfig.getInstance()
                    .env.getCurrServerURL();
            PoliceAffairServiceMediatorAPI.securityAddress = AppConfig
                    .getInstance().env.getCurrSecurityURL();
            PoliceAffairServiceMediatorAPI.imageAddress = AppConfig.getInstance().env
                    .getCurrImageURL();
            PoliceAffairServiceMediatorAPI.messageCollectorAddress = AppConfig
                    .getInstance().env.getCurrMessageCollectorServerURL();
            // Each run that gets this far replaces any previous request data type with a new
            // PoliceAffairRequestDataType.
            PoliceAffairServiceMediatorAPI.requestDataType = new PoliceAffairRequestDataType();
        } catch (NoSuchFieldException e) {
            // The exception is only printed; nothing reaches the caller, and the method returns
            // normally.
            e.printStackTrace();
        }
    }

    /**
     * 用户登录,获取后台返回的用户信息
     *
     * @return a {@link ServiceFuture}.
     */
    public ServiceFuture login(final String password, final String accountName) {
        // The future is created first so the task can be attached to it before the task starts;
        // the returned future is the caller's handle on the User result.
        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<User> task = new BaseAsyncTask<User>() {
            @Override
            protected ServiceResponse<RequestResult<User>> doInBackground(
                    String... params) {
                // Password and account name are forwarded in the same order this method receives
                // them, password first.
                return policeAffairServiceMediatorAPI.login(
                        password, accountName);
            }
        };
        // Attaching before execute means the future already holds the task when it starts.
        serviceFuture.setFutureTask(task);
        // execute gets no arguments, so the params varargs in doInBackground is empty; all input
        // comes from the captured final parameters.
        task.execute();
        return serviceFuture;
    }

    /**
     * 用户退出
     */
    public ServiceFuture logout() {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(
                        String... params) {
                    // The server call runs first. The user id is then reset to 0 and the
                    // UserCenter user set to null without checking the response's return code.
                    ServiceResponse<RequestResult<String>> serviceResponse = policeAffairServiceMediatorAPI.logout();
                    AppConfig.getInstance().setUserId(0);
                    UserCenter.instance().setUser(null);
                    // The server's response is still returned unchanged, so the caller can inspect
                    // what the logout call reported.
                    return serviceResponse;
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }


    /**
     * 用户注册，返回注册用户的id
     *
     * @return a {@link ServiceFuture}.
     */
    public ServiceFuture doRegister(final String password, final String accountName) {

        ServiceFuture serviceFuture = new ServiceFuture();
        // The task is typed on Number, which matches the registration result the API's doRegister
        // returns.
        BaseAsyncTask<Number> task = new BaseAsyncTask<Number>() {
            @Override
            protected ServiceResponse<RequestResult<Number>> doInBackground(
                        String... params) {
                    return policeAffairServiceMediatorAPI.doRegister(password,
                            accountName);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * Forwards the seven profile strings to the API's updateUserInfo in exactly this parameter
     * order; the future carries a String result.
     */
    public ServiceFuture updateUserInfo(final String pcsbm, final String jwhmc, final String pcsmc, final String jzdz, final String jwhdm, final String nc, final String xm) {
        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(
                        String... params) {
                    return policeAffairServiceMediatorAPI.updateUserInfo(pcsbm, jwhmc, pcsmc, jzdz, jwhdm, nc, xm);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 获取用户信息
     *
     * @return a {@link ServiceFuture}.
     */
    public ServiceFuture userInfo() {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<User> task = new BaseAsyncTask<User>() {
            @Override
            protected ServiceResponse<RequestResult<User>> doInBackground(
                        String... params) {
                    // Nothing is captured from the caller; the API's userInfo call takes no
                    // arguments and yields a User.
                    return policeAffairServiceMediatorAPI.userInfo();
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 修改密码
     */
    public ServiceFuture updatePwd(final String theOldPwd, final String theNewPwd) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(
                        String... params) {
                    ServiceResponse<RequestResult<String>> serviceResponse = policeAffairServiceMediatorAPI.updatePwd(theOldPwd, theNewPwd);
                    // A return code of 0 clears the stored user id and the UserCenter user, so
                    // after a successful change the client no longer holds a logged-in user. Any
                    // other code leaves both as they were.
                    if(serviceResponse.getReturnCode() == 0){
                        AppConfig.getInstance().setUserId(0);
                        UserCenter.instance().setUser(null);
                    }
                    // The response is returned unchanged whichever branch was taken.
                    return serviceResponse;
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;

    }

    /**
     * 重置密码
     */
    public ServiceFuture resetPwd(final String password, final String smsCode, final String accountName) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(
                        String... params) {

                    // Unlike updatePwd, this path leaves the stored user id and UserCenter alone;
                    // password, SMS code and account name go to the API in that order.
                    return policeAffairServiceMediatorAPI.resetPwd(password, smsCode, accountName);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;

    }


    /**
     * 上传用户头像
     */
    public ServiceFuture uploadAvatar(final String avatarUrl) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(
                        String... params) {
                    // The avatarUrl string is forwarded as given; this method reads no file
                    // itself.
                    return policeAffairServiceMediatorAPI.uploadAvatar(avatarUrl);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 保存用户坐标
     */
    public ServiceFuture uploadPosition(final String y, final String x) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(
                        String... params) {
                    // Coordinates travel as strings with y before x, matching this method's
                    // parameter order.
                    return policeAffairServiceMediatorAPI.uploadPosition(y, x);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 绑定警务区
     */
    public ServiceFuture bindJwh(final String pcsbm, final String jwhmc, final String isFirst, final String pcsmc, final String jwhdm) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(
                        String... params) {

                    // All five strings, isFirst included, are forwarded to the API untouched, in
                    // parameter order.
                    return policeAffairServiceMediatorAPI.bindJwh(pcsbm, jwhmc, isFirst, pcsmc, jwhdm);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;

    }

    /**
     * 切换所属警务区列表
     */
    public ServiceFuture getChangeJwhList() {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<List<Pcs>> task = new BaseAsyncTask<List<Pcs>>() {
            @Override
            protected ServiceResponse<RequestResult<List<Pcs>>> doInBackground(
                        String... params) {
                    // No input is sent; the task's result is a list of Pcs records.
                    return policeAffairServiceMediatorAPI.getChangeJwhList();
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 获取字典列表
     *
     * @return a {@link ServiceFuture}.
     */
    public ServiceFuture dicList(final String dicName) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<List<DataDic>> task = new BaseAsyncTask<List<DataDic>>() {
            @Override
            protected ServiceResponse<RequestResult<List<DataDic>>> doInBackground(
                        String... params) {
                    // dicName is the only argument; the API returns the matching entries as a
                    // DataDic list.
                    return policeAffairServiceMediatorAPI.dicList(dicName);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 获取某个派出所下的警务区
     */
    public ServiceFuture getJwhForPcs(final String pcsDm) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<List<DataDic>> task = new BaseAsyncTask<List<DataDic>>() {
            @Override
            protected ServiceResponse<RequestResult<List<DataDic>>> doInBackground(
                        String... params) {
                    // Uses the same DataDic list result type as dicList, with the pcsDm code as
                    // the sole argument.
                    return policeAffairServiceMediatorAPI.getJwhForPcs(pcsDm);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;

    }

    /**
     * 获取警务室列表
     */
    public ServiceFuture getJwsList(final String pcsdm) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<List<Jws>> task = new BaseAsyncTask<List<Jws>>() {
            @Override
            protected ServiceResponse<RequestResult<List<Jws>>> doInBackground(
                        String... params) {
                    // The pcsdm code is forwarded, and the result is a list of Jws records.
                    return policeAffairServiceMediatorAPI.getJwsList(pcsdm);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;

    }

    /**
     * client register
     */
    public ServiceFuture doClientRegister(final Context context) {

        ServiceFuture serviceFuture = new ServiceFuture();
        // The device values are read on the calling thread before the task is built, then captured
        // as finals for doInBackground.
        final String deviceInfo = DeviceUtil.getDeviceModel();
        final String lastAppVersion = DeviceUtil.getAppVersionName(context);
        // deviceModelId comes from the same getDeviceModel call as deviceInfo, so both arguments
        // carry the model string.
        final String deviceModelId = DeviceUtil.getDeviceModel();
        final String deviceMfd = DeviceUtil.getDeviceManufacturer();
        final String lastOsVersion = DeviceUtil.getDeviceVersion();

        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(String... params) {
                // PLATFORM is the first argument and an empty string the second; the other five
                // are the device and version values read above, in the same order.
                return policeAffairServiceMediatorAPI.doClientRegister(PLATFORM, "", deviceInfo, lastAppVersion, deviceModelId, deviceMfd, lastOsVersion);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 是否更新版本
     */
    public ServiceFuture isVersionUpdate() {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<Version> task = new BaseAsyncTask<Version>() {
            @Override
            protected ServiceResponse<RequestResult<Version>> doInBackground(
                        String... params) {
                    // No arguments are sent; the result is a Version.
                    return policeAffairServiceMediatorAPI.isVersionUpdate();
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 获取短信验证码
     */
    public ServiceFuture getSMSCode(final String mobile, final String smsType) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(
                        String... params) {
                    // mobile and smsType go to the API unchanged, in that order.
                    return policeAffairServiceMediatorAPI.getSMSCode(mobile, smsType);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;

    }

    /**
     * 上传文件
     *
     * @return a {@link ServiceFuture}.
     */
    public ServiceFuture upload(final File uploadfile) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<Image> task = new BaseAsyncTask<Image>() {
            @Override
            protected ServiceResponse<RequestResult<Image>> doInBackground(
                        String... params) {
                    // The File object is handed to the API as is, and the result is typed as an
                    // Image.
                    return policeAffairServiceMediatorAPI.upload(uploadfile);
                }
            };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * Passes the Page straight to the API's bannerList and returns a future whose task yields a
     * Pager.
     */
    public ServiceFuture bannerList(final Page page){
    	 ServiceFuture serviceFuture = new ServiceFuture();
         BaseAsyncTask<Pager> task = new BaseAsyncTask<Pager>() {
             @Override
             protected ServiceResponse<RequestResult<Pager>> doInBackground(
                     String... params) {
                 return policeAffairServiceMediatorAPI
                		 .bannerList(page);
             }
         };
         serviceFuture.setFutureTask(task);
         task.execute();
         return serviceFuture;
    }

    /**
     * Same shape as bannerList: a Page goes in to the API's headlines call and a Pager comes out.
     */
    public ServiceFuture headlines(final Page page){
   	 ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<Pager> task = new BaseAsyncTask<Pager>() {
            @Override
            protected ServiceResponse<RequestResult<Pager>> doInBackground(
                    String... params) {
                return policeAffairServiceMediatorAPI
               		 .headlines(page);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
	}

    /**
     * 获取用户未查看警情通告数量
     */
    public ServiceFuture unReplay() {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<MessageBox> task = new BaseAsyncTask<MessageBox>() {
            @Override
            protected ServiceResponse<RequestResult<MessageBox>> doInBackground(
                    String... params) {
                // No input is sent; the result is a MessageBox.
                return policeAffairServiceMediatorAPI.unReplay();
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 警情通列表
     */
    public ServiceFuture ywList(final String ywlxdm, final Page page, final String bt) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<Pager> task = new BaseAsyncTask<Pager>() {
            @Override
            protected ServiceResponse<RequestResult<Pager>> doInBackground(
                    String... params) {
                // The type code, the Page and the bt string are forwarded in that order, and the
                // result is a Pager.
                return policeAffairServiceMediatorAPI.ywList(ywlxdm, page, bt);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 警情通详情
     */
    public ServiceFuture ywDetail(final long ywbId, final String sftt) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<Business> task = new BaseAsyncTask<Business>() {
            @Override
            protected ServiceResponse<RequestResult<Business>> doInBackground(
                    String... params) {
                // ywbId is a long, and the sftt string is forwarded alongside it; the result is a
                // Business.
                return policeAffairServiceMediatorAPI.ywDetail(ywbId, sftt);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 发布警情通
     */
    public ServiceFuture addYw(final ArrayList<Attachment> attachmentList, final String zxlbdm, final String nr, final String ywlxdm, final String sfnm, final String bt) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(String... params) {
                // The task reads the same ArrayList the caller passed, not a copy made here, along
                // with the five strings in parameter order.
                return policeAffairServiceMediatorAPI.addYw(attachmentList, zxlbdm, nr, ywlxdm, sfnm, bt);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 删除我的警情通
     */
    public ServiceFuture delYw(final long ywbId) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(
                    String... params) {
                // Only the long ywbId is sent; the result is a String.
                return policeAffairServiceMediatorAPI.delYw(ywbId);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;

    }

    /**
     * 我的警情通的回复列表
     */
    public ServiceFuture ywHfList(final long ywbId, final Page page, final String sftt) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<Pager> task = new BaseAsyncTask<Pager>() {
            @Override
            protected ServiceResponse<RequestResult<Pager>> doInBackground(
                    String... params) {
                // ywbId, Page and sftt go to the API in that order, and the reply list comes back
                // as a Pager.
                return policeAffairServiceMediatorAPI.ywHfList(ywbId, page, sftt);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 警情通回复
     */
    public ServiceFuture addYwHf(final long ywbId,
                                 final String sfnm,
                                 final ArrayList<Attachment> attachmentList,
                                 final String nr) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(String... params) {
                // Arguments go to the API in this method's order: ywbId, sfnm, attachments, nr. As
                // in addYw, the attachment list is the caller's own object.
                return policeAffairServiceMediatorAPI.addYwHf(ywbId, sfnm, attachmentList, nr);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }



    /** 办事指南 start **/

    /**
     * 办事指南
     */
    public ServiceFuture bsznList(final Page page) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<Pager> task = new BaseAsyncTask<Pager>() {
            @Override
            protected ServiceResponse<RequestResult<Pager>> doInBackground(String... params) {
                // The Page is the only argument; the result is a Pager.
                return policeAffairServiceMediatorAPI.bsznList(page);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 办事指南(二级)
     */
    public ServiceFuture bsznDetailList(final String ywlxdm, final Page page) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<Pager> task = new BaseAsyncTask<Pager>() {
            @Override
            protected ServiceResponse<RequestResult<Pager>> doInBackground(String... params) {
                // ywlxdm and the Page are forwarded in that order for the second-level list; the
                // result is a Pager.
                return policeAffairServiceMediatorAPI.bsznDetailList(ywlxdm, page);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 根据手机号码查询警务提醒信息
     */
    public ServiceFuture queryAuthorInfoBySjhm(final String sjhm) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<Author> task = new BaseAsyncTask<Author>() {
            @Override
            protected ServiceResponse<RequestResult<Author>> doInBackground(String... params) {
                // The sjhm string is the only argument; the result is an Author.
                return policeAffairServiceMediatorAPI.queryAuthorInfoBySjhm(sjhm);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }


    /** 办事指南 end **/

    /** 警务考评 begin **/

    /**
     * 警务考评测评记录。
     */
    public ServiceFuture myList(final Page page) {
        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<Pager> task = new BaseAsyncTask<Pager>() {
            @Override
            protected ServiceResponse<RequestResult<Pager>> doInBackground(String... params) {
                // The Page is the only argument; the result is a Pager of records.
                return policeAffairServiceMediatorAPI.myList(page);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 当前情况
     */
    public ServiceFuture curStatus() {
        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<JYStatus> task = new BaseAsyncTask<JYStatus>() {
            @Override
            protected ServiceResponse<RequestResult<JYStatus>> doInBackground(String... params) {
                // No input is sent; the result is a JYStatus.
                return policeAffairServiceMediatorAPI.curStatus();
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        return serviceFuture;
    }

    /**
     * 更新状态
     */
    public ServiceFuture updateStatus(final String ztdm) {

        ServiceFuture serviceFuture = new ServiceFuture();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>() {
            @Override
            protected ServiceResponse<RequestResult<String>> doInBackground(
                    String... params) {
                // The ztdm code is the only argument, and the result is a String.
                return policeAffairServiceMediatorAPI.updateStatus(ztdm);
            }
        };
        serviceFuture.setFutureTask(task);
        task.execute();
        // Like every request method here, the caller gets back the future that holds the already
        // started task.
        return serviceFuture;
    }

    /** 警务考评 end **/

}
