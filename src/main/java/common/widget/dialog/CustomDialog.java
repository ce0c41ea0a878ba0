/*
 * Builds a dialog from one fixed layout: the Builder only stores the title, message, optional
 * content view and negative button text and listener, and createDialog applies them all at once to
 * a new CustomDialog. Setters called after createDialog do not change views already built, with
 * one exception: the button's click handler reads the Builder's listener field when tapped, not
 * when built.
 */
package common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymeno.policeaffair.R;

/**
 * 提示对话框: a title, a message, an optional content view and one negative button, built with
 * Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String negativeButtonText;
		private DialogInterface.OnClickListener negativeButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Shown under the message; null shows none.
		 */
		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		/**
		 * The listener gets BUTTON_NEGATIVE and dismisses the dialog itself; without a listener
		 * the button only dismisses it.
		 */
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonListener = listener;
			return this;
		}

		public CustomDialog createDialog() {
			// The layout must contain the title, message, content and negative ids looked up
			// below, since each findViewById result is used without a null check.
			final CustomDialog dialog = new CustomDialog(context, R.style.WidgetDialog);
			dialog.setContentView(R.layout.widget_custom_dialog);

			TextView titleTv = (TextView) dialog.findViewById(R.id.widget_dialog_title);
			titleTv.setText(title);
			// A null or empty title hides the row instead of leaving a blank line; the message row
			// below follows the same rule.
			titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

			TextView messageTv = (TextView) dialog.findViewById(R.id.widget_dialog_message);
			messageTv.setText(message);
			messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

			// The view is added to the container as is, so it must not already have a parent.
			if (contentView != null) {
				((LinearLayout) dialog.findViewById(R.id.widget_dialog_content)).addView(contentView);
			}

			TextView negativeTv = (TextView) dialog.findViewById(R.id.widget_dialog_negative);
			negativeTv.setText(negativeButtonText);
			// The handler holds the Builder and reads negativeButtonListener at tap time, so a
			// later setNegativeButton on the same Builder changes this dialog's button too.
			negativeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Exactly one path runs: with a listener the dialog stays open unless the
					// listener closes it.
					if (negativeButtonListener != null) {
						negativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					} else {
						dialog.dismiss();
					}
				}
			});
			return dialog;
		}
	}
}
