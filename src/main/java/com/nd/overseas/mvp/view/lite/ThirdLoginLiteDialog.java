/*
 * Lite login dialog offering third-party rows, guest login, another-account login and a
 * customer-centre entry. onCreate builds the views, then creates a LoginPresenter2 and calls its
 * onCancelBind. When the presenter calls showThirdLoginList, the GOOGLE and FACEBOOK rows are
 * revealed and their LoginEntity2 objects kept for the click handler. Each click is throttled by
 * ClickUtil and routed to a presenter method or SdkCallbacks.dispatchExit; back goes to the
 * presenter's onInit.
 */
package com.nd.overseas.mvp.view.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.mvp.presenter.LoginPresenter2;
import com.nd.overseas.mvp.presenter.ipresenter.BindPresenter;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.iview.ThirdLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.ClickUtil;
import com.nd.overseas.util.LogDebug;

import java.util.List;

/**
 * 第三方登录引导页
 */
public class ThirdLoginLiteDialog extends BaseDialog implements ThirdLoginView, View.OnClickListener {

    private NdCallbackListener<NdUserInfo> listener;

    public ThirdLoginLiteDialog(Activity context, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Created in initData; onClick and onBack use it without null checks, so they rely on onCreate
     * having run.
     */
    private BindPresenter mPresenter;

    /**
     * Platform rows, shown only when showThirdLoginList receives a matching entry; otherwise they
     * keep the layout's own visibility.
     */
    private View mFacebookView;
    private View mGoogleView;

    /* 游客登录 */
    private View mGuestView;
    /* 其他账号登录 */
    private View otherLoginView;
    /* 客服中心 */
    private View customerCenterView;

    @Override
    protected int getTitleId() {
        return Res.string.nd_switch_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before initView looks up the rows and the close icon.
        setContentView(ThemeRes.layout.nd_dialog_account_third_login_lite);
        initView();
        initData();
    }

    private void initView() {
        // This call can only hide the close icon, never show it.
        setCloseBtnUI();
        otherLoginView = findViewById(Res.id.nd_other_account_login);
        mGoogleView = findViewById(Res.id.nd_ll_google);
        mFacebookView = findViewById(Res.id.nd_ll_fb);
        mGuestView = findViewById(Res.id.nd_ll_guest);
        customerCenterView =  findViewById(Res.id.nd_customer_center);

        // Each row is null-checked, so a layout without some of them still works.
        if (mFacebookView != null)
            mFacebookView.setOnClickListener(this);
        if (mGoogleView != null)
            mGoogleView.setOnClickListener(this);
        if (mGuestView != null){
            // The guest row gets a listener only when the app info allows guest login; otherwise
            // it is set GONE and stays unclickable.
            if (NdSdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
                mGuestView.setVisibility(View.VISIBLE);
                mGuestView.setOnClickListener(this);
            } else {
                mGuestView.setVisibility(View.GONE);
            }
        }
        if (otherLoginView != null)
            otherLoginView.setOnClickListener(this);
        if (customerCenterView != null)
            customerCenterView.setOnClickListener(this);
    }

    private void setCloseBtnUI() {
        // With a logged-in user the close icon is left as the layout set it.
        if (NdSdkCore.getInstance().getUserInfo() != null) {
            return;
        }

        // Either flag keeps the close icon.
        if (NdSdkCore.getInstance().getAppInfo().isShowLoginCloseIcon() || NdSdkCore.getInstance().getAppInfo().isShowFastLoginList()) {
            return;
        }

        // The icon is hidden only with no user, both flags off and main login type THIRD_LOGIN.
        // Example: no user, flags false, THIRD_LOGIN → hidden; the same with a logged-in user →
        // left alone.
        if (NdSdkCore.getInstance().getAppInfo().getMainLoginType() != MainLoginType.THIRD_LOGIN) {
            return;
        }

        View closeBtn = findViewById(Res.id.nd_iv_dialog_close);
        if (closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // When ClickUtil reports a fast click, the tap is logged and dropped before reaching the
        // presenter.
        if (ClickUtil.isFastClick()) {
            LogDebug.w("ThirdLoginLiteDialog", "点击登录过快，已拦截！", getActivityContext());
            return;
        }

        // Routing by id: GOOGLE and FACEBOOK rows pass their stored entity to onAccountLoaded.
        // Guest, other-account and customer-centre go to onDestroy, onTimeUpdate and
        // SdkCallbacks.dispatchExit; unknown ids do nothing.
        int viewID = v.getId();

        if (viewID == Res.id.nd_ll_google) {
            // mGoogleInfo is null until showThirdLoginList sees a GOOGLE entry, the same step that
            // makes the row visible.
            mPresenter.onAccountLoaded(mGoogleInfo);
        } else if (viewID == Res.id.nd_ll_fb) {
            mPresenter.onAccountLoaded(mFacebookInfo);
        } else if (viewID == Res.id.nd_ll_guest) {
            mPresenter.onDestroy();
        } else if (viewID == Res.id.nd_other_account_login) {
            mPresenter.onTimeUpdate();
        } else if (viewID == Res.id.nd_customer_center) {
            SdkCallbacks.dispatchExit();
        }
    }

    @Override
    public void onBack() {
        // Back is handed to the presenter's onInit instead of closing the dialog here.
        mPresenter.onInit();
    }

    private void initData() {
        // The presenter gets this view and the caller's listener; onCancelBind is called right
        // after construction, still inside onCreate.
        mPresenter = new LoginPresenter2(this, listener);
        mPresenter.onCancelBind();
    }

    @Override
    public void showThirdLoginList(List<LoginEntity2> data) {
        // A null or empty list leaves both rows as the layout defined them.
        if (data == null || data.isEmpty()) {
            return;
        }

        // With duplicate entries for one platform the last one wins, since each match overwrites
        // the stored entity.
        for (LoginEntity2 info : data) {
            if (info != null && info.getPlatform() == Platform.GOOGLE) {
                if (mGoogleView != null)
                    mGoogleView.setVisibility(View.VISIBLE);
                mGoogleInfo = info;
            }
            if (info != null && info.getPlatform() == Platform.FACEBOOK) {
                if (mFacebookView != null)
                    mFacebookView.setVisibility(View.VISIBLE);
                mFacebookInfo = info;
            }
        }
    }

    /**
     * Set by showThirdLoginList and read by onClick; null until a matching entry arrives.
     */
    private LoginEntity2 mGoogleInfo;

    private LoginEntity2 mFacebookInfo;

}
