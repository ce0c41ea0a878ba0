package common.widget.swipeback.app;

import android.os.Bundle;

import com.lorvinix.framework.controller.BaseFragmentActivity;

import common.widget.swipeback.SwipeBackLayout;

/**
 * 可侧滑退出的Activity: a swipe from the left edge finishes it, unless setSwipeBackEnable(false).
 */
public abstract class SwipeBackActivity extends BaseFragmentActivity implements SwipeBackActivityBase {

	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeBackLayout = new SwipeBackLayout(this);
	}

	/**
	 * The content view is set by now, so the window's content can move into the swipe layout.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
