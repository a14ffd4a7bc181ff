/*
 * Dialog that shows Google and Facebook sign-in entries and forwards taps to a presenter. onCreate
 * inflates the layout and wires the views, then builds the presenter with the caller's listener
 * and calls its a(). showThirdLoginList reveals the entry for each platform found and keeps its
 * info, which onClick hands to the presenter's a(...). Back presses go to the presenter's b().
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.overseas.b.b;
import com.nd.overseas.mvp.c.a.h;
import com.nd.overseas.mvp.c.i;
import com.nd.overseas.mvp.view.b.g;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.a;

import java.util.List;

public class ThirdLoginLiteDialog extends BaseDialog implements View.OnClickListener,g {
    private View mGoogleView, mFacebookView;
    private h mPresenter;
    /**
     * Null until showThirdLoginList sees the matching platform; a tap before that passes null to
     * the presenter.
     */
    private a mGoogleInfo, mFacebookInfo;
    private NdCallbackListener<NdUserInfo> listener;
    public ThirdLoginLiteDialog(Activity activity,NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.listener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_account_third_login_lite);
        initView();
        initData();
    }

    /**
     * Hides the close icon only when b.a().f() reports no close icon, no fast-login list and
     * THIRD_LOGIN as the main login type; with any other combination the layout's own visibility
     * stays.
     */
    private void setCloseBtnUI(){
        if(!b.a().f().isShowLoginCloseIcon()
                && !b.a().f().isShowFastLoginList()
                && b.a().f().getMainLoginType() == MainLoginType.THIRD_LOGIN){

            View closeBtn = findViewById(Res.id.nd_iv_dialog_close);
            if(closeBtn!=null) {
                closeBtn.setVisibility(View.GONE);
            }
        }
    }

    private void initView(){
        // Runs after setContentView in onCreate, so findViewById can reach the close button.
        setCloseBtnUI();
        mGoogleView = findViewById(Res.id.nd_ll_google);
        mFacebookView = findViewById(Res.id.nd_ll_fb);
        mFacebookView.setOnClickListener(this);
        mGoogleView.setOnClickListener(this);
    }

    private void initData(){
        mPresenter = new i(this,listener);
        mPresenter.a();
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_switch_account;
    }

    @Override
    public void onBack() {
        mPresenter.b();
    }

    @Override
    public void showThirdLoginList(List<a> thirdLoginInfos) {
        // A null or empty list returns early, leaving both entries at their layout visibility and
        // their info null.
        if(thirdLoginInfos == null || thirdLoginInfos.isEmpty()){
            return;
        }
        // Null entries are skipped, and if the same platform appears twice, the later entry's info
        // replaces the earlier one.
        for(a thirdLoginInfo:thirdLoginInfos) {
            if (thirdLoginInfo != null && thirdLoginInfo.a() == Platform.GOOGLE) {
                mGoogleView.setVisibility(View.VISIBLE);
                mGoogleInfo = thirdLoginInfo;
            }
            if (thirdLoginInfo != null && thirdLoginInfo.a() == Platform.FACEBOOK) {
                mFacebookView.setVisibility(View.VISIBLE);
                mFacebookInfo = thirdLoginInfo;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == Res.id.nd_ll_google){
            mPresenter.a(mGoogleInfo);
        }else if(id == Res.id.nd_ll_fb){
            mPresenter.a(mFacebookInfo);
        }
    }

}
