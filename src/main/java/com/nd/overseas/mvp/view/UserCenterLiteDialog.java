/*
 * Dialog for linking Google or Facebook to the current account. onCreate inflates the layout,
 * wires both entries as click targets, then builds the presenter with the caller's listener and
 * calls its a(). showThirdPlatformInfo shows only platforms missing from the current NdUserInfo's
 * third-account map and keeps each platform's info, which a tap passes to the presenter's a(...).
 * Closing the dialog also calls the presenter's b().
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.overseas.b.b;
import com.nd.overseas.mvp.c.a.j;
import com.nd.overseas.mvp.c.k;
import com.nd.overseas.mvp.view.b.i;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.a;

import java.util.HashMap;
import java.util.List;

public class UserCenterLiteDialog extends BaseDialog implements View.OnClickListener,i {
    private View mGoogleView, mFacebookView;
    private j presenter;
    /**
     * Null until showThirdPlatformInfo sees the matching platform; the info is stored whether the
     * entry ends up shown or hidden.
     */
    private a mGoogleInfo, mFacebookInfo;
    private NdCallbackListener<NdUserInfo> userInfoListener;
    public UserCenterLiteDialog(Activity activity,NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.userInfoListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_account_user_center_lite);
        initView();
        initData();
    }

    private void initView(){
        mGoogleView = findViewById(Res.id.nd_ll_google);
        mFacebookView = findViewById(Res.id.nd_ll_fb);
        mFacebookView.setOnClickListener(this);
        mGoogleView.setOnClickListener(this);
    }

    private void initData(){
        presenter = new k(this,userInfoListener);
        presenter.a();
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_link_account;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == Res.id.nd_ll_google){
            presenter.a(mGoogleInfo);
        }else if(id == Res.id.nd_ll_fb){
            presenter.a(mFacebookInfo);
        }
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // The base close runs first, then the presenter's b().
        presenter.b();
    }

    @Override
    public void showThirdPlatformInfo(List<a> thirdPlatformList) {
        // A null or empty list returns early, so both entries keep their layout visibility and
        // their info stays null.
        if(thirdPlatformList == null || thirdPlatformList.isEmpty()){
            return;
        }

        // When b.a().e() gives no user, the map stays null and every listed platform is shown.
        NdUserInfo ui = b.a().e();
        HashMap<Platform, String> userInfoList = null;
        if(ui!=null) {
            userInfoList = ui.getThirdAccountList();
        }

        // Platforms already linked to the current user are hidden
        for(a thirdLoginInfo:thirdPlatformList) {
            if (thirdLoginInfo != null && thirdLoginInfo.a() == Platform.GOOGLE) {
                // A platform counts as linked when the map holds a non-null value under its key;
                // for example, a map holding only GOOGLE hides Google and shows Facebook.
                if(userInfoList!=null && userInfoList.get(Platform.GOOGLE)!=null) {
                    mGoogleView.setVisibility(View.GONE);
                } else {
                    mGoogleView.setVisibility(View.VISIBLE);
                }
                mGoogleInfo = thirdLoginInfo;
            }
            if (thirdLoginInfo != null && thirdLoginInfo.a() == Platform.FACEBOOK) {
                if(userInfoList!=null && userInfoList.get(Platform.FACEBOOK)!=null) {
                    mFacebookView.setVisibility(View.GONE);
                } else {
                    mFacebookView.setVisibility(View.VISIBLE);
                }
                mFacebookInfo = thirdLoginInfo;
            }
        }

    }
}
