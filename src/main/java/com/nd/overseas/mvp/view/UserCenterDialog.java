/*
 * Shows the user center: the signed-in identity, either as a guest or as a platform's icon and
 * name, the bound email or a bind-now tip, a grid of third-party platforms, and switch-account,
 * bind-email, cancellation and confirm actions. initView binds the views before building the
 * presenter, and onCreate then calls refreshDisplay, since both display and clicks read the
 * presenter. Clicks are routed by view id to presenter calls, and the presenter pushes changes
 * back through the ThirdPlatformRefreshView callbacks.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.presenter.UserCenterPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.AccountInfoPresenter;
import com.nd.overseas.mvp.view.adpter.ThirdPlatformAdapter;
import com.nd.overseas.mvp.view.iview.ThirdPlatformRefreshView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;
import java.util.Map;

/**
 * 用户中心弹出框
 *
 */
public class UserCenterDialog extends BaseDialog implements ThirdPlatformRefreshView, View.OnClickListener {

    private ImageView ivAvatar;
    private TextView tvNick;
    private View btnSwitchAccount;
    private View layoutBindEmail;
    private GridView gvThirdPlatformInfo;
    private TextView tvEmail;
    private View bindNowTip;
    private View tvCancellation;
    private Map<String, String> param;
    private View loginInfoView;

    private NdCallbackListener<NdUserInfo> userInfoListener;

    private AccountInfoPresenter presenter;
    /**
     * Holds the requested orientation saved by setOrientationLandscape; it starts at 0, which
     * equals SCREEN_ORIENTATION_LANDSCAPE, so resetOrientation treats 0 as nothing to restore.
     */
    private int orientation;

    public UserCenterDialog(Activity activity, Map<String, String> param, NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.param = param;
        this.userInfoListener = listener;
    }

    private void initView() {
        // 根据配置决定是否显示登录信息
        loginInfoView = findViewById(Res.id.nd_uc_layout_login_info);
        if (!NdSdkCore.getInstance().getAppInfo().isShowLoginInfoInUserCenter()) {
            loginInfoView.setVisibility(View.GONE);
        }
        ivAvatar = (ImageView) findViewById(Res.id.nd_uc_iv_avatar);
        tvNick = (TextView) findViewById(Res.id.nd_uc_tv_username);
        btnSwitchAccount = findViewById(Res.id.nd_uc_tv_switch_account);

        layoutBindEmail = findViewById(Res.id.nd_uc_layout_bind_email_info);

        tvCancellation = findViewById(Res.id.nd_uc_tv_cancellation);

        // 确定按钮
        findViewById(Res.id.nd_uc_btn_confirm).setOnClickListener(this);

        gvThirdPlatformInfo = (GridView) findViewById(Res.id.nd_uc_gv_third_platform);
        gvThirdPlatformInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the grid position is passed, and the presenter resolves it against the list
                // it last supplied through showThirdPlatformInfo.
                presenter.setPlatformId(position);
            }
        });

        presenter = new UserCenterPresenter(this, param, userInfoListener);
        // The cancellation entry is shown only when the presenter reports the account as bound;
        // its click listener is set either way, but it only receives clicks while visible.
        if (presenter.isBound()) {
            tvCancellation.setVisibility(View.VISIBLE);
        } else {
            tvCancellation.setVisibility(View.GONE);
        }
        tvCancellation.setOnClickListener(this);
        presenter.setLoggedIn(true);
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // super.closeDialog runs first, then the presenter is notified, then the orientation is
        // restored; the presenter must already exist, so this relies on onCreate having run.
        presenter.onBindPlatform();
        resetOrientation();
    }

    private void setOrientationLandscape() {
        Activity activity = getActivityContext();
        if (activity != null) {
            // The current request is saved before any switch so resetOrientation can put it back,
            // and it is changed only when it is not already landscape.
            orientation = activity.getRequestedOrientation();
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void resetOrientation() {
        Activity activity = getActivityContext();
        if (activity != null) {
            // For example, a saved SCREEN_ORIENTATION_PORTRAIT (1) is restored, while 0, meaning
            // landscape or never saved, leaves the activity unchanged.
            if (orientation != 0) {
                activity.setRequestedOrientation(orientation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == Res.id.nd_uc_tv_switch_account) {    //切换账号
            presenter.onSwitch();

        } else if (viewId == Res.id.nd_uc_layout_bind_email_info) {
            presenter.clearState();
        } else if (viewId == Res.id.nd_uc_btn_confirm) {
            // Confirm goes through closeDialog so that the presenter notice and the orientation
            // restore also run.
            closeDialog();
        } else if (viewId == Res.id.nd_uc_tv_cancellation) {
            presenter.onCancellation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_account_user_center);
        initView();
        refreshDisplay();
    }

    @Override
    protected boolean isDisplayInCutOut() {
        return true;
    }


    @Override
    public void refreshDisplay() {
        btnSwitchAccount.setOnClickListener(this);

        // When isEnabled is true, the fixed guest icon and tip are shown; otherwise the
        // presenter's current platform supplies the icon resource and the name.
        if (presenter.isEnabled()) {
            ivAvatar.setImageResource(Res.drawable.nd_icon_uc_guest);
            tvNick.setText(Res.string.nd_uc_guest_tip);
        } else {
            Platform platform = presenter.getPlatform();
            ivAvatar.setImageResource(presenter.getPlatformId(platform));
            tvNick.setText(presenter.getPlatformName(platform));
        }

        refreshEmailDisplay(presenter.getEmail());
        layoutBindEmail.setOnClickListener(this);
    }

    @Override
    public void refreshEmailDisplay(String email) {
        // The views are looked up lazily, so this callback works whenever the presenter calls it
        // after the layout is set.
        if (tvEmail == null) {
            tvEmail = (TextView) findViewById(Res.id.nd_uc_tv_email);
        }
        if (bindNowTip == null) {
            bindNowTip = findViewById(Res.id.nd_uc_tv_email_bind_now);
        }
        if (TextUtils.isEmpty(email)) {
            tvEmail.setVisibility(View.GONE);
            bindNowTip.setVisibility(View.VISIBLE);
        } else {
            tvEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(email);
            bindNowTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showThirdPlatformInfo(List<LoginEntity2> list) {
        ThirdPlatformAdapter adapter = (ThirdPlatformAdapter) gvThirdPlatformInfo.getAdapter();
        // The first call builds the adapter and reads presenter.isVerified only at that moment;
        // later calls just swap in the new list.
        if (adapter == null) {
            adapter = new ThirdPlatformAdapter(getActivityContext(), list, presenter.isVerified());
            gvThirdPlatformInfo.setAdapter(adapter);
        } else {
            adapter.setPlatforms(list);
        }
    }
}
