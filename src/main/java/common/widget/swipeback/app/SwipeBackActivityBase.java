/*
 * Contract for activities that can be closed by swiping: they expose the swipe layout, toggle the
 * gesture, and finish by scrolling away.
 */
package common.widget.swipeback.app;

import common.widget.swipeback.SwipeBackLayout;

/**
 * 侧滑退出Activity的基础接口
 *
 */

public interface SwipeBackActivityBase {

	public SwipeBackLayout getSwipeBackLayout();

	public void setSwipeBackEnable(boolean enable);

	public void scrollToFinishActivity();

}
