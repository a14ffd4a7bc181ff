/*
 * Shows the same update_dialog layout as a standalone Activity, started by the static
 * startActivity with content, net state, an optional SpannableString and a DialogType. onCreate
 * runs init, which styles the title, sizes the window, registers a receiver for the "ExitApp"
 * action and then calls setContent to read the Intent extras and label the buttons. Button clicks
 * are forwarded to the static DoClick listener; the Activity closes itself only on cancel or
 * tv_ok2 clicks when the type is OK_CANCEL, or when the static dismiss sends the "ExitApp"
 * broadcast. The back key is ignored.
 */
package com.tencent.tmgp.cosmobile.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.tools.Typefaces;
import com.u8.sdk.U8SDK;

public class UpdateDialogActivity extends Activity {

    private Context mContext;
    /**
     * Static and shared by every instance, so the listener set by setDoClickListener outlives the
     * Activity and receives clicks from whichever instance is showing.
     */
    public static DoClick mDoClick;
    /**
     * Static hand-off from startActivity to setContent; each startActivity call overwrites it, and
     * passing null makes setContent fall back to the plain content string.
     */
    private static SpannableString mSs;
    /**
     * True only for OK_CANCEL; onClickListener reads it to decide whether a cancel or tv_ok2 click
     * also finishes the Activity.
     */
    private boolean mCloseFlag = false;

    private TextView mtvContent;
    private TextView mtvOk;
    private TextView mtvOk2;
    private TextView mtvCancel;
    private TextView mtvNetstate;

    private UpdateDialogActivity.DialogType mDialogType;

    /**
     * Separate from UpdateDialog.DialogType; only this enum is accepted by startActivity and cast
     * back from the Bundle in setContent.
     */
    public static enum DialogType {

        OK_CANCEL, YES_NO, RETRY_CANCEL, OK, FIX_EXIT
    }

    /**
     * Any intent matching the filter built in init finishes this Activity, whatever its type or
     * buttons.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();//当接收到软件退出时也关闭本Activity
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver is registered in init before setContent can finish early, so this
        // unregister always has a matching registration.
        super.onDestroy();
        // 必须要调用unregisterReceiver方法
        this.unregisterReceiver(this.broadcastReceiver);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With outside touches disabled and onBackPressed empty, only finish calls close the
        // Activity.
        this.setFinishOnTouchOutside(false);
        init();
    }

    /**
     * Sends the "ExitApp" action that the receiver registered in init listens for; the activity
     * argument is only the sender.
     */
    public static void dismiss(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        activity.sendBroadcast(intent);
    }

    //初始化各控件
    protected void init() {

        View mView = View.inflate(this, R.layout.update_dialog, null);
        setContentView(mView);

        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);

        Shader shader = new LinearGradient(0, 0, 0, tvTitle.getPaint()
                .getTextSize(), Color.parseColor("#BBB6A2"), Color
                .parseColor("#F4F0D9"), Shader.TileMode.CLAMP);
        tvTitle.getPaint().setShader(shader);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.invalidate();
        mtvContent = (TextView) mView.findViewById(R.id.tv_content);
        mtvOk = (TextView) mView.findViewById(R.id.tv_ok);
        mtvOk2 = (TextView) mView.findViewById(R.id.tv_ok2);
        mtvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        mtvNetstate = (TextView) mView.findViewById(R.id.tv_netstate);

        //如果为HE渠道，设置为特定字体
        if (U8SDK.getInstance().getTDChannelID().equals("he_vietnam")) {
            Typeface tf = Typefaces.get(this, "fonts/Lato-Regular.ttf");
            tvTitle.setTypeface(tf);
            mtvContent.setTypeface(tf);
            mtvOk.setTypeface(tf);
            mtvOk2.setTypeface(tf);
            mtvCancel.setTypeface(tf);
            mtvNetstate.setTypeface(tf);
        }

        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Same fixed dp sizing as UpdateDialog: at density 3.0 the window is 1326 x 702 px.
        float density = getDensity();
        int width = (int) (442.0f * density);// 定义宽度
        int high = (int) (234.0f * density);// 定义高度
        p.width = width;
        p.height = high;
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);

        // 监听退出广播以关闭本页面
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // On API 26 and above the receiver is registered with RECEIVER_NOT_EXPORTED; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(this.broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.broadcastReceiver, filter);
        }
        // Must run after the findViewById calls above, since it writes to those views and attaches
        // the listeners.
        setContent();
    }

    public void setContent() {
        final Bundle bundle = getIntent().getExtras();
        // Started without extras, the Activity closes at once and no listeners are attached.
        if (bundle == null) {
            finish();
            return;
        }

        String content = bundle.getString("content");
        String netState = bundle.getString("netState");

        // Works because enum values are Serializable; a missing "type" gives null, which matches
        // no branch below, so only the texts and listeners are set.
        mDialogType = (UpdateDialogActivity.DialogType) bundle.getSerializable("type");//Bundle传递对象类型
        // A spanned text stored by startActivity wins over the plain "content" string.
        if (mSs != null) {
            mtvContent.setText(mSs);
        } else {
            mtvContent.setText(content);
        }
        mtvNetstate.setText(netState);

        // Reset on every call, so only the OK_CANCEL branch below leaves it true.
        mCloseFlag = false;
        if (mDialogType == UpdateDialogActivity.DialogType.OK_CANCEL) {
            mtvNetstate.setVisibility(View.VISIBLE);
            mtvOk2.setVisibility(View.GONE);
            mtvOk.setText(R.string.ok);
            mtvCancel.setText(R.string.cancel);
            mCloseFlag = true;
        } else if (mDialogType == UpdateDialogActivity.DialogType.YES_NO){
            mtvNetstate.setVisibility(View.GONE);
            mtvOk2.setVisibility(View.GONE);
            mtvOk.setText(R.string.yes);
            mtvCancel.setText(R.string.no);
        } else if (mDialogType == UpdateDialogActivity.DialogType.RETRY_CANCEL){
            mtvNetstate.setVisibility(View.GONE);
            mtvOk2.setVisibility(View.GONE);
            mtvOk.setText(R.string.retry);
            mtvCancel.setText(R.string.cancel);
        } else if (mDialogType == UpdateDialogActivity.DialogType.OK){
            mtvNetstate.setVisibility(View.GONE);
            mtvOk2.setVisibility(View.VISIBLE);
            mtvOk2.setText(R.string.ok);
            mtvOk.setVisibility(View.GONE);
            mtvCancel.setVisibility(View.GONE);
        } else if (mDialogType == UpdateDialogActivity.DialogType.FIX_EXIT) {
            mtvNetstate.setVisibility(View.GONE);
            mtvOk2.setVisibility(View.GONE);
            mtvOk.setText(R.string.btn_fix);
            mtvCancel.setText(R.string.btn_exit);
        }

        // Cancel and tv_ok2 share one handler (afterCancel, then maybe finish); tv_ok alone calls
        // afterDo and never closes the Activity.
        mtvCancel.setOnClickListener(onClickListener);
        mtvOk2.setOnClickListener(onClickListener);
        mtvOk.setOnClickListener(onOkClickListener);
    }

    /**
     * The SpannableString is kept in the static mSs instead of the Bundle, and the passed context
     * starts the Activity.
     */
    public static void startActivity(String content, String netState, SpannableString ss, UpdateDialogActivity.DialogType type, Context mContext) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("content", content);
        bundle.putString("netState", netState);
        // SpannableString不经Bundle传递，暂存于静态字段
        mSs = ss;

        bundle.putSerializable("type", type);
        intent.putExtras(bundle);
        intent.setClass(mContext, UpdateDialogActivity.class);
        mContext.startActivity(intent);
    }

    public void setContentBySpan(SpannableString s) {
        mtvContent.setText(s);
    }

    /**
     * For OK_CANCEL this calls afterCancel and then finishes; for every other type it only calls
     * afterCancel, so the caller must close the Activity, for example through dismiss.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mDoClick != null) {
                mDoClick.afterCancel();
            }
            if (mCloseFlag) {
                finish();
            }
        }
    };

    /**
     * Never finishes the Activity; closing after a confirm is left to the DoClick code.
     */
    View.OnClickListener onOkClickListener = new View.OnClickListener() {//为确认添加监听事件
        @Override
        public void onClick(View v) {
            if (mDoClick != null) {
                mDoClick.afterDo();
            }
        }
    };

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Replaces the single shared listener; passing null makes every button click do nothing except
     * the OK_CANCEL finish.
     */
    public static void setDoClickListener(DoClick doClick) {
        mDoClick = doClick;
    }

    public interface DoClick {
        void afterDo();

        void afterCancel();
    }

    private float getDensity() {
        return getResources().getDisplayMetrics().density;
    }
}
