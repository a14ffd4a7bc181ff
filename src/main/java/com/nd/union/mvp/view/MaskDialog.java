/*
 * Dialog with no content layout that only covers the activity with the base full-screen window,
 * logging when it is created, shown and dismissed.
 */
package com.nd.union.mvp.view;

import android.app.Activity;
import android.os.Bundle;

import com.nd.union.util.LogUtils;

public class MaskDialog extends BaseDialog {

	public MaskDialog(Activity context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("MaskDialog onCreate...");
	}

	@Override
	public void show() {
		super.show();
		LogUtils.d("MaskDialog show...");
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		LogUtils.d("MaskDialog dismiss...");
	}

}
