/*
 * onTouchEvent follows the finger: pulling down while the top is shown grows the header, and
 * letting go past refreshHeight calls onRefresh and holds the header open. Pulling up at the end
 * adds up the distance, and letting go past the same height, or tapping the footer, calls
 * onLoadMore. The refreshing and loading flags stay set until stopRefresh or stopLoadMore is
 * called, so while refreshing a release only reopens the header, and while loading no further
 * onLoadMore is sent.
 */
package common.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.service.models.Page;

/**
 * 下拉刷新、上拉加载更多的ListView.
 *
 * The refresh header is the list's first header, so it takes position 0 and the adapter's rows
 * start at 1; the load-more footer comes after the rows. Neither of them is selectable. The
 * footer shows only while setPage says more pages remain; a tap on it, or a pull up past the
 * end, loads the next page.
 */
public class XListView extends ListView {

	/**
	 * Example: 90 px of finger movement grows the header by 50 px.
	 */
	private final static float DRAG_RATE = 1.8f; // 手指移动距离与头部拉伸距离之比

	private View headerContent, headerProgress;
	private TextView headerHint;
	private View footerContent, footerProgress;
	private TextView footerHint;

	private IXListViewListener listener;
	/**
	 * 60 dp in pixels, 120 px at density 2; the same value is the pull-up distance that loads
	 * more.
	 */
	private final int refreshHeight; // 松开即刷新的头部高度
	/**
	 * -1 means no previous touch position; ACTION_DOWN sets it and the end of a gesture clears it.
	 */
	private float lastY = -1;
	/**
	 * Total upward movement, in pixels, made while the last row was visible; reset at the start
	 * and end of each gesture.
	 */
	private float pullUpDistance;
	private boolean refreshing, loading, loadEnable;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置总页数: the load-more footer shows while pageIndex is below totalPage and hides on the
	 * last page or without a page.
	 */
	public void setPage(Page page) {
		// Example: pageIndex 2 of totalPage 3 enables loading, pageIndex 3 of 3 disables it.
		loadEnable = page != null && page.pageIndex < page.totalPage;
		footerContent.setVisibility(loadEnable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 停止刷新: the header closes again.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	/**
	 * 停止加载更多: the footer offers the next page again.
	 */
	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(refreshHeight);
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Stops a second onLoadMore while one is running and stops any load after the last page.
		if (loading || !loadEnable) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		// Reads the layout height, which setHeaderHeight sets, rather than the measured height, so
		// it changes at once without waiting for a layout pass.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// A header pushed below zero by upward movement is clamped to 0 and hidden.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		headerContent.setVisibility(lp.height > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move whose ACTION_DOWN never reached this method starts from here, so its first
			// delta is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// With the header already open, upward movement shrinks it before the list scrolls.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 拉伸头部
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / DRAG_RATE));
				if (!refreshing) {
					// While a refresh runs the loading hint stays; otherwise the hint says whether
					// letting go now would refresh.
					headerHint.setText(getHeaderHeight() > refreshHeight ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
				// Keeps the list at its top while the header is stretched.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// deltaY is negative when moving up, so subtracting it adds the upward distance.
				pullUpDistance -= deltaY;
			}
			break;
		// Every other action, ACTION_UP and ACTION_CANCEL among them, ends the drag.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// Example with refreshHeight 120: a release at 150 starts a refresh, at 80 it
				// closes, and during a refresh the header goes back to 120.
				if (refreshing) {
					setHeaderHeight(refreshHeight);
				} else if (getHeaderHeight() > refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// Only ACTION_UP loads more, so a cancelled gesture never does.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullUpDistance > refreshHeight) {
				startLoadMore();
			}
			pullUpDistance = 0;
			break;
		}
		// The event always reaches ListView as well, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
