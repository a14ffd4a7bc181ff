/*
 * Lite dialog where a guest enters a username and password to bind an account. onCreate inflates
 * the layout, finds the fields, filters both inputs and wires the confirm button and the
 * switch-login link. It then creates a GuestLoginPresenterImpl with this view and the caller's
 * listener. The presenter reads input through the LoginInputView getters and sets the confirm
 * button state and clears the password. Clicks are forwarded to its onHide and onShow.
 */
package com.nd.overseas.mvp.view.lite;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.overseas.mvp.presenter.GuestLoginPresenterImpl;
import com.nd.overseas.mvp.presenter.ipresenter.ActionPresenter;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.LoginIconConfig;
import com.nd.overseas.mvp.view.iview.LoginInputView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.BlankInputFilter;

/* 游客绑定账号 */
public class GuestLoginWithAccountLiteDialog extends BaseDialog implements LoginInputView, View.OnClickListener {

    /**
     * Receives the user info result; initData hands it on to the presenter.
     */
    private NdCallbackListener<NdUserInfo> listener;

    public GuestLoginWithAccountLiteDialog(Activity context, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Created only in initData, after the click listeners are bound, which is why onClick
     * null-checks it.
     */
    private ActionPresenter mPresenter;
    private EditText mEtUsername;
    private EditText mEtPwd;
    private Button mBtnConfirm;

    private ImageView mIvGuest;

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_guest_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since each findViewById looks inside it.
        setContentView(ThemeRes.layout.nd_dialog_guest_with_account_lite);
        initView();
        // Runs after initView because it needs the EditText fields; bindEvent likewise needs the
        // button and link found first.
        filterSpaceEditText();
        bindEvent();
        initData();
    }

    /**
     * 过滤掉空格
     */
    private void filterSpaceEditText() {
        if (mEtUsername != null) {
            // setFilters replaces the field's whole filter array, leaving BlankInputFilter as its
            // only filter.
            mEtUsername.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
        if (mEtPwd != null) {
            mEtPwd.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
    }

    private void bindEvent() {
        // Requires both views in the inflated layout, as they are used without null checks.
        mIvGuest.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    private void initData() {
        mPresenter = new GuestLoginPresenterImpl(this, listener);
    }

    private void initView() {
        /* 用户名 */
        mEtUsername = findViewById(Res.id.nd_et_username);
        /* 密码 */
        mEtPwd = findViewById(Res.id.nd_et_pwd);
        /* 确认按钮 */
        mBtnConfirm = findViewById(Res.id.nd_tv_confirm_btn_confirm);
        /* 切换登录方式 */
        mIvGuest = findViewById(Res.id.nd_tv_guest_link);

        ImageView logoView = findViewById(Res.id.nd_iv_logo);
        /* 填充logo */
        LoginIconConfig.display(logoView);
    }

    @Override
    public void setLoginEnable(boolean flag) {
        // The presenter decides when confirm is allowed; this only applies its decision.
        mBtnConfirm.setEnabled(flag);
    }

    @Override
    public void clearPassword() {
        // Empties only the password; the username is kept.
        mEtPwd.setText("");
    }

    @Override
    public String getPassword() {
        return mEtPwd.getText().toString();
    }

    @Override
    public EditText getPasswordEt() {
        return mEtPwd;
    }

    @Override
    public String getUserName() {
        // Returns the field's current text, possibly empty; any validation is left to the
        // presenter.
        return mEtUsername.getText().toString();
    }

    @Override
    public EditText getUserNameEt() {
        return mEtUsername;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: confirm goes to the presenter's onHide, the switch-login link to
        // onShow, other ids do nothing.
        int viewId = v.getId();

        if (viewId == Res.id.nd_tv_confirm_btn_confirm) {
            if (mPresenter != null) {
                mPresenter.onHide();
            }

        } else if (viewId == Res.id.nd_tv_guest_link) {
            if (mPresenter != null) {
                mPresenter.onShow();
            }
        }
    }
}
