/*
 * A vertical index strip. Entries from setData are drawn in equal-height rows, and onTouchEvent
 * maps the finger's y position to a row, reporting each new row to the listener and the preview
 * text view. The chosen row is drawn in a highlight colour; lifting or cancelling the touch clears
 * the choice and the background.
 */
package common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cymeno.policeaffair.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧索引条: the entries of setData drawn top to bottom in equal rows. Touching or sliding over a
 * row reports its entry once per change and shows it in the text view of setTextView, which hides
 * again when the finger lifts.
 */
public class SideBar extends View {

	private List<String> letters = new ArrayList<String>();
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index of the touched row, or -1 when no finger is down; it both suppresses repeat reports
	 * and selects the highlight colour.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		// The given list is kept by reference, so later changes to it appear on the next redraw.
		letters = data != null ? data : new ArrayList<String>();
		invalidate();
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty()) {
			return;
		}
		// A 520px bar with 26 entries gives 20px rows.
		float rowHeight = (float) getHeight() / letters.size();
		// Text is 12sp, shrunk to 70% of the row height when rows are smaller, for example 14px
		// for 20px rows.
		paint.setTextSize(Math.min(12 * getResources().getDisplayMetrics().scaledDensity, rowHeight * 0.7f));
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(getResources().getColor(i == choose ? R.color.widget_sheet_item : R.color.widget_text_light));
			// Centres the text in row i: ascent is negative, so rowHeight minus ascent minus
			// descent, halved, puts the middle of the glyph at the row centre.
			float y = rowHeight * i + (rowHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.isEmpty()) {
			return false;
		}
		// y = 250 in a 520px bar with 26 entries gives row 12; dragging past the bottom gives
		// letters.size() or more, which is ignored below, and truncation toward zero maps a point
		// slightly above the top to row 0.
		int index = (int) (event.getY() / getHeight() * letters.size());
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			// Colour 0 is transparent, which removes the touched background.
			setBackgroundColor(0);
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.color.widget_sidebar_touched);
			// Only a change of row is reported, so sliding within one row calls the listener once.
			if (index != choose && index >= 0 && index < letters.size()) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(letters.get(index));
				}
				if (textView != null) {
					textView.setText(letters.get(index));
					textView.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture's events coming to this view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
