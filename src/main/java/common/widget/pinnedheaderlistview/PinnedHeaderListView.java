/*
 * After the rows are drawn, dispatchDraw paints a copy of the header of the first visible row's
 * section at the top. That copy is rebuilt only when the section changes, then measured to the
 * list's inner width and laid out at its natural height. When the next header row is closer to the
 * top than that height, the copy is drawn shifted up by the difference. setAdapter clears the
 * cached copy, and the nested listener turns flat click positions into section and row.
 */
package common.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组悬停列表: shows a SectionedBaseAdapter and keeps the header of the section at the top drawn
 * over the rows; the next section's header pushes it up as it arrives. Clicks are reported by
 * section through OnItemClickListener.
 */
public class PinnedHeaderListView extends ListView {

	private SectionedBaseAdapter sectionedAdapter;
	private View pinnedHeader;
	/**
	 * -1 means no header copy has been built for the current adapter.
	 */
	private int pinnedSection = -1;

	public PinnedHeaderListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter turns pinning off; clearing the cache keeps an old adapter's header
		// from being drawn over a new adapter's rows.
		sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (sectionedAdapter == null || getChildCount() == 0 || sectionedAdapter.getCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int section = sectionedAdapter.getSectionForPosition(first);
		// Passing the old header as convertView lets the adapter reuse it the same way it reuses a
		// recycled row.
		if (pinnedHeader == null || section != pinnedSection) {
			pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
			pinnedSection = section;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Width is fixed to the area inside the padding; the height is left free so the header
		// takes its natural height.
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinnedHeader.getMeasuredHeight();
		pinnedHeader.layout(0, 0, width, height);

		// 下一组的标题到达顶部时把当前标题推上去
		float offset = 0;
		// Example: header height 40 and the next header row's top at 25 give offset -15, so the
		// copy spans -15 to 25 and ends exactly where the real header begins.
		if (getChildCount() > 1 && sectionedAdapter.isSectionHeader(first + 1)) {
			int nextTop = getChildAt(1).getTop();
			if (nextTop < height) {
				offset = nextTop - height;
			}
		}
		canvas.save();
		// The header was laid out at 0,0, so the padding is applied here as a translation.
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * 按分组回调的点击监听: onItemClick gets the section and the row's position in it,
	 * onSectionClick a header's section.
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			// The cast requires the list's adapter to be a SectionedBaseAdapter; any other adapter
			// throws ClassCastException here.
			SectionedBaseAdapter adapter = (SectionedBaseAdapter) parent.getAdapter();
			int section = adapter.getSectionForPosition(rawPosition);
			int position = adapter.getPositionInSectionForPosition(rawPosition);
			if (position == -1) {
				onSectionClick(parent, view, section, id);
			} else {
				onItemClick(parent, view, section, position, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
	}
}
