/*
 * Shows a dialog listing the given strings as centered text rows above confirm and cancel buttons,
 * and reports which button was tapped to an OnChoiceListener. The constructor inflates the layout,
 * adds one TextView per string, measures each one and sizes the window to the widest row plus a
 * margin, capped at 70% of the screen width. Layout, style and view ids are looked up by name at
 * run time through ResourceIdUtil.
 */
package com.evrania.sdk.r2login.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.DimensionUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;

public class LoginChoiceDialog extends Dialog implements View.OnClickListener {

	/**
	 * Margin in dip added to the widest row width when sizing the window.
	 */
	public static int SPACE_IN_DIP = 20;

	public static interface OnChoiceListener {
		public void onCancel();

		public void onConfirm();
	}

	public View mainView;
	private LinearLayout dialogContent;
	private Button confirmButton;
	private Button cancelButton;

	public OnChoiceListener onChoiceListener;

	public LoginChoiceDialog(Context context, String[] data) {
		super(context,
				ResourceIdUtil.getStyleId(context, "r2_base_dialog_style"));
		LayoutInflater inflater = LayoutInflater.from(context);
		mainView = inflater
				.inflate(ResourceIdUtil.getLayoutId(context,
						"r2_login_login_choice_view"), null);
		setContentView(mainView);
		// Back and outside touches do not close the dialog, and onClick never dismisses it, so the
		// listener must.
		setCancelable(false);
		dialogContent = (LinearLayout) findViewById(ResourceIdUtil.getId(
				context, "r2_base_dialog_content"));

		confirmButton = (Button) findViewById(ResourceIdUtil.getId(context,
				"r2_login_dialog_confirm_btn"));
		cancelButton = (Button) findViewById(ResourceIdUtil.getId(context,
				"r2_login_dialog_cancel_btn"));

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// max stays 0 when data is null or empty, leaving the layout's default width.
		int max = 0;
		if ((data != null) && (data.length > 0)) {
			int l = data.length;
			for (int i = 0; i < l; i++) {
				TextView item = new TextView(context);
				item.setText(data[i]);
				item.setTextColor(Color.parseColor("#ff626262"));
				item.setTextSize(18);
				item.setGravity(Gravity.CENTER);

				// Measured before being added to the layout, so the width depends only on the text
				// and text size.
				int textWidth = getViewWidth(item);
				if (textWidth > max) {
					max = textWidth;
				}
				addViewToContent(item);
			}

			if (max != 0) {
				setDialogWidth(max);
			}
		}
	}

	public void addViewToContent(View addView) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogContent.addView(addView, params);
	}

	public int getViewWidth(View view) {
		int w = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		// UNSPECIFIED specs let the text take its natural unconstrained width; 5 px is then added
		// as slack.
		return view.getMeasuredWidth() + 5;
	}

	public void setDialogWidth(int w) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Example: a widest row of 300 px plus 20 dip at density 2 (40 px) gives 340; on a 480 px
		// screen the cap is 336, so the width becomes 336.
		lp.width = DimensionUtil.dip2px(this.getContext(), SPACE_IN_DIP) + w;
		int max = DimensionUtil.getScreenWidth(this.getContext());
		if (lp.width > (max * 0.7)) {
			lp.width = (int) (max * 0.7);
		}
	}

	public void setOnChoiceListener(OnChoiceListener choiceListener) {
		this.onChoiceListener = choiceListener;
	}

	@Override
	public void onClick(View v) {
		// Compares by identity against the two buttons, so clicks from any other view are ignored.
		if (confirmButton == v) {
			if (onChoiceListener != null) {
				onChoiceListener.onConfirm();
			}
		} else if (cancelButton == v) {
			// With no listener set, taps on either button do nothing.
			if (onChoiceListener != null) {
				onChoiceListener.onCancel();
			}
		}
	}
}
