/*
 * Shows a URL in a fixed-size, centred dialog with an optional title and a close icon. The
 * three-argument constructor stores the url and title and runs init, which inflates the layout,
 * sizes the window, configures the WebView and starts loading; the one-argument constructor leaves
 * url and title null. Every finished page load calls the main activity's setIconDisable.
 */
package com.tencent.tmgp.cosmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.R;

public class PopWebViewActivity extends Dialog {
	private Context mContext;
	private String url, title;

	public PopWebViewActivity(Context context) {
		super(context);
		mContext = context;
	}

	public PopWebViewActivity(Context context, String url, String title) {
		super(context, R.style.cos_activity_Dialog);

		mContext = context;
		this.url = url;
		this.title = title;
		init();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	protected void init() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwebview_layout, null);

		setContentView(view);

		TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
		// A null or empty title keeps the layout's default text.
		if (title != null && !title.equals("")) {
			tvTitle.setText(title);
		}

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The 500 x 320 dp size is converted with the main activity's density, giving 1000 x 640
        // px at density 2.0.
        lp.width = (int)(500 * getDensity());
        lp.height = (int)(320 * getDensity());
        lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);

		final WebView webView = (WebView)view.findViewById(R.id.web_pop);
		ImageView imgClose = (ImageView)view.findViewById(R.id.close_iv);

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		webView.setHorizontalScrollBarEnabled(false); // 水平不显示小方块
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块

		// web settings
		WebSettings webSettings = webView.getSettings();
		// Password and form-data saving are off, JavaScript is on, and zoom is disabled for this
		// popup.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setUseWideViewPort(true);
		String userAgent = webSettings.getUserAgentString();
		userAgent += " cosmobile/1.0";
		webSettings.setUserAgentString(userAgent);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every page load in this WebView, including later navigations, not
				// only the first.
				COSActivity.mActivity.setIconDisable();
			}
		});

		// Load errors are printed, and the dialog stays on screen.
		try {
			webView.loadUrl(url);
		}
		catch (UnsatisfiedLinkError ule) {
			ule.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		catch (Throwable tw) {
			tw.printStackTrace();
		}
	}

	private float getDensity() {
		DisplayMetrics dm = COSActivity.mActivity.getResources().getDisplayMetrics();
		return dm.density;
	}
}
