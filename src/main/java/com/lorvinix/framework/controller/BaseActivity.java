/*
 * Abstract Activity base for controllers. On creation it looks up the ViewModel class name
 * registered for the concrete activity class in ViewModelManager.viewModelPlist, instantiates it
 * by reflection and links it back to this activity. It then runs the alreadyBindBaseViewModel
 * hook. It also tracks running service futures by tag in futureMap, accepting only one future per
 * tag and clearing the map on destroy. Subclasses supply the progress UI.
 */
package com.lorvinix.framework.controller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.lorvinix.framework.viewModel.ViewModel;
import com.lorvinix.framework.viewModel.ViewModelManager;

import java.util.HashMap;

public abstract class BaseActivity extends Activity implements Controller {

	/**
	 * Static, so it holds the class name of whichever subclass instance ran onCreate last.
	 */
	private static String TAG = "DefaultClassName";

	public ViewModel baseViewModel;
	public HashMap<String, ServiceFuture<?>> futureMap = new HashMap<String, ServiceFuture<?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = getClass().getName();
		// The view model is built and alreadyBindBaseViewModel runs before super.onCreate, so the
		// hook executes before the Activity's own creation work.
		baseViewModel = initViewModel();
		alreadyBindBaseViewModel();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns null when no class is registered for this activity, or when reflection fails. The
	 * class named must have an accessible no-argument constructor.
	 */
	public final ViewModel initViewModel() {
		String viewmodelName = ViewModelManager.viewModelPlist.get(getClass()
				.getName());
		if(!TextUtils.isEmpty(viewmodelName)){
			try {
				ViewModel instance = (ViewModel) Class.forName(viewmodelName)
						.newInstance();
				instance.setController(this);
				return instance;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			LogUtil.e("initViewModel()", getClass().getName()+" has not bind viewmodel");
		}
		
		return null;
	}

	@Override
	public void refreshData(String methodName) {

	}

	@Override
	public void alertMessage(String fieldName, int errorCode, String errorMsg) {
		// Only errorMsg is shown; fieldName and errorCode are ignored here.
		ToastUtil.show(this, errorMsg);
	}

	/**
	 * Cancels the future but leaves any entry for it in futureMap.
	 */
	public void cancelTask(ServiceFuture future) {
		if (future != null)
			future.cancel();
	}
	
	public abstract void showProgress(boolean show, String progressText);

	public abstract void showProgress();

	public abstract void dismissProgress();
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing drops the references without cancelling the futures, so the logged size is
		// always 0.
		if (futureMap != null && futureMap.size() > 0) {
			futureMap.clear();
			LogUtil.i(LogUtil.MYTAG,
					"activity onDestroy,do futureMap.clear()! futureMap.size()="
							+ futureMap.size());
		}
	}
	
	@Override
	public boolean futureIsExist(String tag) {
		// A tag mapped to null is reported as absent.
		if (futureMap.get(tag) != null) {
			LogUtil.i(LogUtil.MYTAG, tag + "~s future is exist.");
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void addFutureToMap(String tag, ServiceFuture<?> future) {
		// The first future stored under a tag wins; later adds with the same tag are logged and
		// dropped until removeFutureFromMap frees the tag.
		if (!futureMap.containsKey(tag)) {
			futureMap.put(tag, future);
			LogUtil.e(LogUtil.MYTAG, "add future：" + future);
			LogUtil.d(LogUtil.MYTAG, "futureMap.size()=：" + futureMap.size());
		} else {
			LogUtil.e(LogUtil.MYTAG, "futureMap is containsKey:" + tag);
		}
	}

	@Override
	public void removeFutureFromMap(String tag) {
		// An unknown tag only logs an error.
		if (futureMap.containsKey(tag)) {
			ServiceFuture<?> future = futureMap.get(tag);
			futureMap.remove(tag);
			LogUtil.e(LogUtil.MYTAG, "remove future：" + future);
			LogUtil.d(LogUtil.MYTAG, "futureMap.size()=：" + futureMap.size());
		} else {
			LogUtil.e(LogUtil.MYTAG, "future is Not in the futureMap");
		}
	}
}
