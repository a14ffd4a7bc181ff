/*
 * Full-screen, non-cancelable alert dialog showing HTML-formatted content, an optional title and a
 * single confirm button. The content comes either from a string resource or from explicit strings.
 * onCreate sets the layout, then looks up the views, wires the click listener and fills the views
 * in, in that order, because bindEvent and initData use the views that initView finds. Pressing
 * confirm reports to an AlertCallback, which also decides whether the dialog closes.
 */
package com.nd.union.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nd.union.R;
import com.nd.union.mvp.view.BaseDialog;
import com.nd.union.util.LanguageUtil;
import com.nd.union.view.callback.AlertCallback;

public class AlertDialog extends BaseDialog implements View.OnClickListener {


    private TextView mBtnConfirm;
    private TextView mTvContent;
    private TextView mTvTitle;
    private View mTitleLayout;

    private AlertCallback mAlertCallback;
    private String title;
    private String content;
    private String confirmTip;

    /**
     * 弹窗
     * @param context
     * @param content
     * @param msg
     */

    public AlertDialog(Context context, int content, AlertCallback msg) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        super((Activity) context);
        this.mAlertCallback = msg;
        // A resource id of 0 or less leaves content null.
        if (content > 0) {
            this.content = LanguageUtil.getString(context, content);
        }
    }

    /**
     * 带Button弹窗
     * @param context
     * @param title : 标题
     * @param content : 内容
     * @param confirmTip : 按钮内容
     * @param callback
     */
    public AlertDialog(Context context, String title, String content, String confirmTip, AlertCallback callback) {
        super((Activity) context);
        this.mAlertCallback = callback;
        this.title = title;
        this.content = content;
        this.confirmTip = confirmTip;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches never dismiss it; only the confirm button can.
        setCancelable(false);
        setContentView(R.layout.nd_union_dialog_alert);
        Window wd = this.getWindow();
        if (wd != null) {
            // FILL gravity together with MATCH_PARENT in both directions makes the window cover
            // the whole screen.
            wd.setGravity(Gravity.FILL);
            wd.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        initView();
        bindEvent();
        initData();
    }

    private void bindEvent() {
        mBtnConfirm.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initData() {
        Spanned spanned;
        // The flags overload exists from API 24; older versions use the deprecated single-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(content);
        }
        mTvContent.setText(spanned);
        // An empty confirmTip keeps the button text the layout defines.
        if (!TextUtils.isEmpty(confirmTip)){
            mBtnConfirm.setText(confirmTip);
        }
        if (!TextUtils.isEmpty(title)){
            mTitleLayout.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }else {
            // With no title passed, the title bar stays visible only if the layout already gives
            // the title view some text.
            if (TextUtils.isEmpty(mTvTitle.getText().toString())){
                mTitleLayout.setVisibility(View.GONE);
            }else {
                mTitleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        mBtnConfirm = (TextView) findViewById(R.id.nd_union_tv_confirm_btn_confirm);
        mTvContent = (TextView) findViewById(R.id.nd_union_tv_confirm_content);
        mTvTitle = (TextView) findViewById(R.id.nd_union_tv_dialog_title);
        mTitleLayout = findViewById(R.id.nd_union_layout_login_title);
        // Lets content that is too long for the view scroll inside the TextView.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nd_union_tv_confirm_btn_confirm) {
            // Without a callback the dialog always closes; a callback whose closable returns false
            // keeps it open but still receives confirm, which runs after any dismiss.
            if (mAlertCallback == null || mAlertCallback.closable()) {
                dismiss();
            }
            if (mAlertCallback != null) {
                mAlertCallback.confirm();
            }
        }
    }
}
