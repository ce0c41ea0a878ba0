/*
 * Builds a loading dialog by inflating a fixed layout into a CustomProgressDialog themed with
 * R.style.Dialog. The Builder keeps the Activity, which serves both as the dialog's context and as
 * the inflater source. Each create() call returns a new dialog instance.
 */
package common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.cymeno.policeaffair.R;

/**
 *描述：通用的加载mydialog
 * 
 */

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Activity activity;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomProgressDialog create() {
			// instantiate the dialog with the custom Theme
			final CustomProgressDialog dialog = new CustomProgressDialog(activity, R.style.Dialog);
			// Inflated with a null parent, so layout params on the XML root are ignored, and the
			// WRAP_CONTENT params passed to addContentView size the view instead.
			View layout = LayoutInflater.from(activity).inflate(R.layout.common_custom_progress_dialog, null);
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}
		
		/**
		 * Spins the view one full turn every 3000 ms around its own centre (0.5, 0.5 relative to
		 * itself), repeating without end at constant speed until the view's animation is cleared.
		 */
		private void startRotateAnimation(final View view) {
			RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(3000);
			rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置无限循环
			LinearInterpolator lin = new LinearInterpolator();// 设置插值器
			rotateAnimation.setInterpolator(lin);// 匀速
			view.startAnimation(rotateAnimation);
		}

	}
}
