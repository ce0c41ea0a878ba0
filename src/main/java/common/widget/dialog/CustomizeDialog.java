/*
 * Wraps a themed Dialog in one of two layouts, chosen by mode at construction: a two-button dialog
 * or a pop-window with a close icon. Both layouts expose a LinearLayout that callers fill with
 * their own views, and clicks are reported to an optional CustomizeDialogListener. The setters
 * work on views found during construction, so the button setters need MODE_DIALOG; in pop-window
 * mode those button fields are never assigned. showDialog positions the window and then shows it.
 */
package common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymeno.policeaffair.R;

/**
 * dialog的封装和调用.
 * 
 *
 */

public class CustomizeDialog extends Dialog {

	/**
	 * A mode matching neither constant sets no content view, which leaves every view field null.
	 */
	public final static int MODE_DIALOG = 0x01, MODE_POPWINDOW = 0x02;

	private CustomizeDialogListener listener;
	private Context context;

	private TextView titleTv, commonCancelTv, commonConfirmTv;
	private View seperatorLine;
	private LinearLayout contentLl;

	private RelativeLayout titleLayout;

	public CustomizeDialog(Context context, int mode) {
		this(context, null, mode);
	}

	public CustomizeDialog(Context context,
			CustomizeDialogListener customizeDialogListener, int mode) {
		super(context, R.style.Dialog);

		this.context = context;
		this.listener = customizeDialogListener;

		if (mode == MODE_DIALOG) {
			initDialogViews();
		} else if (mode == MODE_POPWINDOW) {
			initPopWindowViews();
		}
	}

	private void initDialogViews() {
		setContentView(R.layout.view_dialog_diy);

		titleTv = (TextView) findViewById(R.id.dialog_title);
		titleLayout = (RelativeLayout) findViewById(R.id.dialog_title_layout);

		commonCancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
		commonConfirmTv = (TextView) findViewById(R.id.dialog_confirm_tv);

		contentLl = (LinearLayout) findViewById(R.id.ll_content);
		seperatorLine = findViewById(R.id.dialog_line_v);

		commonCancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel dismisses the dialog before notifying the listener, whereas the confirm
				// handler below does not dismiss, so the listener decides whether the dialog
				// closes.
				dismiss();
				if (listener != null) {
					listener.onNegativeClick(CustomizeDialog.this);
				}

			}
		});

		commonConfirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onPositiveClick(CustomizeDialog.this);
				}

			}
		});
	}
	
	private void initPopWindowViews(){
		setContentView(R.layout.view_popwindow);
		
		contentLl = (LinearLayout) findViewById(R.id.ll_content);
		ImageView closeIv = (ImageView) findViewById(R.id.iv_close);
		closeIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onNegativeClick(CustomizeDialog.this);
				}
			}
		});
		
		titleTv = (TextView) findViewById(R.id.txt_dialog_title);
		
	}

	public void setTitleText(final String title) {
		// Null or empty titles are ignored and the previous text stays. titleLayout is found only
		// in dialog mode, and the null check lets pop-window mode set its title too.
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
			if (titleLayout != null) {
				titleLayout.setVisibility(View.VISIBLE);
			}

		} 
	}

	public void setNegativeText(final String detail) {
		if (!TextUtils.isEmpty(detail)) {

			commonCancelTv.setText(detail);
		}
	}
	public void setNegativeTextColor(int color) {
		commonCancelTv.setTextColor(color);
	}
	public void setPositiveText(final String detail) {
		if (!TextUtils.isEmpty(detail)) {

			commonConfirmTv.setText(detail);
		}
	}
	
	public void setPositiveTextColor(int color) {
		commonConfirmTv.setTextColor(color);
	}

	/**
	 * Each view is appended after any added earlier, and null is ignored. This one-argument
	 * overload adds into the layout's content area rather than the window.
	 */
	public void addContentView(View view) {
		if (view != null)
			contentLl.addView(view);
	}

	/**
	 * 
	 * @param cancelable
	 *            如果为false， 只显示一个按钮
	 */
	@Override
	public void setCancelable(boolean cancelable) {
		// Besides blocking back-press cancelling, false hides the confirm button and its
		// separator, leaving only cancel. Passing true later does not make them visible again.
		super.setCancelable(cancelable);

		if (cancelable == false) {
			if (commonConfirmTv != null) {

				commonConfirmTv.setVisibility(View.GONE);
			}
			if (seperatorLine != null) {

				seperatorLine.setVisibility(View.GONE);
			}
		}
	}

	public void showDialog(int x , int y){
		windowDeploy(x, y);
		show();
	}

	/**
	 * x and y go into the window's layout params, where they act as offsets read according to the
	 * window's gravity. showDialog calls this before show().
	 */
	public void windowDeploy(int x, int y) {
		Window window = getWindow();
		window.setWindowAnimations(R.style.DialogWindowAnim); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = x; // 这两句设置了窗口的位置
		wl.y = y;
		window.setAttributes(wl);
	}
	
	/**
	 * Callbacks from the dialog; this class itself invokes only onPositiveClick and
	 * onNegativeClick.
	 */
	public interface CustomizeDialogListener {
		void onPositiveClick(CustomizeDialog dialog);

		void onNegativeClick(CustomizeDialog dialog);

		void onNeutralClick(CustomizeDialog dialog);
		
		void onInitDown(int selectedItem, CustomizeDialog dialog);
	}

}
