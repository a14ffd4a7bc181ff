/*
 * Displays an HTML-formatted message with an optional title and confirm label, sending confirm and
 * back presses to an optional AlertPresenter that can keep the dialog open.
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

import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.paysdk.core.utils.LanguageUtils;

/**
 * 默认弹窗
 *
 */
public class AlertDialog extends BaseDialog implements View.OnClickListener {

  private String title;
  private String content;
  private String confirmTip;

  private AlertPresenter mPresenter;

  private TextView mBtnConfirm;
  private TextView mTvContent;
  private TextView mTvTitle;
  private View mTitleLayout;

  /**
   * Only a positive contentId is looked up; otherwise content stays null, and title and confirm
   * label stay unset.
   */
  public AlertDialog(Activity activity, int contentId, AlertPresenter presenter) {
    super(activity);
    this.mPresenter = presenter;
    if (contentId > 0) {
      content = LanguageUtils.getString(activity, contentId);
    }
  }

  public AlertDialog(Activity activity, String title, String content, String confirmTip, AlertPresenter presenter) {
    super(activity);
    this.mPresenter = presenter;
    this.title = title;
    this.content = content;
    this.confirmTip = confirmTip;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ThemeRes.layout.nd_dialog_alert);
    initView();
    bindEvent();
    initData();
  }

  private void bindEvent() {
    mBtnConfirm.setOnClickListener(this);
  }

  private void initData() {
    // API 24 and later take an explicit mode; FROM_HTML_MODE_LEGACY behaves like the older call,
    // so "<b>Hi</b>" shows Hi in bold on both.
    Spanned spanned = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      spanned = Html.fromHtml(this.content, Html.FROM_HTML_MODE_LEGACY);
    }else {
      spanned = Html.fromHtml(this.content);
    }

    mTvContent.setText(spanned);
    // An empty tip keeps the button text from the layout.
    if (!TextUtils.isEmpty(confirmTip)){
      mBtnConfirm.setText(confirmTip);
    }

    // With no title given, the bar still shows if the layout's title view already has text.
    if (TextUtils.isEmpty(title)) {
      if (TextUtils.isEmpty(mTvTitle.getText().toString())) {
        mTitleLayout.setVisibility(View.GONE);
      } else {
        mTitleLayout.setVisibility(View.VISIBLE);
      }
    } else {
      mTitleLayout.setVisibility(View.VISIBLE);
      mTvTitle.setText(title);
    }
  }

  private void initView() {
    mBtnConfirm = findViewById(Res.id.nd_tv_confirm_btn_confirm);
    mTvContent = findViewById(Res.id.nd_tv_confirm_content);
    mTvTitle = findViewById(Res.id.nd_tv_dialog_title);
    mTitleLayout = findViewById(Res.id.nd_layout_login_title);
    // Lets long content scroll inside the text view.
    mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  @Override
  public void onBack() {
    closeDialog();
    if (mPresenter != null) {
      mPresenter.onConfirm();
    }
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == Res.id.nd_tv_confirm_btn_confirm) {
      // With no presenter the dialog just closes; with one, canClose may keep it open, yet
      // onConfirm runs either way.
      if (mPresenter == null || mPresenter.canClose()) {
        closeDialog();
      }
      if (mPresenter != null) {
        mPresenter.onConfirm();
      }
    }
  }
}
