package common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymeno.policeaffair.R;

/**
 * 页面顶部标题栏: a back view on the left, the title in the middle and a text button on the right.
 *
 * Layout attributes (xmlns:app="http://schemas.android.com/apk/res-auto"): app:barTitle,
 * app:barRightText, app:barShowLeft (false hides the back view). The back view finishes the
 * activity until setLeftViewOnClickListener replaces that. The right view is a TextView placed in
 * this RelativeLayout at the bar's full height; it is empty until text is given.
 */
public class TopTitleBar extends RelativeLayout {

	private TextView leftView, titleView, rightView;
	private final int barHeight;

	public TopTitleBar(Context context) {
		this(context, null);
	}

	public TopTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		barHeight = getResources().getDimensionPixelSize(R.dimen.widget_title_bar_height);
		LayoutInflater.from(context).inflate(R.layout.widget_top_title_bar, this, true);
		leftView = (TextView) findViewById(R.id.widget_title_left);
		titleView = (TextView) findViewById(R.id.widget_title_text);
		rightView = (TextView) findViewById(R.id.widget_title_right);
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.theme_color));
		}

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopTitleBar);
		titleView.setText(a.getString(R.styleable.TopTitleBar_barTitle));
		rightView.setText(a.getString(R.styleable.TopTitleBar_barRightText));
		leftView.setVisibility(a.getBoolean(R.styleable.TopTitleBar_barShowLeft, true) ? View.VISIBLE : View.GONE);
		a.recycle();

		leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context c = getContext();
				while (!(c instanceof Activity) && c instanceof ContextWrapper) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				if (c instanceof Activity) {
					((Activity) c).finish();
				}
			}
		});
	}

	/**
	 * Without an exact height from the layout the bar takes its standard height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public TextView getLeftView() {
		return leftView;
	}

	public TextView getRightView() {
		return rightView;
	}

	public void setLeftViewOnClickListener(OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	public void setRightViewOnClickListener(OnClickListener listener) {
		rightView.setOnClickListener(listener);
	}

	/**
	 * A disabled right view ignores taps and is drawn faded.
	 */
	public void setRightViewEnabled(boolean enabled) {
		rightView.setEnabled(enabled);
		rightView.setAlpha(enabled ? 1f : 0.5f);
	}
}
