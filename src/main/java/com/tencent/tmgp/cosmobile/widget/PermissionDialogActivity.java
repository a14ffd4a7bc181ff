/*
 * Shows a small, fixed-size, centred activity used as a permission prompt, configured entirely
 * from the launching intent plus one static span. Callers use startActivity, which packs title,
 * content, hint and a DialogState into extras and keeps any SpannableString in a static field;
 * init then inflates the layout, and setContent reads the extras back and picks which buttons
 * show. Button taps go to the static DoPermissionClick set with setDoClickListener, which must be
 * registered before a user can tap. The activity finishes itself whenever the ExitPermissionDialog
 * broadcast sent by dismiss arrives, and the receiver for it is registered on each resume.
 */
package com.tencent.tmgp.cosmobile.widget;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.tools.PreferenceUtil;
import com.tencent.tmgp.cosmobile.tools.Typefaces;
import com.u8.sdk.U8SDK;

public class PermissionDialogActivity extends Activity{
	private Context mContext;
	private TextView mtvTitle,mtvContent, mtvOk, mtvOk2, mtvCancel, mtvNetstate;
	/**
	 * Selects the button layout that setContent builds: retry plus quit, a single confirm button,
	 * or settings plus quit.
	 */
	public enum DialogState{
		RETRY_CANCEL,
		OK,
		SETTING_EXIT
	}
	/**
	 * Shared by every instance and read by both click listeners at tap time, so replacing it also
	 * changes what an already open dialog reports to.
	 */
	public static DoPermissionClick mDoClick;
	private DialogState mDialogType;
	/**
	 * Overwritten on every startActivity call, so passing null there makes the next dialog fall
	 * back to the plain content extra.
	 */
	private static SpannableString mSs;
	public interface DoPermissionClick{
		 void afterDo();
		 void afterCancel();
	}
	/**
	 * Any matching broadcast just finishes this activity; the intent carries no data.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitPermissionDialog");
		// From API 26 the three-argument overload is used with the not-exported flag; older
		// versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			registerReceiver(broadcastReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(broadcastReceiver,intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
	/**
	 * Closes any open permission dialog by broadcasting the action its receiver listens for; the
	 * given activity is only used to send the broadcast.
	 */
	public static void dismiss(Activity activity){
		Intent intent = new Intent();
		intent.setAction("ExitPermissionDialog");
		activity.sendBroadcast(intent);
	}
	protected void init() {
		View view = View.inflate(this, R.layout.cos_permission_dialog, null);
		this.setContentView(view);
		mtvTitle = (TextView) view.findViewById(R.id.tv_title);
		mtvContent = (TextView) view.findViewById(R.id.tv_content);
		mtvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		mtvOk = (TextView) view.findViewById(R.id.tv_ok);
		mtvOk2 = (TextView) view.findViewById(R.id.tv_ok2);
		mtvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		mtvNetstate = (TextView) view.findViewById(R.id.tv_netstate);

		// Exactly one channel ID switches every text view to the bundled Lato font; a null channel
		// ID would throw at equals.
		if(U8SDK.getInstance().getTDChannelID().equals("he_vietnam")){
			Typeface tf = Typefaces.get(this, "fonts/Lato-Regular.ttf");
			mtvTitle.setTypeface(tf);
			mtvContent.setTypeface(tf);
			mtvOk.setTypeface(tf);
			mtvOk2.setTypeface(tf);
			mtvCancel.setTypeface(tf);
			mtvNetstate.setTypeface(tf);
		}

		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sizes are in dp, so the pixel size follows the screen density: at density 2.0 the window
		// is 884 x 468 px, truncated by the int cast.
		lp.width = (int) (442 * getDensity());
		lp.height = (int) (234 * getDensity());
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		setContent();
	}
	
	 /**
	  * Reads the extras written by startActivity; if the activity starts without extras, getExtras
	  * returns null and the first getString throws.
	  */
	 public void setContent(){
		 Bundle mBundle = this.getIntent().getExtras();
		 String content = mBundle.getString("content");
		 String title = mBundle.getString("title");
		 String netState = mBundle.getString("hint");
		 mDialogType = (DialogState)mBundle.getSerializable("type");
		 mtvTitle.setText(title);
		 mtvNetstate.setText(netState);
		 if(mSs!=null){
			 mtvContent.setText(mSs);
		 }else{
			 mtvContent.setText(content);
		 }

		 // A null or unmatched type leaves the layout's default button texts and visibility
		 // untouched.
		 if(mDialogType == DialogState.RETRY_CANCEL){
			 mtvOk2.setVisibility(View.GONE);
			 mtvOk.setText(R.string.permission_retry);
			 mtvCancel.setText(R.string.permission_quit);
		 }else if(mDialogType == DialogState.OK){
			 mtvOk2.setVisibility(View.VISIBLE);
			 mtvOk2.setText(R.string.ok);
			 mtvOk.setVisibility(View.GONE);
			 mtvCancel.setVisibility(View.GONE);
		 }else if(mDialogType == DialogState.SETTING_EXIT){
			 mtvOk2.setVisibility(View.GONE);
			 mtvOk.setText(R.string.permission_setting);
			 mtvCancel.setText(R.string.permission_quit);
		 }
		 
		 // Cancel and the single OK button share onClickListener, so in OK mode tapping OK reports
		 // afterCancel; only mtvOk reports afterDo.
		 mtvCancel.setOnClickListener(onClickListener);
		 mtvOk2.setOnClickListener(onClickListener);
		 mtvOk.setOnClickListener(onOkClickListener);
	 }

	/**
	 * The span travels through a static field rather than the bundle, so it is not part of the
	 * intent.
	 */
	public static void startActivity(String content, String netState, String title,
									 SpannableString ss, DialogState state, Context context){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			bundle.putString("hint", netState);
			bundle.putString("title", title);
			mSs = ss;
			bundle.putSerializable("type", state);
			intent.putExtras(bundle);
			intent.setClass(context, PermissionDialogActivity.class);
			context.startActivity(intent);
	}

	public void setContentBySpan(SpannableString ss){
		mtvContent.setText(ss);
	}
	 
	public static void setDoClickListener(DoPermissionClick  mDoClick) {
		PermissionDialogActivity.mDoClick = mDoClick;
	}
	
	 /**
	  * Records under NEED_POP_PERMESSION_DIALOG that the dialog was shown, then reports cancel;
	  * with no listener set, nothing happens, not even the preference write. The dialog is not
	  * finished here, so the listener or a dismiss broadcast must close it.
	  */
	 View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mDoClick != null) {
				PreferenceUtil.putString(PermissionDialogActivity.this,"NEED_POP_PERMESSION_DIALOG","IS_SHOWED");
				mDoClick.afterCancel();
			}
			
		}
	};
	 /**
	  * Reports the confirm action (retry or open settings) to the listener; like cancel, it leaves
	  * closing the dialog to the caller.
	  */
	 View.OnClickListener onOkClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mDoClick != null) {
				mDoClick.afterDo();
			}
			
		}
	};

	private float getDensity() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.density;
	}
}
