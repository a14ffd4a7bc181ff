/*
 * A deprecated dialog that shows the user's linkable Google and Facebook accounts, together with
 * rows for phone number, account deletion and the user agreement. onCreate inflates the layout,
 * looks up the rows and wires their clicks, then builds the presenter from the params and
 * listener. showThirdPlatformInfo rebuilds the per-platform entries from a list of selectable
 * platforms and the current user's bound accounts, then calls refreshDisplay. refreshDisplay hides
 * any row whose platform entry is null or whose presenter flag is false. Clicks are routed by view
 * id to presenter calls. For the two platform rows, the choice of call depends on whether a bound
 * account string exists.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.internal.c;
import com.nd.overseas.mvp.presenter.ipresenter.n;
import com.nd.overseas.mvp.presenter.u;
import com.nd.overseas.mvp.view.iview.m;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.a_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class UserCenterForCopDialog extends BaseDialog implements m, View.OnClickListener {
    private n mPresenter;
    private Map<String, String> mParam;
    private NdCallbackListener<NdUserInfo> mUserInfoListener;
    private View mGoogleView;
    private TextView mGoogleBindInfoView;
    private View mFacebookView;
    private TextView mFaceBookBindInfoView;
    private View mPhoneNumberView;
    private View mDeleteAccountView;
    private View mReadUserAgreementView;

    /**
     * Entry for each platform taken from the most recent selectable list; null means the platform
     * was not offered, and its row is hidden.
     */
    private a_2 mGoogleInfo;
    private a_2 mFacebookInfo;
    /**
     * Bound account for the current user; null or empty selects the first of the two presenter
     * calls on a row click.
     */
    private String mGoogleAccount = null;
    private String mFacebookAccount = null;

    public UserCenterForCopDialog(Activity context, Map<String, String> param, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.mParam = param;
        this.mUserInfoListener = listener;
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_link_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up rows, and initView runs before initData
        // so the view fields exist when the presenter is created.
        setContentView(ThemeRes.layout.nd_dialog_account_user_center_for_cop);
        initView();
        initData();
    }

    private void initData() {
        mPresenter = new u(this, mParam, mUserInfoListener);
        mPresenter.a(true);
    }

    private void initView() {
        mGoogleView = findViewById(Res.id.nd_ll_google);
        mGoogleBindInfoView = (TextView) findViewById(Res.id.nd_tv_google_bind_info);
        mFacebookView = findViewById(Res.id.nd_ll_fb);
        mFaceBookBindInfoView = (TextView) findViewById(Res.id.nd_tv_fb_bind_info);
        mPhoneNumberView = findViewById(Res.id.nd_ll_phone_number);
        mDeleteAccountView = findViewById(Res.id.nd_ll_delete_account);
        mReadUserAgreementView = findViewById(Res.id.nd_ll_read_user_agreement);

        // Each row is looked up individually; a row absent from the layout gets no listener.
        if (mFacebookView != null) {
            mFacebookView.setOnClickListener(this);
        }
        if (mGoogleView != null) {
            mGoogleView.setOnClickListener(this);
        }
        if (mPhoneNumberView != null) {
            mPhoneNumberView.setOnClickListener(this);
        }
        if (mDeleteAccountView != null) {
            mDeleteAccountView.setOnClickListener(this);
        }
        if (mReadUserAgreementView != null) {
            mReadUserAgreementView.setOnClickListener(this);
        }
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // Relies on onCreate having created mPresenter before the dialog is closed.
        mPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == Res.id.nd_ll_google) {
            // Example: the user has no Google entry in the bound-account map, so mGoogleAccount is
            // null and the click calls b with the Google entry; with an account present it calls
            // c.
            if (TextUtils.isEmpty(mGoogleAccount)) {//绑定
                mPresenter.b(mGoogleInfo);
            } else {//解绑
                mPresenter.c(mGoogleInfo);
            }
        } else if (id == Res.id.nd_ll_fb) {
            if (TextUtils.isEmpty(mFacebookAccount)) {//绑定
                mPresenter.b(mFacebookInfo);
            } else {//解绑
                mPresenter.c(mFacebookInfo);
            }
        } else if (id == Res.id.nd_ll_phone_number) {
            mPresenter.y();
        } else if (id == Res.id.nd_ll_delete_account) {
            mPresenter.g();
        } else if (id == Res.id.nd_ll_read_user_agreement) {
            mPresenter.a();
        }
    }

    /**
     * Platform rows depend on the stored entries; the delete, agreement and phone rows depend on
     * the presenter's i, v and s results respectively.
     */
    public void refreshDisplay() {
        mGoogleView.setVisibility(mGoogleInfo != null ? View.VISIBLE : View.GONE);
        mFacebookView.setVisibility(mFacebookInfo != null ? View.VISIBLE : View.GONE);
        mDeleteAccountView.setVisibility(mPresenter.i() ? View.VISIBLE : View.GONE);
        mReadUserAgreementView.setVisibility(mPresenter.v() ? View.VISIBLE : View.GONE);
        mPhoneNumberView.setVisibility(mPresenter.s() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showThirdPlatformInfo(List<a_2> selectablePlatformList) {
        // A null or empty list returns early, leaving the previous entries, labels and row
        // visibility untouched.
        if (selectablePlatformList == null || selectablePlatformList.isEmpty()) {
            return;
        }

        // When no user info is returned, map stays null and every platform is treated as unbound.
        NdUserInfo userInfo = c.f().p();
        // bound third-party accounts by platform
        HashMap<Platform, String> map = null;
        if (null != userInfo) {
            map = userInfo.getThirdAccountList();
        }

        // Cleared first, so a platform missing from the new list ends up with a null entry and a
        // hidden row.
        mGoogleInfo = null;
        mFacebookInfo = null;
        mGoogleAccount = null;
        mFacebookAccount = null;
        // If the list holds the same platform twice, the later entry overwrites the earlier one.
        for (a_2 t : selectablePlatformList) {
            if (t != null && t.d() == Platform.GOOGLE) {
                // Example: map {GOOGLE→"id1"} sets the unbind label and stores "id1" as
                // mGoogleAccount; with no Google key the bind label is shown and the account stays
                // null.
                if (map != null && map.get(Platform.GOOGLE) != null) {
                    mGoogleBindInfoView.setText(Res.string.nd_user_center_unbind_google);
                } else {
                    mGoogleBindInfoView.setText(Res.string.nd_user_center_bind_google);
                }

                mGoogleInfo = t;
                if (map != null) {
                    mGoogleAccount = map.get(Platform.GOOGLE);
                } else {
                    mGoogleAccount = null;
                }
            }

            if (t != null && t.d() == Platform.FACEBOOK) {
                if (map != null && map.get(Platform.FACEBOOK) != null) {
                    mFaceBookBindInfoView.setText(Res.string.nd_user_center_unbind_facebook);
                } else {
                    mFaceBookBindInfoView.setText(Res.string.nd_user_center_bind_facebook);
                }

                mFacebookInfo = t;
                if (map != null) {
                    mFacebookAccount = map.get(Platform.FACEBOOK);
                } else {
                    mFacebookAccount = null;
                }
            }
        }

        // Called after the loop so visibility reflects the newly rebuilt entries.
        refreshDisplay();
    }
}
