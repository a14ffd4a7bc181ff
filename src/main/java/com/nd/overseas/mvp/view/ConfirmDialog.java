/*
 * Renders its content as HTML in a scrollable text view, with an optional title and optional
 * button labels that override the layout's defaults. The title bar is shown for a given title, or
 * for a title the layout already holds, and is hidden otherwise. Confirm, cancel and back each
 * close the dialog before the presenter is notified.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.paysdk.core.utils.LanguageUtils;

/**
 * Generic confirm and cancel dialog; the presenter, which may be null, gets onDetach for confirm or
 * onAttach for cancel after the dialog closes.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener{
    private TextView mTvContent;
    private TextView mBtnConfirm;
    private TextView mBtnCancel;
    private String content;
    private String title;
    private String confirmTip;
    private String cancelTip;
    private TextView mTvTitle;
    private View mTitleLayout;
    private BasePresenter mPresenter;


    /**
     * The content comes from a resource id only when contentId is positive. Title and button
     * labels stay null, so the layout's defaults are used.
     */
    public ConfirmDialog(Activity context, int contentId, BasePresenter presenter) {
        super(context);

        mPresenter = presenter;

        if(contentId > 0){
            this.content = LanguageUtils.getString(context, contentId);
        }
    }

    public ConfirmDialog(Activity context, String title, String content, String cancelTip, String confirmTip, BasePresenter presenter) {
        super(context);

        this.mPresenter = presenter;
        this.title = title;
        this.content = content;
        this.cancelTip = cancelTip;
        this.confirmTip = confirmTip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from ThemeRes, while the view ids below come from Res.
        setContentView(ThemeRes.layout.nd_dialog_confirm);

        // initView must come first, because bindEvent and initData both use the views it looks up.
        initView();
        bindEvent();
        initData();
    }

    private void bindEvent() {
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void initData() {
        // On API 24 and later, fromHtml needs a mode flag; FROM_HTML_MODE_LEGACY gives the same
        // result as the single-argument form used on older versions.
        Spanned sp = (Build.VERSION.SDK_INT >= 24)?(Html.fromHtml(content,Html.FROM_HTML_MODE_LEGACY)):(Html.fromHtml(content));
        mTvContent.setText(sp);
        // An empty or null label keeps the layout's default button text.
        if(!TextUtils.isEmpty(confirmTip)){
            mBtnConfirm.setText(confirmTip);
        }
        if(!TextUtils.isEmpty(cancelTip)){
            mBtnCancel.setText(cancelTip);
        }

        // With no title given, the layout's own title text decides: if it is empty the bar is
        // hidden, and if not it stays visible.
        if(TextUtils.isEmpty(title)){
            if(TextUtils.isEmpty(mTvTitle.getText().toString())){
                mTitleLayout.setVisibility(View.GONE);
            }else{
                mTitleLayout.setVisibility(View.VISIBLE);
            }
        }else{
            mTitleLayout.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
    }

    private void initView() {
        mBtnConfirm = (TextView) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mBtnCancel = (TextView) findViewById(Res.id.nd_tv_confirm_btn_cancel);
        mTvContent = (TextView) findViewById(Res.id.nd_tv_confirm_content);
        mTitleLayout = findViewById(Res.id.nd_layout_login_title);
        mTvTitle =(TextView) findViewById(Res.id.nd_tv_dialog_title);
        // 滚动查看更多内容
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_tv_confirm_btn_confirm) {
            // The dialog closes before the presenter is told, so the presenter reacts with the
            // dialog already gone.
            closeDialog();
            if(mPresenter != null){
                mPresenter.onDetach();
            }
        } else if (id == Res.id.nd_tv_confirm_btn_cancel) {
            closeDialog();
            if(mPresenter != null){
                mPresenter.onAttach();
            }
        }
    }

    @Override
    public void onBack(){
        // Back counts as cancel: it closes directly instead of calling super.onBack, then calls
        // onAttach.
        closeDialog();
        if(mPresenter != null){
            mPresenter.onAttach();
        }
    }
}
