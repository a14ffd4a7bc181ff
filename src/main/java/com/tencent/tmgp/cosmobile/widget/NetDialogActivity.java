/*
 * Shows a dialog-sized activity with the message from the "content" extra and two buttons. Their
 * clicks go to a static DoClick callback rather than closing the activity. startActivity builds
 * the launching intent. The static dismiss sends an "ExitApp" broadcast, and each open instance's
 * receiver answers it with finish. Back presses and outside touches do not close the activity, so
 * it ends through that broadcast, a finish from elsewhere, or missing extras.
 */
package com.tencent.tmgp.cosmobile.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.R;

public class NetDialogActivity extends Activity
{
	/**
	 * This flag belongs to each instance. It records whether this instance registered its receiver.
	 */
	private boolean isRegisterListener = false;
	private Context mContext;

	/**
	 * Unregisters only when init registered, since unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	protected void onDestroy() {

		super.onDestroy();
		if(isRegisterListener){
			isRegisterListener = false;
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * Any intent matching the filter, which holds only "ExitApp", closes this instance.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		init();
	}
	/**
	 * The activity argument is used only to send the broadcast; every instance that registered in
	 * init finishes.
	 */
	public static void dismiss( Activity context){
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		context.sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		// back key is ignored
	}

	public interface DoClick {
		void afterDo();
		void afterCancel();
	}

	protected void init() {
		View view = View.inflate(this, R.layout.net_dialog, null);
		this.setContentView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);// 提示标题
		mtvContent = (TextView) view.findViewById(R.id.tv_content);//提示内容
		mtvOk = (TextView) view.findViewById(R.id.tv_ok);//确定按钮
		mtvCancel = (TextView) view.findViewById(R.id.tv_cancel);//取消按钮
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Example: a density of 2.0 gives a 770 × 408 pixel window.
		float dentisy = getDensity();
		lp.width = (int) (385 * dentisy); // 宽度
		lp.height = (int) (204 * dentisy); // 高度
		lp.gravity = Gravity.CENTER;
		// 当Window的Attributes改变时系统会调用此函数
		dialogWindow.setAttributes(lp);
		// The guard keeps a second init call from registering the same receiver twice.
		if(!isRegisterListener){
			isRegisterListener = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("ExitApp");
			// The overload that takes flags marks the receiver not exported.
			if (Build.VERSION.SDK_INT >= 26) {
				registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(broadcastReceiver, filter);
			}
		}
		setContent();
	}

	public void setContent(){
		Bundle bundle = getIntent().getExtras();//获取传递过来的数据
		// Without extras there is no message to show, so the activity closes at once.
		if(bundle==null){
			finish();
			return;
		}
		String content = bundle.getString("content");
		mtvContent.setText(content);
		mtvOk.setText(R.string.singlemode);
		mtvCancel.setText(R.string.btn_exit);
		mtvCancel.setOnClickListener(onClickListener);
		mtvOk.setOnClickListener(onOkClickListener);
	}
	/**
	 * Static, so one callback serves every instance and stays until replaced. Until
	 * setDoClickListener sets it, clicks do nothing.
	 */
	public static DoClick mDoClick;
	private TextView mtvContent;
	private TextView mtvCancel;
	private TextView mtvOk;
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mDoClick != null){
				mDoClick.afterCancel();
			}
		}
	};
	View.OnClickListener onOkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mDoClick != null){
				mDoClick.afterDo();
			}
		}
	};

	public static void startActivity(String content,Context context){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		intent.putExtras(bundle);
		intent.setClass(context, NetDialogActivity.class);
		context.startActivity(intent);
	}

	public static void setDoClickListener(DoClick l){
		mDoClick = l;
	}

	private float getDensity() {
		return getResources().getDisplayMetrics().density;
	}
}
