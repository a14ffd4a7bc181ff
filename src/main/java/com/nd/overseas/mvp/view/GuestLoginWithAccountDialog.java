/*
 * A dialog with username and password fields. onCreate inflates the layout, looks up the views,
 * applies BlankInputFilter to both fields, wires the two buttons, and finally builds
 * GuestLoginPresenterImpl with this view and the user-info listener. As a LoginInputView it lets
 * the presenter read and clear the fields and enable or disable the confirm button. Because the
 * presenter is created last, the view fields it may read through the getters are already set.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.GuestLoginPresenterImpl;
import com.nd.overseas.mvp.presenter.ipresenter.ActionPresenter;
import com.nd.overseas.mvp.view.iview.LoginInputView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.BlankInputFilter;

public class GuestLoginWithAccountDialog extends BaseDialog implements LoginInputView, View.OnClickListener {
    private ActionPresenter mPresenter;
    private NdCallbackListener<NdUserInfo> listener;

    private EditText mEtUsername;//用户名
    private EditText mEtPwd;//密码
    private Button mBtnCancel;//取消
    private Button mBtnConfirm;//确定

    /**
     * @param activity 当前Activity
     * @param listener 用户信息回调
     */
    public GuestLoginWithAccountDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Res.layout.nd_dialog_guest_with_account);

        initView();

        // setFilters replaces any filters already on a field, including a length limit set in the
        // layout, so BlankInputFilter becomes the only one.
        filterSpaceEditText();

        bindEvent();

        initData();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mEtUsername = (EditText) findViewById(Res.id.nd_et_username);
        mEtPwd = (EditText) findViewById(Res.id.nd_et_pwd);
        mBtnCancel = (Button) findViewById(Res.id.nd_tv_confirm_btn_cancel);
        mBtnConfirm = (Button) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        LoginIconConfig.display((ImageView)findViewById(Res.id.nd_iv_logo));
    }

    /**
     * 过滤空格字符
     */
    private void filterSpaceEditText() {
        // Each field is filtered only if the layout contains it.
        if (mEtUsername != null) {
            mEtUsername.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
        if (mEtPwd != null) {
            mEtPwd.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
    }



    /**
     * Both buttons go to the single onClick below, which tells them apart by view id.
     */
    private void bindEvent() {
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void initData() {
        mPresenter = new GuestLoginPresenterImpl(this, listener);
    }

    @Override
    public void clearPassword() {
        // Empties only the password; the username is kept.
        mEtPwd.setText("");
    }

    @Override
    public String getPassword() {
        // Reads the current text, which has already passed through the input filter.
        return mEtPwd.getText().toString();
    }

    @Override
    public EditText getPasswordEt() {
        return mEtPwd;
    }

    @Override
    public String getUserName() {
        return mEtUsername.getText().toString();
    }

    @Override
    public EditText getUserNameEt() {
        return mEtUsername;
    }

    @Override
    public void setLoginEnable(boolean setEnable) {
        // Only the confirm button is toggled; cancel stays usable.
        mBtnConfirm.setEnabled(setEnable);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == Res.id.nd_tv_confirm_btn_confirm) {//登录
            // Confirm calls the presenter's onHide only when the presenter exists, and nothing
            // happens otherwise; cancel goes back through DialogManager.
            if (mPresenter != null) {
                mPresenter.onHide();
            }

        } else if (viewId == Res.id.nd_tv_confirm_btn_cancel) {//取消
            DialogManager.back();

        }
    }

}
