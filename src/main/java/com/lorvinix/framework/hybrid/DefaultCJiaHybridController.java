package com.lorvinix.framework.hybrid;

import android.content.Context;
import android.text.TextUtils;

/**
 * 默认协议类
 *
 *
 */
public class DefaultCJiaHybridController extends HybridController {

	public DefaultCJiaHybridController(Context context) {
		super(context);
	}

	@Override
	public boolean intercept(String protocolUrl) {
		// Null and empty URLs are rejected as well as other schemes.
		return !TextUtils.isEmpty(protocolUrl) && protocolUrl.startsWith("cjia://");
	}

	@Override
	public InvokeMethod parseUrl(final String protocolUrl) {
		//cjia://launch-app/gotoSchemePage?params={"url":"mvvm://launch-activity/gotoPage?params={"url":"FinanceAcitivity","isNative":"true"}","isNative":"false"}
		// 方法名从 "cjia://" 之后开始，到第一个 "?" 结束，没有 "?" 时到末尾
		int h5MethodStart = 7;
		int h5MethodEnd = protocolUrl.indexOf("?");
		if (h5MethodEnd < 0) h5MethodEnd = protocolUrl.length();
		String methodName = protocolUrl.substring(h5MethodStart, h5MethodEnd);
		
		// params={"url":"mvvm://launch-activity/gotoPage?params={"url":"FinanceAcitivity","isNative":"true"}","isNative":"false"}
		String params = protocolUrl.substring(protocolUrl.indexOf("=") + 1);
		
		// params holds everything after the first "="; with no "=" in the URL, indexOf gives -1
		// and the whole URL becomes params.
		return new InvokeMethod(methodName, params);
	}

}
