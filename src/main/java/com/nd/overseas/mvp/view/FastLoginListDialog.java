/*
 * A dialog that shows one saved account in a collapsed row, with a drop-down list of every saved
 * account. initData builds a FastLoginPresenterImpl from this view and the login listener and
 * passes it the auto-login flag and platform; the presenter then fills the collapsed row through
 * showSelectAccount and supplies the accounts for the list. Button taps go to the presenter or
 * switch the dialog between its collapsed, expanded and delete-mode states. The background click
 * listener and the item click listener are shared fields that delete mode removes and restores.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.overseas.account.Account;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.mvp.adapter.FastLoginAdapter;
import com.nd.overseas.mvp.presenter.FastLoginPresenterImpl;
import com.nd.overseas.mvp.presenter.ipresenter.AccountListPresenter;
import com.nd.overseas.mvp.view.iview.LoginListView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

import java.util.List;

/**
 * 快速登录页面
 */

public class FastLoginListDialog extends BaseDialog implements View.OnClickListener, LoginListView, FastLoginAdapter.AccountActionListener {

    /**
     * Passed with curPlatform to the presenter in initData; curPlatform is null when the
     * three-argument constructor is used.
     */
    private boolean autoLogin;
    private Platform curPlatform;
    private NdCallbackListener<NdUserInfo> loginListener;
    private RelativeLayout mainView;
    private View loginView;//登录按钮
    private View otherLogin;//其他账号登录
    private ListView lvLoginList;
    /**
     * Uses the adapter's own holder type for the collapsed row outside the list, so
     * FastLoginAdapter.bindItem draws that row the same way as the list rows.
     */
    private FastLoginAdapter.FastLoginViewHolder viewHolder = new FastLoginAdapter.FastLoginViewHolder();
    private View selectLoginView; //chooseViewLay
    private View layoutLoginList;//listViewLayout
    private AccountListPresenter mPresenter;

    /**
     * Last account passed to showSelectAccount; onHideView rebinds the collapsed row from it.
     */
    private Account selectAccount;

    private View layoutExtraAction;
    private View layoutActionDone;

    public FastLoginListDialog(Activity activity, boolean autoLogin, Platform platform, NdCallbackListener<NdUserInfo> listener) {
        super(activity);
        this.autoLogin = autoLogin;
        this.curPlatform = platform;
        this.loginListener = listener;
    }

    /**
     * Same as the main constructor with no platform.
     */
    public FastLoginListDialog(Activity activity, boolean autoLogin, NdCallbackListener<NdUserInfo> listener) {
        this(activity, autoLogin, null, listener);
    }

    public void closeDialog() {
        super.closeDialog();
    }


    /**
     * 切换扩展操作
     * @param isDeleteMode true 打开扩展操作, false 退出扩展操作
     */
    private void changeExtraActionState(boolean isDeleteMode) {
        // The list has no adapter until showLoginList first runs, so the instanceof check skips
        // the adapter update in that case.
        ListAdapter adapter = lvLoginList.getAdapter();
        if(adapter instanceof FastLoginAdapter) {
            ((FastLoginAdapter) adapter).setDeleteMode(isDeleteMode);
        }
        if(isDeleteMode) {
            layoutExtraAction.setVisibility(View.GONE);
            layoutActionDone.setVisibility(View.VISIBLE);
            // 扩展操作打开的时候，就不需要进行其他事件的监听
            mainView.setOnClickListener(null);
            lvLoginList.setOnItemClickListener(null);
        } else {
            layoutExtraAction.setVisibility(View.VISIBLE);
            layoutActionDone.setVisibility(View.GONE);
            lvLoginList.setOnItemClickListener(itemClickListener);
            mainView.setOnClickListener(backgroundClickListener);
        }
    }

    private void initData() {
        // The presenter is built here and at once told the auto-login flag and platform, so the
        // constructor arguments take effect only when onCreate runs.
        mPresenter = new FastLoginPresenterImpl(this, loginListener);

        mPresenter.onPlatformStateChanged(autoLogin, curPlatform);

    }

    private void setCloseBtnUI() {
        //如果登录过直接游戏切换账号,则不屏蔽
        if (NdSdkCore.getInstance().getUserInfo() != null) {
            return;
        }
        // The close icon is hidden only when the app config turns it off and also turns the fast
        // login list on; a layout without the icon is tolerated.
        if (NdSdkCore.getInstance().getAppInfo().isShowLoginCloseIcon() == false && NdSdkCore.getInstance().getAppInfo().isShowFastLoginList()) {
            View ivClose = this.findViewById(Res.id.nd_iv_dialog_close);
            if (ivClose != null) {
                ivClose.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 设置用户列表高度
     */
    private void setListViewHeight(int itemSpaceHeight) {
        ViewGroup.LayoutParams layoutParams = lvLoginList.getLayoutParams();

        // With no layout params yet, new ones are created with MATCH_PARENT width and attached;
        // otherwise the existing height is changed in place.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSpaceHeight);
            lvLoginList.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = itemSpaceHeight;
        }
    }



    @Override
    public void hideAutoLoginView() {
        // The reverse of showAutoLoginView: shows the background layout again and removes the
        // loading indicator.
        findViewById(Res.id.nd_dialog_modal_bg).setVisibility(View.VISIBLE);
        hideLoading();
    }


    @Override
    public void initView() {
        setCloseBtnUI();
        mainView = (RelativeLayout) findViewById(Res.id.nd_dialog_modal_bg);
        loginView = findViewById(Res.id.nd_btn_login);
        loginView.setOnClickListener(this);
        otherLogin = findViewById(Res.id.tv_nd_other_login);
        otherLogin.setOnClickListener(this);
        findViewById(Res.id.layout_nd_add_new_account).setOnClickListener(this);
        findViewById(Res.id.layout_nd_delete_login_record).setOnClickListener(this);
        selectLoginView = findViewById(Res.id.layout_select_login_item);
        layoutLoginList = findViewById(Res.id.layout_login_list);
        lvLoginList = (ListView) findViewById(Res.id.lv_nd_fast_login_list);
        lvLoginList.setOnItemClickListener(itemClickListener);
        viewHolder.commonIcon = findViewById(Res.id.nd_iv_login_common);
        viewHolder.platformIcon = (ImageView) findViewById(Res.id.nd_iv_platform_icon);
        viewHolder.nickText = (TextView) findViewById(Res.id.nd_tv_nick);
        viewHolder.lastLoginText = (TextView) findViewById(Res.id.nd_tv_last_login_timestamp);
        viewHolder.extraAction = (ImageView)findViewById(Res.id.nd_iv_extra_action);
        viewHolder.extraAction.setOnClickListener(this);

        layoutExtraAction = findViewById(Res.id.layout_nd_extra_action);
        layoutActionDone = findViewById(Res.id.tv_nd_extra_action_done);
        layoutActionDone.setOnClickListener(this);

        mainView.setOnClickListener(backgroundClickListener);
        LoginIconConfig.display((ImageView)findViewById(Res.id.nd_iv_logo));
    }

    @Override
    public void onBack() {
        super.onBack();
        // Reports status -12 with null data to the login listener, then logs a login-cancel event
        // for the account platform's source name.
        loginListener.callback(-12, null);
        SdkCallbacks.dispatchLogOnLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == Res.id.nd_btn_login) {
            AnalyticsHelper.customEvent(getActivityContext(),"ndsdk_relogin_autologin","账号自动登录页面，点击登录","","退出登录后，重新登录");
            mPresenter.refreshAccounts();
        } else if (viewId == Res.id.nd_iv_extra_action) {
            showLoginList();
        } else if (viewId == Res.id.tv_nd_other_login) {
            AnalyticsHelper.customEvent(getActivityContext(),"ndsdk_relogin_otheraccount","点击其他账号登录","","退出登录后，重新登录");
            // The other-account button and the add-new-account row both pass null to
            // onAccountSelected; they differ only in the analytics event they log.
            mPresenter.onAccountSelected(null);
        } else if (viewId == Res.id.layout_nd_add_new_account) {
            AnalyticsHelper.customEvent(getActivityContext(),"ndsdk_relogin_newaccount","点击添加新账号","","退出登录后，重新登录");
            mPresenter.onAccountSelected(null);
        } else if (viewId == Res.id.layout_nd_delete_login_record) {
            changeExtraActionState(true);
        } else if (viewId == Res.id.tv_nd_extra_action_done) {
            changeExtraActionState(false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogDebug.d("", "FastLoginListDialog:onCreate:", getContext());
        setContentView(Res.layout.nd_dialog_fast_login_list);
        initData();
    }


    @Override
    public void onHideView() {
        // Leaves delete mode first, so collapsing the list always brings back the background and
        // item listeners. It then rebinds the collapsed row and swaps the list back for the
        // collapsed controls.
        changeExtraActionState(false);

        FastLoginAdapter.bindItem(getActivityContext(), viewHolder, selectAccount);
        layoutLoginList.setVisibility(View.GONE);
        selectLoginView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.VISIBLE);
        otherLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemDeleteClick(Account account) {
        mPresenter.onItemDeleteClick(account);
    }


    @Override
    public void showAutoLoginView() {
        findViewById(Res.id.nd_dialog_modal_bg).setVisibility(View.GONE);

    }


    @Override
    public void showLoginList() {
        // INVISIBLE keeps these views' layout space while the list is open, unlike GONE.
        selectLoginView.setVisibility(View.INVISIBLE);
        loginView.setVisibility(View.INVISIBLE);
        otherLogin.setVisibility(View.INVISIBLE);
        layoutLoginList.setVisibility(View.VISIBLE);
        ListAdapter listAdapter = lvLoginList.getAdapter();
        // The adapter is built on the first open from presenter.getAccounts(). Later opens only
        // call notifyDataSetChanged, so that same list stays the data source.
        if(listAdapter instanceof FastLoginAdapter) {
            ((FastLoginAdapter) listAdapter).notifyDataSetChanged();
        } else {
            List<Account> list = mPresenter.getAccounts();
            listAdapter = new FastLoginAdapter(getActivityContext(), list, this);
            lvLoginList.setAdapter(listAdapter);
        }
        int count = listAdapter.getCount();
        // Row pitch is the item-height dimension plus 1 px. For example, a 48 px item gives a
        // pitch of 49; with 2 accounts the height is 49*2+1 = 99, and with 5 accounts it is capped
        // at 3 rows, 49*3+1 = 148. With 0 accounts the height is left unchanged.
        int itemSpanceSize = getActivityContext().getResources().getDimensionPixelOffset(Res.dimen.nd_fast_login_item_height) + 1;
        //下拉列表最多只显示三条数据内容
        if ( count > 0 && count < 3) {
            setListViewHeight(itemSpanceSize * count + 1);
        } else if (count >= 3) {
            setListViewHeight(itemSpanceSize * 3 + 1);
        }
        //显示第一个
        lvLoginList.smoothScrollToPosition(0);
    }


    @Override
    public void showSelectAccount(Account account) {
        // Kept so that onHideView can redraw the same account after the list collapses.
        this.selectAccount = account;
        FastLoginAdapter.bindItem(getActivityContext(), viewHolder, account);
    }

    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 屏蔽下拉框
            onHideView();
        }
    };

    /**
     * Passes the tapped position to the presenter before collapsing, so the row redrawn by
     * onHideView shows any account the presenter set through showSelectAccount during that call.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 屏蔽下拉框
            mPresenter.onAccountCountChanged(position);
            onHideView();
        }
    };
}
