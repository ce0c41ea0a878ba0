/*
 * Abstract base that turns calls coming from web pages into native actions. A subclass decides
 * through intercept which URLs it owns and turns them into an InvokeMethod with parseUrl. callback
 * then finds a public method with that name taking one String on the runtime class and invokes it
 * with the parameter string. gotoPage is such a target: it reads a JSON request, picks an activity
 * class from NativeUIController.controller and starts it from the stored context.
 */
package com.lorvinix.framework.hybrid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvinix.framework.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HybridController基类
 * 
 * 里面写的都是相关的方法，就是h5可以通过js调用的方法
 * 
 * 
 */
public abstract class HybridController {

	public abstract boolean intercept(final String protocolUrl);

	public abstract InvokeMethod parseUrl(String protocolUrl);

	protected JSCallback jsCallback;

	public void setJSCallback(JSCallback jsCallback) {
		this.jsCallback = jsCallback;
	}

	/**
	 * Used by gotoPage to start activities.
	 */
	private Context context;

	public HybridController(Context context) {
		this.context = context;
	}

	/**
	 * 这个是通过 js 获取 mvvm的操作，然后就是通过这些操作直接进行操作的
	 */
	public void callback(InvokeMethod invokeMethod) {
		if (invokeMethod != null) {
			//通过反射 来进行响应方法
			try {
				// getMethod finds only public methods, inherited ones included, with exactly one
				// String parameter. Every failure, including an exception thrown inside the target
				// (wrapped as InvocationTargetException), is printed and dropped.
				Method method = this.getClass().getMethod(invokeMethod.getName(), String.class);
				method.invoke(this, invokeMethod.getParams());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	// 下面是写相关的与h5的接口，这里的方法的入参都是String，这个很关键

	// 就是界面跳转，这个方法是用于 Native 和 H5 之间页面跳转的方法
	public final void gotoPage(final String params) {
		LogUtil.i("AndroidTest", "in gotoPage, " + params);
		//外面传过来的是 json字符串格式 ：{
		// "url"：FinanceActivity,"isNative":true,}
		//或者{
		// "url"：mvvm://launch-activity/gotoPage?params={"url":"FinanceAcitivity","isNative":"true"}
		// "isNative":false,}

		if (!TextUtils.isEmpty(params)) {
			try {
				// A malformed JSON string throws JSONException, which is printed below and stops
				// the navigation.
				JSONObject json = new JSONObject(params);
				// Both "url" and "isNative" must be present; otherwise nothing happens.
				if (json.has("url") && json.has("isNative")) {
					// org.json accepts a boolean or the strings "true"/"false" here and throws
					// otherwise.
					boolean isNative = json.getBoolean("isNative");// 获取是否加载Native的isNative参数
					String url = json.getString("url");
					//可能是 mvvm:// 或者activity的名字
					String turnUrl = url;
					Intent intent = new Intent();
					// NEW_TASK lets startActivity work when the context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (isNative) {
						// 如果是activity名字的话，可能后面会有相关的参数需要传递过去
						if (json.has("params")) {
							// optJSONObject returns null when "params" is not a JSON object.
							JSONObject tmp = json.optJSONObject("params");
							if (tmp != null && tmp.length() > 0) {
								Bundle bundle = new Bundle();
								Iterator<String> keys =  tmp.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									bundle.putString(key, tmp.getString(key));
								}
							}
							//做传递，这样子具体的intent传递参数就建议到另外一个activity中做处理
							intent.putExtra("params", json.getString("params"));
						}
					} else {
						// Non-native requests always go to the class registered under "default",
						// with the original url carried in an extra keyed by the empty string.
						turnUrl = "default";
						// 这是要给 Native的处理类去 处理H5传递过来的协议
						intent.putExtra("", url);
					}

					//根据url 获取 具体的控制器类
					Class<?> clazz = NativeUIController.controller.get(turnUrl);
					// An unmapped key is only logged, and no activity starts.
					if (clazz == null) {
						LogUtil.e("here is no class : " + turnUrl);
					} else {
						intent.setClass(context, clazz);
						context.startActivity(intent);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
