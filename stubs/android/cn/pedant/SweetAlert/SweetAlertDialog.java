/*
 * Stub: stands in for the SweetAlert library's SweetAlertDialog (cn.pedant.SweetAlert), which no
 * registry here serves. A plain Dialog built in code: a title, a content text, a spinning progress
 * bar (PROGRESS_TYPE only), and a cancel and a confirm button (none in PROGRESS_TYPE; cancel only
 * once a cancel text or listener is set). A button calls its listener with the dialog, or
 * dismisses the dialog when it has none.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int PROGRESS_TYPE = 3;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private int alertType;
	private boolean showCancel;
	private final TextView titleView;
	private final TextView contentView;
	private final ProgressBar progressBar;
	private final Button confirmButton;
	private final Button cancelButton;
	private final ProgressHelper progressHelper;
	private OnSweetClickListener confirmListener;
	private OnSweetClickListener cancelListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		titleView = new TextView(context);
		titleView.setTextSize(20);
		contentView = new TextView(context);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		confirmButton = new Button(context);
		confirmButton.setText("确定");
		buttons.addView(cancelButton);
		buttons.addView(confirmButton);
		root.addView(progressBar);
		root.addView(titleView);
		root.addView(contentView);
		root.addView(buttons);
		setContentView(root);
		progressHelper = new ProgressHelper(progressBar);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(SweetAlertDialog.this);
				} else {
					// Dismisses at once, unlike the library, which plays an exit animation through
					// dismissWithAnimation.
					dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		setTitleText(null);
		setContentText(null);
		changeAlertType(alertType);
	}

	public SweetAlertDialog setTitleText(String text) {
		titleView.setText(text);
		titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentView.setText(text);
		contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmButton.setText(text);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelButton.setText(text);
		showCancel = true;
		return changeAlertType(alertType);
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		showCancel = true;
		return changeAlertType(alertType);
	}

	public SweetAlertDialog changeAlertType(int alertType) {
		this.alertType = alertType;
		// Only the progress type changes the layout here. ERROR_TYPE and SUCCESS_TYPE show no
		// icon, unlike the library, which draws a cross or a tick.
		boolean progress = alertType == PROGRESS_TYPE;
		progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
		confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
		cancelButton.setVisibility(!progress && showCancel ? View.VISIBLE : View.GONE);
		return this;
	}

	public ProgressHelper getProgressHelper() {
		return progressHelper;
	}
}
