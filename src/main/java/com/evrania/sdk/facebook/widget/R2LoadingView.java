/*
 * Shows a full-screen translucent dialog that holds only a centered spinner, built in code without
 * a layout file.
 */
package com.evrania.sdk.facebook.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 
 * Facebook登录界面的正在载入框
 * 
 */
public class R2LoadingView extends Dialog {

	public R2LoadingView(Activity act) {
		super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The Activity owns the dialog window, while the views are created with the application
		// context.
		initView(act.getApplicationContext());
	}

	private void initView(Context mContext) {
		// Outside touches do not close the dialog, so it stays up until code dismisses it or it is
		// cancelled by other means.
		setCanceledOnTouchOutside(false);

		FrameLayout myView = new FrameLayout(mContext);
		myView.setBackgroundColor(Color.TRANSPARENT);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		ProgressBar progressBar = new ProgressBar(mContext);
		progressBar.getIndeterminateDrawable().setColorFilter(
				Color.parseColor("#DE3F05"), PorterDuff.Mode.SRC_IN);
		myView.addView(progressBar, layoutParams);

		setContentView(myView);
	}
}
