/*
 * Shows a confirmation dialog and returns control to the presenter when the user leaves it. The
 * title, the button labels and the middle text line all depend on constructor arguments. Every
 * exit path closes the dialog first: confirm then calls the presenter's onDetach, while cancel and
 * the back action call onAttach. Views are looked up once in onCreate and kept in fields that the
 * later setup steps read.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;

public class BindConfirmDialog extends BaseDialog implements View.OnClickListener {

    private TextView mBtnConfirm;
    private TextView mBtnCancel;
    private View mTvContent;

    private BasePresenter mPresenter;
    private TextView mTvTitle;
    private String title;
    private String cancelTip;
    private String confirmTip;
    private List<LoginEntity2> mData;
    private boolean isBindEmail;
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;


    /**
     * Only stores the arguments, because the layout is not inflated until onCreate. A null
     * presenter is allowed, since every exit path checks it before use.
     */
    public BindConfirmDialog(Activity context, List<LoginEntity2> data, String title, String cancelTip, String confirmTip, boolean isBindEmail, BasePresenter presenter) {
        super(context);
        mPresenter = presenter;
        this.mData = data;
        this.title = title;
        this.cancelTip = cancelTip;
        this.confirmTip = confirmTip;
        this.isBindEmail = isBindEmail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ThemeRes.layout.nd_dialog_bind_confirm);
        // initView must run first: bindEvent and initData dereference the cached views and would
        // throw a NullPointerException on null fields.
        initView();
        bindEvent();
        initData();
    }

    private void bindEvent() {
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void initData() {
        // In the email case the second content line is shown and the third keeps the layout's
        // text. Otherwise the second line is hidden and the third gets the alternative tip string.
        if (isBindEmail) {
            mTextView2.setVisibility(View.VISIBLE);
        } else {
            mTextView2.setVisibility(View.GONE);
            mTextView3.setText(Res.string.nd_alert_bind_tip_content3_2);
        }
        // An empty or null label keeps whatever text the layout defines for that button.
        if (!TextUtils.isEmpty(confirmTip)) {
            mBtnConfirm.setText(confirmTip);
        }
        if (!TextUtils.isEmpty(cancelTip)) {
            mBtnCancel.setText(cancelTip);
        }
        // The null check lets a layout leave out the title view, and an empty title hides the view
        // instead of showing a blank row.
        if (mTvTitle != null) {
            if (TextUtils.isEmpty(title)) {
                mTvTitle.setVisibility(View.GONE);
            } else {
                mTvTitle.setText(title);
            }
        }
    }

    private void initView() {
        mBtnConfirm = (TextView) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mBtnCancel = (TextView) findViewById(Res.id.nd_tv_confirm_btn_cancel);
        mTvContent = (View) findViewById(Res.id.nd_tv_confirm_content);
        mTvTitle = (TextView) findViewById(Res.id.nd_confirm_tv_title);
        mTextView2 = (TextView) findViewById(Res.id.nd_tv_confirm_content_2);
        mTextView3 = (TextView) findViewById(Res.id.nd_tv_confirm_content_3);
    }

    @Override
    public void onBack() {
        closeDialog();
        if (mPresenter != null) {
            mPresenter.onAttach();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == Res.id.nd_tv_confirm_btn_confirm) { // Confirm
            closeDialog();
            if (mPresenter != null) {
                mPresenter.onDetach();
            }
        } else if (id == Res.id.nd_tv_confirm_btn_cancel) {
            closeDialog();
            if (mPresenter != null) {
                mPresenter.onAttach();
            }
        }
    }
}
