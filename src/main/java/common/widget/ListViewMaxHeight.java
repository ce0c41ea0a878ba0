/*
 * A ListView with a height cap: the constructor reads the cap from android:maxHeight, and
 * onMeasure applies it as an AT_MOST limit.
 */
package common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 限制最大高度的ListView: it grows with its rows up to android:maxHeight (200dp when not given)
 * and scrolls beyond that.
 */
public class ListViewMaxHeight extends ListView {

	private int maxHeight;

	public ListViewMaxHeight(Context context) {
		this(context, null);
	}

	public ListViewMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxHeight });
		// The default is 200dp converted to pixels, for example 600px at density 3.
		maxHeight = a.getDimensionPixelSize(0, (int) (200 * getResources().getDisplayMetrics().density));
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = maxHeight;
		// When the parent sets a size, the smaller value wins: a 600px cap with an EXACTLY 400
		// parent gives AT_MOST 400, so the list may end up shorter than the parent asked.
		// UNSPECIFIED carries no size, so only the cap applies.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}
}
