/*
 * A bottom dialog menu assembled entirely in the constructor. It fills in the title, adds one 48dp
 * row per choice with dividers, and sends choice taps and every kind of cancel to a MenuListener.
 * Positions count from 0: the destructive entry, when given, is 0 and the other titles follow. The
 * listener is read when the tap happens, so setting it after construction still works.
 */
package common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymeno.policeaffair.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择菜单: an optional title, the choices and a cancel button at the bottom of the
 * screen. A destructive title, when given, is the first choice, drawn in red. Choosing reports the
 * position and the choice's text and closes the sheet; the cancel button, back or a touch outside
 * report onCancel.
 */
public class IOSActionSheet extends Dialog {

	/**
	 * Texts in display order; the click handlers read them back by position.
	 */
	private final List<String> items = new ArrayList<String>();
	private MenuListener menuListener;

	public IOSActionSheet(Context context, String title, String cancelTitle, String destructiveTitle,
			List<String> otherTitles) {
		super(context, R.style.WidgetDialog);
		setContentView(R.layout.widget_action_sheet);
		// A touch outside cancels the dialog, which reaches onCancel through the cancel listener
		// set below.
		setCanceledOnTouchOutside(true);

		TextView titleTv = (TextView) findViewById(R.id.widget_sheet_title);
		// A null or empty title leaves the title view as the layout defines it.
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		}

		// Only null means no destructive entry; an empty string still adds a row.
		if (destructiveTitle != null) {
			items.add(destructiveTitle);
		}
		if (otherTitles != null) {
			items.addAll(otherTitles);
		}
		LinearLayout itemsLl = (LinearLayout) findViewById(R.id.widget_sheet_items);
		// 48dp converted to pixels for the current density, for example 144px at density 3.
		int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				context.getResources().getDisplayMetrics());
		for (int i = 0; i < items.size(); i++) {
			// Dividers go between rows, and above the first row only when the title is visible, so
			// a sheet without a title has no line at its top edge.
			if (i > 0 || titleTv.getVisibility() == View.VISIBLE) {
				View line = new View(context);
				line.setBackgroundResource(R.color.widget_divider);
				itemsLl.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView itemTv = new TextView(context);
			itemTv.setGravity(Gravity.CENTER);
			itemTv.setTextSize(17);
			itemTv.setText(items.get(i));
			// The red colour applies only at position 0 and only when a destructive title was
			// given; without one, position 0 is the first of otherTitles and uses the plain
			// colour.
			itemTv.setTextColor(context.getResources().getColor(destructiveTitle != null && i == 0
					? R.color.widget_sheet_destructive : R.color.widget_sheet_item));
			// A final copy of i, because the click handler needs a fixed value.
			final int position = i;
			itemTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss rather than cancel, so choosing an item does not also report
					// onCancel.
					dismiss();
					if (menuListener != null) {
						menuListener.onItemSelected(position, items.get(position));
					}
				}
			});
			itemsLl.addView(itemTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		}

		TextView cancelTv = (TextView) findViewById(R.id.widget_sheet_cancel);
		// A null or empty cancel title falls back to 取消.
		cancelTv.setText(TextUtils.isEmpty(cancelTitle) ? "取消" : cancelTitle);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() dismisses the dialog and fires the OnCancelListener below, the same
				// path as back and outside touches.
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (menuListener != null) {
					menuListener.onCancel();
				}
			}
		});

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// A full-width window sized to its content and pinned to the bottom of the screen.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setMenuListener(MenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public interface MenuListener {
		/**
		 * item is the chosen entry's String text.
		 */
		void onItemSelected(int position, Object item);

		void onCancel();
	}
}
