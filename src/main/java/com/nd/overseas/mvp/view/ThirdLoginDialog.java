/*
 * Shows the third-party login choices as a grid, with an underlined account-login link, a logo, a
 * fixed version label and a close icon that config can hide. The view only forwards input: a grid
 * tap hands its position to the presenter and the link tap calls onReady. The presenter in turn
 * sets the grid contents, the link's visibility and the hiding of the main content through the
 * AccountLoginView callbacks. onCreate binds the views before initData builds the presenter.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.presenter.ThirdLoginPresenterImpl;
import com.nd.overseas.mvp.presenter.ipresenter.VerifyPresenter;
import com.nd.overseas.mvp.view.adpter.ThirdLoginAdapter;
import com.nd.overseas.mvp.view.iview.AccountLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;

/**
 * 第三方Login列表Dialog
 *
 */
public class ThirdLoginDialog extends BaseDialog implements AccountLoginView {
    /**
     * 用户点击登录的监听器
     */
    private NdCallbackListener<NdUserInfo> listener;
    private VerifyPresenter mPresenter;

    //用户登录按钮
    private GridView gvThirdLogin;
    private TextView userLogin;
    private View mainView;
    private TextView versionTv;

    public ThirdLoginDialog(Activity activity, NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.listener = listener;
    }

    private void initData() {
        // The presenter is built after initView so that any callback it triggers finds the grid
        // and link already bound, and onStop is then called on it straight away.
        mPresenter = new ThirdLoginPresenterImpl(this, listener);
        mPresenter.onStop();
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_login_title;
    }

    @Override
    public void hideMainVIew() {
        // mainView is bound only in initView, so a call made before onCreate does nothing.
        if (mainView != null) {
            mainView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBack() {
        mPresenter.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_account_third_login);
        initView();
        initData();
    }

    private void initView() {
        userLogin = (TextView) findViewById(Res.id.nd_user_login);
        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        userLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userLogin.getPaint().setAntiAlias(true);
        userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onReady();
            }
        });

        gvThirdLogin = (GridView) findViewById(Res.id.nd_gv_third_login_list);
        gvThirdLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list last passed to showThirdLoginList, since that list
                // backs the grid's adapter.
                mPresenter.onProgress(position);
            }
        });

        //通过配置来决定是否展示登录弹框的关闭按钮，默认展示
        setCloseBtnUI();
        //获取版本号
        versionTv = (TextView) findViewById(Res.id.nd_login_tv_version);
        versionTv.setText("V3.3.6.25032801");

        //展示商户的logo
        ImageView logoIv = (ImageView) findViewById(Res.id.nd_iv_logo);
        LoginIconConfig.display(logoIv);

        mainView = findViewById(Res.id.nd_content);
    }

    private void setCloseBtnUI() {
        // When a user is already logged in, the close icon stays visible whatever the config says.
        if (NdSdkCore.getInstance().getUserInfo() != null) {
            return;
        }
        // The icon is hidden only when all three conditions hold: the close icon is off in config,
        // the fast-login list is off, and third-party login is the main login type; if any one is
        // false, the icon stays.
        if (!NdSdkCore.getInstance().getAppInfo().isShowLoginCloseIcon()
                && !NdSdkCore.getInstance().getAppInfo().isShowFastLoginList()
                && NdSdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
            View view = findViewById(Res.id.nd_iv_dialog_close);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showAccountLogin(boolean isDisplayed) {
        userLogin.setVisibility(isDisplayed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showThirdLoginList(List<LoginEntity2> list) {
        // Each call builds a new adapter, so every list fully replaces what the grid showed
        // before.
        ThirdLoginAdapter adapter = new ThirdLoginAdapter(getActivityContext(), list);
        gvThirdLogin.setAdapter(adapter);
    }
}
