/*
 * Shows a centred, fixed-size dialog activity whose title, body, optional status line and single
 * button text come from intent extras packed by the static startActivity. The visible button does
 * not close the dialog; it calls the static DoPermissionClick callback that setDoClickListener
 * stores for all instances. Closing is done by the static dismiss, which broadcasts the
 * "ExitPermissionDialog" action that the receiver registered in onResume answers by finishing the
 * activity. The callback should be set before the user taps, and dismiss has an effect only while
 * a dialog has passed onResume and is not yet destroyed.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.tools.Typefaces;
import com.u8.sdk.utils.ResourceHelper;

public class PermissionDialogActivity extends Activity {
	private Context mContext;

    private static SpannableString mSs;
    private TextView mtvTitle;
    private TextView mtvContent;
    private TextView mtvOk;
    private TextView mtvCancel;
    private TextView mtvOk2;

    private TextView mtvNetstate;

    /**
     * Static, so one callback serves every dialog instance. It stays null until setDoClickListener
     * runs, and while it is null a tap does nothing.
     */
    public static DoPermissionClick mDoClick;

	public void onResume() {
		super.onResume();
		// Listens only for the action string that dismiss broadcasts, so the two must stay
		// identical.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitPermissionDialog");
		// The three-argument registerReceiver overload exists from API 26. The
		// RECEIVER_NOT_EXPORTED flag marks the receiver as not exported.
		if (Build.VERSION.SDK_INT >= 26) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else {
			registerReceiver(broadcastReceiver, filter);
		}
	}
 
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Finishes the activity on any intent that matches the filter, which is the broadcast sent by
	 * dismiss.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			finish();
		}
	};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.e("s6", "PermissionDialogActivity-------oncreate");

		init();
    }

	/**
	 * Needs only an Activity to send from. Any dialog whose receiver is registered at that moment
	 * finishes.
	 */
	public static void dismiss(Activity act) {
		Intent intent = new Intent();
		intent.setAction("ExitPermissionDialog");
		act.sendBroadcast(intent);
	}

    /**
     * Layout and view ids are looked up by name through ResourceHelper, so the layout must contain
     * all six ids or the typeface calls below fail on a null view.
     */
    protected void init() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View dialogView = (View) inflater.inflate(ResourceHelper.getIdentifier(
				PermissionDialogActivity.this, "R.layout.cos_permission_dialog"), null);

		setContentView(dialogView);

		Typeface tf = Typefaces.get(this, "fonts/font_wh.ttf");

		mtvTitle = dialogView.findViewById(ResourceHelper.getIdentifier(PermissionDialogActivity.this, "R.id.tv_title"));
		mtvTitle.setTypeface(tf);
        mtvContent = dialogView.findViewById(ResourceHelper.getIdentifier(PermissionDialogActivity.this, "R.id.tv_content"));
        // Makes the body scrollable inside the fixed window height, so long text can still be
        // read.
        mtvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mtvContent.setTypeface(tf);
        mtvOk = dialogView.findViewById(ResourceHelper.getIdentifier(PermissionDialogActivity.this, "R.id.tv_ok"));
        mtvOk.setTypeface(tf);
        mtvOk2 = dialogView.findViewById(ResourceHelper.getIdentifier(PermissionDialogActivity.this, "R.id.tv_ok2"));
        mtvOk2.setTypeface(tf);
        mtvCancel = dialogView.findViewById(ResourceHelper.getIdentifier(PermissionDialogActivity.this, "R.id.tv_cancel"));
        mtvCancel.setTypeface(tf);

        mtvNetstate = dialogView.findViewById(ResourceHelper.getIdentifier(PermissionDialogActivity.this, "R.id.tv_netstate"));
        // Hidden by default; setContent shows it only when a spanString extra was supplied.
        mtvNetstate.setVisibility(View.GONE);

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
        // The window is 385 by 204 density-independent units, converted to pixels. For example, a
        // density of 2.0 gives 770 by 408 pixels, and the fractional part is truncated by the int
        // cast.
        float density = getDensity();
        wl.width = (int) (385 * density);
        wl.height = (int) (204 * density);

		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);

        setContent();

    }
	
	/**
	 * Expects the extras bundle that startActivity builds. Only tv_ok2 is shown, and tv_ok and
	 * tv_cancel are hidden, so the dialog always has exactly one button.
	 */
	public void setContent(){
		Bundle bundle=this.getIntent().getExtras();
		String content = bundle.getString("content");
		String title = bundle.getString("title");
		String ok = bundle.getString("ok");
		String spanString = bundle.getString("spanString");

		mtvTitle.setText(title);
		// A null spanString keeps the status line hidden; an empty string still shows it, with no
		// text.
		if (spanString != null) {
			mtvNetstate.setVisibility(View.VISIBLE);
			mtvNetstate.setText(spanString);
		}

		mtvContent.setText(content);
		mtvOk2.setVisibility(View.VISIBLE);
		mtvOk2.setText(ok);
		mtvOk.setVisibility(View.GONE);
		mtvCancel.setVisibility(View.GONE);


		mtvOk2.setOnClickListener(onClickListener);
		
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Calls afterCancel even though the button shows the ok text. Any follow-up, including
			// dismissing the dialog, is up to the callback.
			if (mDoClick != null) {
				mDoClick.afterCancel();
			}
		}
	};

    /**
     * 调用入口
     */
    public static void startActivity(String content, String title, String spanString, String ok,
                                  Context context) {
    	// Every value is stored even when null, so setContent reads back the same null and, for
    	// spanString, leaves the status line hidden.
    	Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("content",content);
		bundle.putString("title", title);
		bundle.putString("ok", ok);
		bundle.putString("spanString", spanString);
		intent.putExtras(bundle);
		// The Context may be a non-activity context. Android then requires FLAG_ACTIVITY_NEW_TASK,
		// which is not set here.
		intent.setClass(context, PermissionDialogActivity.class);
		context.startActivity(intent);
    }
    
    /**
     * Replaces the plain content with styled text. It needs init to have run first, because
     * mtvContent is assigned there.
     */
    public void setContentBySpan(SpannableString ss){
		mtvContent.setText(ss);
	}

    public static void setDoClickListener(DoPermissionClick dc) {
        mDoClick = dc;
    }

    private float getDensity() {
        // Pixels per density-independent unit; init multiplies by it to size the window.
        float density = getResources().getDisplayMetrics().density;
        return density;
    }

    public interface DoPermissionClick {
        /**
         * 点击取消后执行
         */
        public void afterCancel();
    }
}
