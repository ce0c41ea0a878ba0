package common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比决定高度的图片: with a ratio set, the height is the measured width times the ratio.
 */
public class DynamicHeightImageView extends ImageView {

	private double heightRatio;

	public DynamicHeightImageView(Context context) {
		this(context, null);
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Height divided by width; 0 or less measures as a plain ImageView.
	 */
	public void setHeightRatio(double ratio) {
		if (ratio != heightRatio) {
			heightRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (heightRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, (int) (width * heightRatio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
