package common.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑退出的容器: it holds the activity's whole window content. A drag that starts at the left
 * edge moves the content right; let go past a third of the width (or flung right) it slides out
 * and finishes the activity, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

	private final static float FINISH_THRESHOLD = 0.3f;

	private Activity activity;
	private View contentView;
	private final ViewDragHelper dragHelper;
	private boolean enable = true;
	private int contentLeft;

	/**
	 * 滑动动画: moves the released content a step each frame until it rests.
	 */
	private final Runnable settleRunnable = new Runnable() {
		@Override
		public void run() {
			if (dragHelper.continueSettling(true)) {
				ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
			}
		}
	};

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	/**
	 * Moves the window's content into this layout, which takes its place in the decor view.
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		contentView = decorChild;
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		this.enable = enable;
	}

	/**
	 * Slides the content out to the right and then finishes the activity.
	 */
	public void scrollToFinishActivity() {
		if (contentView == null || getWidth() == 0) {
			finishActivity();
			return;
		}
		dragHelper.smoothSlideViewTo(contentView, getWidth(), 0);
		ViewCompat.postOnAnimation(this, settleRunnable);
	}

	private void finishActivity() {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
			activity.overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enable) {
			return false;
		}
		try {
			return dragHelper.shouldInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// pointer index out of range with multi-touch
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable) {
			return false;
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 重新布局时保持拖动的位置
		if (contentView != null && contentLeft != 0) {
			contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return enable ? getWidth() : 0;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.min(getWidth(), Math.max(0, left));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			contentLeft = left;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			boolean finish = xvel > dragHelper.getMinVelocity() || releasedChild.getLeft() > getWidth() * FINISH_THRESHOLD;
			dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
			ViewCompat.postOnAnimation(SwipeBackLayout.this, settleRunnable);
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_IDLE && getWidth() > 0 && contentLeft >= getWidth()) {
				finishActivity();
			}
		}
	}
}
