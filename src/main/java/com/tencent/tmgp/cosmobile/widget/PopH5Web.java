/*
 * Hosts a web page in a full-screen dialog that cannot be cancelled, and bridges that page to the
 * native game. The constructor runs init, which hides the system bars, configures a static
 * WebView, exposes CosBoxJSObject to the page as the JavaScript object Cos, and loads the URL.
 * Page script calls native code through that object for sharing, file writes, messages and
 * closing, while native code pushes messages back through sendMsgToWeb. The static webView and
 * dialog fields track the current popup: init sets both, destroryWeb clears the WebView after
 * notifying native code, and dismiss clears dialog.
 */
package com.tencent.tmgp.cosmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.GL2JNILib;
import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.msdk.MsdkFunc;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tvsdk.TvSdkTools;
import com.u8.sdk.U8SDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class PopH5Web extends Dialog {
	private Context mContext;
	private static WebView webView;
	private String url;
	private ImageButton closeBtn;
	private ProgressBar webview_pb;
	/**
	 * Points at the last dialog whose init ran and is reset to null by dismiss, so a non-null
	 * value means a popup is showing.
	 */
	public static Dialog dialog = null;
	
	public PopH5Web(Context context, String url) {
		super(context, R.style.activity_h5_fullScreen);
		mContext = context;
		this.url = url;
		init();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * Cached across instances; 0 means not yet read or the lookup failed, and in either case the
	 * next call tries again.
	 */
	private static int statusBarHeight = 0;
	private int getStatusBarHeight() {
		if (statusBarHeight == 0)
		{
			try {
			    // Reads the internal dimen resource id by reflection, then converts it to pixels
			    // with this context's resources; any failure is printed and leaves the cache at 0.
			    Class<?> c = Class.forName("com.android.internal.R$dimen");
			    Object obj = c.newInstance();
			    Field field = c.getField("status_bar_height");
			    int x = Integer.parseInt(field.get(obj).toString());
			    statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
			} catch (Exception e1) {
			    e1.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	
	/**
	 * Combines flags that let content draw behind the bars with flags that hide them; KITKAT and
	 * later add immersive mode so the bars stay hidden until the user swipes, while older versions
	 * only switch to low-profile mode.
	 */
	private void hideSystemUI()
	{
		int uiFlags =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    		    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    		    | View.SYSTEM_UI_FLAG_FULLSCREEN;
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		  { 
			  uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE; 
		  }
		  else
		  {
			  uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		  }
		  getWindow().getDecorView().setSystemUiVisibility(uiFlags);
	}
	
	protected void init() {
		dialog = this;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.poph5view_layout, null);

		setContentView(view);
		// The back key cannot close the popup; it closes through destroryWeb or dismiss.
		setCancelable(false);

		Window dialogWindow = this.getWindow();
        dialogWindow.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; 
        // From API 28, content may extend into display cutouts on the short edges; the system UI
        // flags set here are then replaced by hideSystemUI below, which runs on the same decor
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        	lp = dialogWindow.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialogWindow.setAttributes(lp);
            
            int orientation = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            orientation |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            orientation |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            orientation |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(orientation);
        }	 
        dialogWindow.setAttributes(lp);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
        {
        	hideSystemUI(); 
        }
		
		// Kept in the static field so that sendMsgToWeb and destroryWeb can reach it without an
		// instance.
		webView = (WebView)view.findViewById(R.id.web_pop);
		webView.setBackgroundColor(android.R.color.transparent);//WebView背景透明效果
		//get the webView's perference
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);
		setting.setSupportMultipleWindows(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setting.setDisplayZoomControls(false);
		}
		
		setting.setTextZoom(100);
		setting.setLoadWithOverviewMode(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);
		setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Appends an app marker to the default user agent, so requests from this popup can be told
		// apart from ordinary browser traffic.
		String userAgent = setting.getUserAgentString();
		userAgent += " cosmobile/1.0";
		setting.setUserAgentString(userAgent);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		
		//set the scaling size according to the user's machine screen's resolution
		int density = mContext.getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch(density){
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        setting.setDefaultZoom(zoomDensity);
        
        closeBtn = (ImageButton) view.findViewById(R.id.pop_close_btn);
		// The close button starts hidden, so pages close the popup through Cos.closeTv.
		closeBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener(){
			public void  onClick(View v) {
				destroryWeb();
			}
		  });
		//set listener
		webView.setWebChromeClient(new WebChromeClient(){
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
		// Every @JavascriptInterface method of this object becomes callable from page script as
		// Cos.methodName.
		webView.addJavascriptInterface(new CosBoxJSObject(), "Cos");

		// Load errors, including linkage errors, are printed, and the popup stays open with
		// whatever the WebView shows.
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

	/**
	 * The work is posted to the main activity's UI thread because JavaScript interface calls
	 * arrive on a WebView background thread. Native code receives onWebViewClose only while the
	 * static WebView is set, so a second call skips the notification but still dismisses.
	 */
	public void destroryWeb() {
		COSActivity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					try {
						GL2JNILib.onWebViewClose();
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
					webView = null;
				}

				dismiss();
			}
		});
	}

	/**
	 * These methods run on the WebView's JavaScript thread, not the UI thread, and receive their
	 * arguments exactly as the page passes them.
	 */
	public class CosBoxJSObject {
		@JavascriptInterface
		public void showShareByPath(final String path, final String content,final String titleName, final String titlePath, final String imgurl,final int flag ) {
			// The path argument is not used, and titlePath is passed in two positions.
			MsdkFunc.share(flag,titleName,titlePath,content,titlePath,imgurl);
		}
		 @JavascriptInterface
		 public void getShareParams(final String path, final String content,final String titleName, final String titlePath, final String imgurl, final int flag) {
			 	ShareParams.shareParams = new ShareParams();
			 	ShareParams.shareParams.setContent(content);
			 	ShareParams.shareParams.setFlag(flag);
			 	ShareParams.shareParams.setImgurl(imgurl);
			 	ShareParams.shareParams.setPath(path);
			 	ShareParams.shareParams.setTitlePath(titlePath);
			 	ShareParams.shareParams.setTitlename(titleName);
		 }
		@JavascriptInterface
		public boolean setBaseToImgPath(final String strBase, final String sharename){
			String shareDir = ConstUtil.mStrWorkDir + File.separator + "share";
			String file = shareDir + File.separator + sharename;
			byte[] data = Base64.decode(strBase, Base64.DEFAULT);
			for (int i =0;i<data.length;++i){
				if (data[i]<0){
					data [i] = (byte) (data[i]+256);
				}
			}
			try {
				String basePath = new File(shareDir).getCanonicalPath();
				String targetPath = new File(file).getCanonicalPath();
				// Canonical paths resolve '..' segments and links, so a name such as '../x.png'
				// that resolves outside the share folder returns false before anything is written.
				if (!targetPath.startsWith(basePath + File.separator)) {
					return false;
				}
				// The share folder must already exist; if it is missing, FileOutputStream throws
				// FileNotFoundException and the method returns false.
				OutputStream stream = new FileOutputStream(file);
				stream.write(data);
				stream.flush();
				stream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		@JavascriptInterface
		public void sendMsgToClient(final String jsonMsg) {
			GL2JNILib.sendMsgToClient(jsonMsg);
		}
		@JavascriptInterface
    	public void towardWeb(String msg){
    		// Opens the given URI with whatever app handles ACTION_VIEW, started from the main
    		// activity.
    		Uri uri = Uri.parse(msg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            COSActivity.mActivity.startActivity(intent);
    	}
		
		@JavascriptInterface
        public String createAuthorization(String host,String path,String t){
            return TvSdkTools.createAuthorization(host,path,t);
        }

        @JavascriptInterface
        public String getCookie(String name,String strFlag){
            return TvSdkTools.getCookie(strFlag);
        }

		@JavascriptInterface
		public void startCsRec() {
		}

		@JavascriptInterface
		public void closeTv() {
			destroryWeb();
		}

		@JavascriptInterface
		public String getChannelId(){
			// Returns the current channel number as a decimal string.
			return String.valueOf(U8SDK.getInstance().getCurrChannel());
		}
	}

	/**
	 * Does nothing while no WebView is set; otherwise it calls the page's global sendMsgToWeb
	 * function on the UI thread with the escaped text as its single string argument, so the value
	 * a'b is sent as sendMsgToWeb('a\'b').
	 */
	public static void sendMsgToWeb(final String params) {
		if (webView != null) {
			COSActivity.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:sendMsgToWeb('" + escapeJs(params) + "')");
				}
			});
		}
	}

	// escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// Null passes through unchanged, and the concatenation in sendMsgToWeb then sends the
		// literal text null.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added afterwards for quotes and line
		// breaks are not doubled again.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Clears the static reference so that callers see no open popup; the static webView is cleared
	 * only by destroryWeb.
	 */
	public void dismiss() {
		super.dismiss();

		dialog = null;
	}
	
	private float getDensity() {
		DisplayMetrics dm = COSActivity.mActivity.getResources().getDisplayMetrics();
		return dm.density;
	}	
}
