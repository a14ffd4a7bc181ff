/*
 * Lite dialog listing third-party platforms the logged-in account can link. onCreate wires the
 * GOOGLE and FACEBOOK rows and starts a ThirdPlatformPresenter through onInitialize; the presenter
 * reports platforms via showThirdPlatformInfo. When the flag is set and a user is logged in, that
 * method first runs RequestDispatcher.checkRealName, then redraws. Rows for platforms already in
 * the user's third-account map are hidden and the rest shown. A click passes the row's
 * LoginEntity2 to onConfirmAccount, and closing the dialog also calls the presenter's onConfirm.
 */
package com.nd.overseas.mvp.view.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.presenter.ThirdPlatformPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.ForgetPasswordPresenter;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.iview.ThirdPlatformView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;

import java.util.HashMap;
import java.util.List;

public class UserCenterLiteDialog extends BaseDialog implements ThirdPlatformView, View.OnClickListener {

    private NdCallbackListener<NdUserInfo> userInfoListener;

    public UserCenterLiteDialog(Activity activity, NdCallbackListener<NdUserInfo> userInfoListener) {
        super(activity);
        this.userInfoListener = userInfoListener;
    }

    /**
     * Created in initData; closeDialog and onClick use it without null checks.
     */
    private ForgetPasswordPresenter presenter;

    private View mFacebookView;
    private View mGoogleView;


    @Override
    protected int getTitleId() {
        return Res.string.nd_link_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_account_user_center_lite);
        initView();
        initData();
    }

    private void initView() {
        mGoogleView = findViewById(Res.id.nd_ll_google);
        mFacebookView = findViewById(Res.id.nd_ll_fb);
        // Both rows must exist in the layout; they are used without null checks here and in
        // showThirdPlatformInfo.
        mFacebookView.setOnClickListener(this);
        mGoogleView.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Typed as ForgetPasswordPresenter but built as ThirdPlatformPresenter. This dialog calls
        // onInitialize, onConfirm and onConfirmAccount on it.
        presenter = new ThirdPlatformPresenter(this, userInfoListener);
        presenter.onInitialize();
    }

    @Override
    public void showThirdPlatformInfo(final List<LoginEntity2> data, boolean isShowSDK) {
        // Null or empty data returns at once, skipping the refresh request too and leaving both
        // rows as the layout defined them.
        if (data == null || data.isEmpty()) {
            return;
        }

        NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
        // 先刷新绑定信息，回调后以 false 重新进入以显示结果
        if (userInfo != null && isShowSDK) {
            // The logged-in user name is sent with the request, and the callback below redraws
            // whatever the result.
            RequestDispatcher.checkRealName(getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int i, Void unused) {
                    // On a non-zero result, and only if a user is still logged in, the cached
                    // bound and unbound platform lists are cleared before the redraw.
                    if (i != 0 && NdSdkCore.getInstance().getUserInfo() != null) {
                        NdSdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                        NdSdkCore.getInstance().getUserInfo().cleanUnBindPlatform();
                    }
                    // Passing false ends the recursion: the second pass skips the request and goes
                    // straight to drawing.
                    showThirdPlatformInfo(data,false);
                }
            }, userInfo.getUserName());
            return;
        }

        // Stays null with no logged-in user, and then each listed platform row is shown.
        HashMap<Platform, String> hasMap = null;
        if (userInfo != null)
            hasMap = userInfo.getThirdAccountList();

        for (LoginEntity2 info : data) {
            if (info != null && info.getPlatform() == Platform.GOOGLE) {
                // Example: data holds GOOGLE and FACEBOOK and the map has a non-null GOOGLE value
                // only → the Google row is hidden and the Facebook row shown.
                if (hasMap != null
                        && hasMap.get(Platform.GOOGLE) != null)
                    mGoogleView.setVisibility(View.GONE);
                else {
                    mGoogleView.setVisibility(View.VISIBLE);
                }
                // The entity is stored whether or not the row is hidden.
                mGoogleInfo = info;
            }
            if (info != null && info.getPlatform() == Platform.FACEBOOK) {
                if (hasMap != null
                        && hasMap.get(Platform.FACEBOOK) != null)
                    mFacebookView.setVisibility(View.GONE);
                else {
                    mFacebookView.setVisibility(View.VISIBLE);
                }
                mFacebookInfo = info;
            }
        }
    }

    private LoginEntity2 mGoogleInfo;

    private LoginEntity2 mFacebookInfo;


    @Override
    public void closeDialog() {
        super.closeDialog();

        // The presenter's onConfirm runs after the base class has closed the dialog.
        presenter.onConfirm();
    }

    @Override
    public void onClick(View v) {
        // Unknown ids are ignored; mGoogleInfo or mFacebookInfo is null until
        // showThirdPlatformInfo has seen the matching platform.
        int viewID = v.getId();

        if (viewID == Res.id.nd_ll_google) {
            presenter.onConfirmAccount(mGoogleInfo);
        } else if (viewID == Res.id.nd_ll_fb) {
            presenter.onConfirmAccount(mFacebookInfo);
        }

    }

}
