/*
 * Lists third-party platforms in a grid for the user to pick from. A tap sends the grid position
 * and the extra info to the presenter in one of two ways: with a GameParam, if the dialog was
 * built with one, or with the url and game-param strings. initData creates a
 * ThirdPlatformListPresenter for this view and then calls onPayCancel on it. The presenter fills
 * the grid through showThirdLoginList.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nd.overseas.mvp.presenter.ThirdPlatformListPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.PayPresenter;
import com.nd.overseas.mvp.view.adpter.ThirdLoginAdapter;
import com.nd.overseas.mvp.view.iview.ThirdLoginListView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;

public class BindThirdPlatformListDialog extends BaseDialog implements ThirdLoginListView {
    private GameParam gp;
    private String url;
    private String activityExtra;
    private String gameParam;
    private GridView gvThirdLogin;
    private PayPresenter mPresenter;
    private NdCallbackListener<String> listener;

    /**
     * Leaves gp null, so taps go through onOrderCreated with url and gameParam.
     */
    public BindThirdPlatformListDialog(Activity context, String url, String gameParam, String extraInfo, NdCallbackListener<String> listener) {
        super(context);

        this.url = url;
        this.gameParam = gameParam;
        this.listener = listener;
        this.activityExtra = extraInfo;
    }

    /**
     * Sets gp, so taps go through onPayRequest, and url and gameParam stay null.
     */
    public BindThirdPlatformListDialog(Activity context, GameParam gp, String extraInfo, NdCallbackListener<String> listener) {
        super(context);

        this.gp = gp;
        this.activityExtra = extraInfo;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_un_bind_third_list);

        // initView runs first so the grid exists before initData creates the presenter and calls
        // it.
        initView();
        initData();
    }

    private void initView() {
        this.gvThirdLogin = (GridView)findViewById(Res.id.nd_gv_third_login_list);
        gvThirdLogin.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // A non-null gp picks the branch, and position is the grid index passed unchanged.
                // mPresenter is assigned in initData, which runs straight after initView in
                // onCreate.
                if (gp != null)
                    mPresenter.onPayRequest(gp, position, activityExtra);
                else
                    mPresenter.onOrderCreated(url, gameParam, position, activityExtra);
            }
        });
        LoginIconConfig.display((ImageView) findViewById(Res.id.nd_iv_logo));
    }

    /**
     * 展示第三方登录列表
     */
    @Override
    public void showThirdLoginList(List<LoginEntity2> list) {
        // Each call builds a new adapter, replacing whatever list the grid showed before.
        ThirdLoginAdapter adapter = new ThirdLoginAdapter(getActivityContext(), list);
        this.gvThirdLogin.setAdapter(adapter);
    }

    private void initData() {
        mPresenter = new ThirdPlatformListPresenter(this, listener);

        mPresenter.onPayCancel();
    }
}
