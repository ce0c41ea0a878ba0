/*
 * Holds the process-wide app configuration as a lazily created singleton. Its projectConfig call,
 * given a context, loads the environment, builds the request header values, ensures a device
 * client id, starts push registration and sets up the image loader. The shared state is the
 * MobileHead instance: the user id and client id are read from persisted storage or written back
 * to it, and getMobileHeadParams copies its fields into a map. projectConfig must run before the
 * other instance methods, since mContext and mobileHead are only assigned there.
 */
package com.cymeno.policeaffair.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.service.task.NoBlockExecuteListener;
import com.lorvinix.framework.util.ENVConfig;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.PersistenceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.cymeno.policeaffair.base.EnvConfigLoader;
import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Environment;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;

public class AppConfig {
	private static AppConfig INSTANCE;
	public Environment env;
	private Context mContext;
	private String CONFIG_PREFERENCES = "config_preferences";
	public MobileHead mobileHead;

	public static AppConfig getInstance() {
		if (INSTANCE == null) {
			synchronized (AppConfig.class) {
				// The null check is repeated inside the lock so that a thread which waited on the
				// lock does not create a second instance.
				if (INSTANCE == null) {
					INSTANCE = new AppConfig();
				}
			}
		}
		return INSTANCE;
	}

	public void projectConfig(Context context) {
		// The application context is kept instead of the caller's context, so the singleton does
		// not hold on to an activity.
		mContext = context.getApplicationContext();

		// Order matters: initMobileHead must run before initDevice, which writes the client id
		// into mobileHead, and initDevice may call initMsgPush, which uses mContext.
		initConfig();
		initMobileHead();
		initServiceMediator();
		initDevice();
		initImageLoader(mContext);
		//获取调试开关
		LogUtil.setDebug(PoliceAffairApplication.getInstance().isDeveloping());
	}

	private void initMobileHead(){
		mobileHead = new MobileHead();

		// 获取用户id
		getUserId();
	}

	public HashMap<String,String> getMobileHeadParams(){
		// Returns a new map with the five header keys each time; the values are whatever
		// mobileHead holds at that moment, so before registration succeeds clientId is still the
		// MobileHead default.
		HashMap<String,String> params = new HashMap<>();
		params.put("version", mobileHead.version);
		params.put("clientId", mobileHead.clientId);
		params.put("sourceId", mobileHead.sourceId);
		params.put("applicationCode", mobileHead.applicationCode);
		params.put("userId", mobileHead.userId);
		return params;
	}

	public void setMobileHeadParams(String appCode, String sourceId, String versionName){
		mobileHead.applicationCode = appCode;
		mobileHead.sourceId = sourceId;
		mobileHead.version = versionName;
	}

	private String getUserId(){
		// Loads the user id from persisted storage only when the in-memory value is empty, so an
		// id already set during this run is not overwritten; a missing stored value yields an
		// empty string.
		if (TextUtils.isEmpty(mobileHead.userId)) {
			mobileHead.userId = PersistenceUtil.getString("userId","");
		}
		return mobileHead.userId;
	}

	/**
	 * Zero means logged out: the in-memory id and the stored string both become empty.
	 */
	public void setUserId(int userId){
		if (userId != 0){
			// For example 42 is stored as "42" and -5 as "-5".
			mobileHead.userId = "" + userId;
		} else {
			mobileHead.userId = "";
		}
		PersistenceUtil.saveString("userId", mobileHead.userId);
	}

	private void initDevice() {
		// A cached client id skips registration. Otherwise the server registration runs, and its
		// success callback caches the returned id before starting push, so in both paths push
		// starts only after a client id is known.
		String cid = PersistenceUtil.getObjectFromSharePreferences("clientId",String.class);
		if(!TextUtils.isEmpty(cid)){
			mobileHead.clientId=cid;
			initMsgPush();
		}else {
			ServiceFuture future = PoliceAffairServiceMediator.sharedInstance().doClientRegister(mContext);
			future.addServiceListener("registerClient", new NoBlockExecuteListener() {
				@Override
				public void onExecuteSuccess(String tag, Object result) {
					String cid = (String) result;
					// An empty result leaves the default clientId in place and skips push
					// registration.
					if(!TextUtils.isEmpty(cid)) {
						mobileHead.clientId = cid;
						PersistenceUtil.saveObjectToSharePreferences("clientId",cid);
						initMsgPush();
					}
				}
			});
		}
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		// LIFO loads the most recently requested image first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	private void initConfig() {
		// The preferences file is handed to ENVConfig before EnvConfigLoader reads the
		// environment.
		ENVConfig.sp = mContext.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
		env = EnvConfigLoader.init(mContext);
	}

	public void initMsgPush(){
		// Registration runs only in the main process. If the package lookup fails, the keys stay
		// empty; empty keys are logged but are still passed to registerPush.
		if (shouldInit()) {
			String APP_KEY="";
			String APP_ID="";
			try {
				ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
				APP_KEY = appInfo.metaData.getString("MIPUSH_APPKEY");
				APP_ID = appInfo.metaData.getString("MIPUSH_APPID");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(TextUtils.isEmpty(APP_ID))
				Log.e("MongoApplication", "please setting MIPUSH_APPID in strings.xml");
			if(TextUtils.isEmpty(APP_KEY))
				Log.e("MongoApplication", "please setting MIPUSH_APPKEY in strings.xml");
			MiPushClient.registerPush(mContext, APP_ID, APP_KEY);
		}
		openMiLog();
	}

	private boolean shouldInit() {
		// Returns true only when a running process has this process's pid and a name equal to the
		// package name, which is the app's default process name; secondary processes get false.
		ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = mContext.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	private void openMiLog() {
		//打开Log
		LoggerInterface newLogger = new LoggerInterface() {

			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
				Log.d("MiLog", content, t);
			}

			@Override
			public void log(String content) {
				Log.d("MiLog", content);
				// When the push SDK logs a message received without registration, registration is
				// retried, and that call also installs a fresh logger through openMiLog.
				if (content.contains("receive message without registration.")){
					initMsgPush();
				}
			}
		};
		Logger.setLogger(mContext, newLogger);
	}

	private void initServiceMediator() {
		PoliceAffairServiceMediator.sharedInstance();
	}

	public void clearLoginState(){
		// Clears the current user in UserCenter, then setUserId(0) empties both the in-memory and
		// the stored user id.
		UserCenter.instance().setUser(null);
		setUserId(0);
    }


}
