/*
 * Adds a clear button to an EditText. The icon comes from the right compound drawable or a
 * platform fallback, a text watcher shows it only while the field has text, and a touch released
 * over the right padding area empties the field.
 */
package common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: the clear icon shows at the right end while the field has text, and a tap on
 * it empties the field. The layout's android:drawableRight is the icon when given.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Index 2 is the right drawable, in left, top, right, bottom order.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// The fallback has no bounds, and setCompoundDrawables draws nothing without bounds,
			// so it gets a square 1.2 times the text size; a 40px text size gives 48px.
			int size = (int) (getTextSize() * 1.2f);
			clearDrawable.setBounds(0, 0, size, size);
		}
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearIcon();
			}
		});
		// Runs once here so the field starts in the right state whether or not it already has
		// text.
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		// The other three drawables are kept; only the right one changes, so deleting the last
		// character makes length() 0 and removes the icon.
		setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Requiring the icon to be showing sends taps on an empty field to normal handling;
		// getTotalPaddingRight includes the icon width, so the hit area is the icon plus its
		// padding.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			// Clearing triggers the watcher, which hides the icon again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
