/*
 * Account login dialog. onCreate inflates the themed layout and looks up its widgets. Many widgets
 * are optional and are null-checked, because a theme's layout may leave them out. Visibility is
 * set from the SDK app info, and clicks go to this class's onClick. Actions are handed to a
 * LoginPresenter created in initView. The presenter calls back through the LoginHistoryView
 * methods to fill the fields, set up the history list, show or hide the history panel, and supply
 * third-party entries through showThirdLoginList.
 */
package com.nd.overseas.mvp.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.adapter.LoginHistoryAdapter;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.LoginPresenterImpl;
import com.nd.overseas.mvp.presenter.ipresenter.LoginPresenter;
import com.nd.overseas.mvp.view.iview.LoginHistoryView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.ClickUtil;
import com.nd.overseas.util.BlankInputFilter;

import java.util.List;

/**
 * 登录对话框
 */
public class LoginDialog extends BaseDialog implements LoginHistoryView, View.OnClickListener {

    /**
     * Receives the login result; it is passed to the presenter and to the third-party login dialog
     * opened from onClick.
     */
    private NdCallbackListener<NdUserInfo> listener;
    private LoginPresenter mPresenter;

    private View mIvPullDown;
    private View mLayoutRegister;
    private View mButtonRegister;
    private LinearLayout mLayoutGuest;
    private LinearLayout mButtonGuest;
    private LinearLayout mLayoutThirdLogin;
    private LinearLayout mButtonThirdLogin;
    private LinearLayout mLayoutFb;
    private LinearLayout mLayoutVk;
    private LinearLayout mLayoutGoogle;
    private Button mBtnLogin;
    private EditText mEtLoginAccount;
    private EditText mEtLoginPassword;
    private View mLayoutLoginHistory;
    private View mLoginHistoryNoContent;
    private ListView mLvLoginHistory;
    private TextView mFindGuestLogin;

    /**
     * Each stays null until showThirdLoginList finds an entry for its platform; the fixed
     * Facebook, Google and VK rows in onClick pass these to thirdLogin.
     */
    private LoginEntity2 mFacebookInfo;
    private LoginEntity2 mGoogleInfo;
    private LoginEntity2 mVkInfo;

    private View forgetPwd;

    private TextView versionTv;
    private View otherLoginView;

    private LinearLayout layoutLoginButtons;
    /**
     * Passed unchanged to the presenter's init in initData.
     */
    private String mSpecialLoginAccount;

    public LoginDialog(Activity context, NdCallbackListener<NdUserInfo> listener, String specialLoginAccount) {
        super(context);
        this.listener = listener;
        this.mSpecialLoginAccount = specialLoginAccount;
    }

    /**
     * Routes every bound view's click to onClick. The optional views are null-checked. The account
     * field, password field and login button are used directly, so the layout must contain them.
     */
    private void bindEvent() {
        if (mIvPullDown != null) {
            mIvPullDown.setOnClickListener(this);
        }
        if (mLayoutRegister != null) {
            mLayoutRegister.setOnClickListener(this);
        }
        if (mButtonRegister != null) {
            mButtonRegister.setOnClickListener(this);
        }
        if (mLayoutGuest != null) {
            mLayoutGuest.setOnClickListener(this);
        }
        if (mButtonGuest != null) {
            mButtonGuest.setOnClickListener(this);
        }
        if (mLayoutThirdLogin != null) {
            mLayoutThirdLogin.setOnClickListener(this);
        }
        if (mButtonThirdLogin != null) {
            mButtonThirdLogin.setOnClickListener(this);
        }
        if (mLayoutFb != null) {
            mLayoutFb.setOnClickListener(this);
        }
        if (mLayoutGoogle != null) {
            mLayoutGoogle.setOnClickListener(this);
        }
        if (mLayoutVk != null) {
            mLayoutVk.setOnClickListener(this);
        }
        if (otherLoginView != null) {
            otherLoginView.setOnClickListener(this);
        }
        mEtLoginAccount.setOnClickListener(this);
        mEtLoginPassword.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    /**
     * 过滤账号与密码的输入框，不允许空格输入
     */
    private void filterSpaceEditText() {
        // setFilters replaces the field's whole filter list, so any further filter must be added
        // to this array.
        if (mEtLoginAccount != null) {
            mEtLoginAccount.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
        if (mEtLoginPassword != null) {
            mEtLoginPassword.setFilters(new InputFilter[]{new BlankInputFilter()});
        }

    }

    /**
     * Builds one dynamic third-party item for the login buttons row, or returns null for a null
     * entry. The entry is stored as the view's tag only when it has a platform. Both click
     * handlers act only when a tag is present, so an entry without a platform is drawn but does
     * nothing when tapped.
     */
    private View getThirdLoginItemView(LoginEntity2 entity2) {
        View view = null;
        if (entity2 != null) {
            LayoutInflater inflater = getActivityContext().getLayoutInflater();
            view = inflater.inflate(Res.layout.nd_bottom_item_third_login, null);
            if (view != null) {
                // Width 0 with weight 1 makes the row split its width equally; with three items
                // each gets a third.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.weight = 1.0f;
                view.setLayoutParams(param);
                ImageView icon = (ImageView) view.findViewById(Res.id.iv_login_item_icon);
                TextView label = (TextView) view.findViewById(Res.id.tv_login_item_label);
                // Only a positive resource id is applied; 0 leaves the layout's default icon.
                if (entity2.getIconRes() > 0) {
                    icon.setImageResource(entity2.getIconRes());
                }
                label.setText(entity2.getName());

                if (entity2.getPlatform() != null) {
                    view.setTag(entity2);
                }

                // Follows the same rule as onClick: with no theme only the inner button reacts,
                // otherwise the whole item is the click area.
                if (TextUtils.isEmpty(NdSdkCore.getInstance().getAppInfo().getTheme())) {
                    View actualThirdLogin = view.findViewById(Res.id.nd_login_third_party_button);
                    if (entity2.getPlatform() != null) {
                        actualThirdLogin.setTag(entity2);
                    }
                    actualThirdLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getTag() != null) {
                                mPresenter.thirdLogin((LoginEntity2) actualThirdLogin.getTag());
                            }
                        }
                    });
                } else {
                    // 将整个区域设置为点击区域
                    final View layoutThirdLogin = view;
                    layoutThirdLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getTag() != null) {
                                mPresenter.thirdLogin((LoginEntity2) layoutThirdLogin.getTag());
                            }
                        }
                    });
                }
            }
        }
        return view;
    }


    /**
     * Starts the presenter with the special account, then asks for the third-party list when a
     * fixed platform row exists or the app info wants dynamic items; showThirdLoginList is the
     * view method that receives such a list.
     */
    private void initData() {
        mPresenter.init(mSpecialLoginAccount);
        final NdAppInfo appInfo = NdSdkCore.getInstance().getAppInfo();
        if (mLayoutFb != null || mLayoutGoogle != null || mLayoutVk != null || (appInfo != null && appInfo.isShowThirdLoginItems())) {
            mPresenter.loadThirdLoginList();
        }

        // Registered after init, so text the presenter sets during init does not trip the
        // password-clearing watcher.
        listenerInputChanged();
    }


    /**
     * Creates the presenter before any listener that uses it is registered, then applies the app
     * info visibility rules. Only setCloseBtnUI runs before the presenter exists, and it does not
     * touch it.
     */
    private void initView() {
        setCloseBtnUI();
        mPresenter = new LoginPresenterImpl(this, listener);

        mFindGuestLogin = (TextView) findViewById(Res.id.nd_user_login);
        if(mFindGuestLogin != null) {
            mFindGuestLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mFindGuestLogin.getPaint().setAntiAlias(true);
            mFindGuestLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.findGuestAccount();
                }
            });
        }

        mLayoutRegister = findViewById(Res.id.nd_tv_fast_register_link);
        mButtonRegister = findViewById(Res.id.nd_tv_fast_register_link_button);
        mLayoutGuest = (LinearLayout) findViewById(Res.id.nd_tv_guest_link);
        mButtonGuest = (LinearLayout) findViewById(Res.id.nd_tv_guest_link_button);
        mLayoutThirdLogin = (LinearLayout) findViewById(Res.id.nd_login_third_login);
        mButtonThirdLogin = (LinearLayout) findViewById(Res.id.nd_login_third_login_button);

        mLayoutFb = (LinearLayout) findViewById(Res.id.nd_ll_fb);
        mLayoutGoogle = (LinearLayout) findViewById(Res.id.nd_ll_google);
        mLayoutVk = (LinearLayout) findViewById(Res.id.nd_ll_vk);

        mIvPullDown = findViewById(Res.id.nd_iv_pull_down);
        mBtnLogin = (Button) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mEtLoginAccount = (EditText) findViewById(Res.id.nd_et_login_account);
        mEtLoginPassword = (EditText) findViewById(Res.id.nd_et_login_password);

        mLvLoginHistory = (ListView) findViewById(Res.id.nd_lv_login_history);

        otherLoginView = findViewById(Res.id.nd_other_account_login);
        mLayoutLoginHistory = findViewById(Res.id.nd_layout_login_history);
        // INVISIBLE keeps the space these views take in the layout, unlike GONE.
        // getLayoutLoinHistoryVisibility counts only VISIBLE as open.
        mLayoutLoginHistory.setVisibility(View.INVISIBLE);
        mLoginHistoryNoContent = findViewById(Res.id.nd_tv_login_history_no_content);
        mLoginHistoryNoContent.setVisibility(View.INVISIBLE);
        layoutLoginButtons = (LinearLayout) findViewById(Res.id.nd_layout_buttons);

        // Every touch on the empty-history message becomes a click on it and is consumed by
        // returning true, so no touch reaches views behind it.
        mLoginHistoryNoContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.performClick();
                return true;
            }
        });
        // 快速注册按钮是否显示 配置
        if (mLayoutRegister != null) {
            boolean showRegBt = NdSdkCore.getInstance().getAppInfo().isShowFastLogin();
            if (showRegBt) {
                mLayoutRegister.setVisibility(View.VISIBLE);
            } else {
                mLayoutRegister.setVisibility(View.GONE);
            }
        }
        // 游客登陆 配置
        if (mLayoutGuest != null) {
            boolean showGuestBt = NdSdkCore.getInstance().getAppInfo().isShowGuestLogin();
            if (showGuestBt) {
                mLayoutGuest.setVisibility(View.VISIBLE);
            } else {
                mLayoutGuest.setVisibility(View.GONE);
            }
        }
        // 第三方登陆 配置
        if (mLayoutThirdLogin != null) {
            // showThirdLogin false hides the entry. When it is true, dynamic items mode hides it
            // at first, and showThirdLoginList shows it again if there are more than three
            // entries. Without items mode it is shown.
            boolean showThirdBt = NdSdkCore.getInstance().getAppInfo().isShowThirdLogin();
            if (showThirdBt) {
                boolean showThirdItemBt = NdSdkCore.getInstance().getAppInfo().isShowThirdLoginItems();
                if (showThirdItemBt) {
                    mLayoutThirdLogin.setVisibility(View.GONE);
                } else {
                    mLayoutThirdLogin.setVisibility(View.VISIBLE);
                }
            } else {
                mLayoutThirdLogin.setVisibility(View.GONE);
            }
        }
        // 版本号显示
        versionTv = (TextView) findViewById(Res.id.nd_login_tv_version);
        if (versionTv != null) {
            versionTv.setText("V3.3.6.25032801");
        }
        // logo显示
        LoginIconConfig.display((ImageView) findViewById(Res.id.nd_iv_logo));

        // 忘记密码
        forgetPwd = findViewById(Res.id.nd_forget_pwd);
        // forgetPwd is used without a null check, so the layout must contain it. It is shown only
        // when a non-empty forgot-password URL is configured.
        if (NdSdkCore.getInstance().getAppInfo() != null && !TextUtils.isEmpty(NdSdkCore.getInstance().getAppInfo().getForgetPwdUrl())) {
            forgetPwd.setVisibility(View.VISIBLE);
            forgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.forgetPassword();
                }
            });
        } else {
            forgetPwd.setVisibility(View.GONE);
        }

        // Under the special theme, a tap on the dialog's main container reaches onClick, where it
        // closes an open history panel.
        if (NdSdkCore.getInstance().isSpecialTheme()) {
            mRootView = findViewById(Res.id.nd_dialog_main);
            mRootView.setOnClickListener(this);
        }
    }

    /**
     * Places the cursor at the end of the text, for example at 3 for "abc"; empty text is left
     * alone.
     */
    private void moveCursor(EditText et) {
        String s = et.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            et.setSelection(s.length());
        }
    }

    /**
     * Does nothing once user info exists. Otherwise the close icon is hidden only when all three
     * hold: the close icon is off, the fast login list is off, and the main login type is ACCOUNT.
     */
    private void setCloseBtnUI() {
        if (NdSdkCore.getInstance().getUserInfo() != null) {
            return;
        }
        if (!NdSdkCore.getInstance().getAppInfo().isShowLoginCloseIcon()
                && !NdSdkCore.getInstance().getAppInfo().isShowFastLoginList()
                && NdSdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.ACCOUNT) {
            View nd_iv_dialog_close = findViewById(Res.id.nd_iv_dialog_close);
            if (nd_iv_dialog_close != null) {
                nd_iv_dialog_close.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The parameter is true when the history panel is being shown, which turns the arrow to 180
     * degrees; false sets it back to 0.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setRotationSdk11(boolean isInvisible) {
        mIvPullDown.setRotation(isInvisible ? 180f : 0f);
    }

    @Override
    public void changeLayoutLoginHistoryVisibility(boolean visibility) {
        mLayoutLoginHistory.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            RotateAnimation rotateAnimation = null;
            // A zero-length rotation about the view's centre with fillAfter makes the arrow jump
            // to its end angle and stay there on older API levels.
            rotateAnimation = new RotateAnimation(0, visibility ? 180 : 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(0);
            rotateAnimation.setFillAfter(true);
            mIvPullDown.startAnimation(rotateAnimation);
        } else {
            setRotationSdk11(visibility);
        }
        if (visibility) {
            mPresenter.onLoginHistoryShown();
        }
    }

    @Override
    public void clearPassword() {
        mEtLoginPassword.setText("");
    }

    /**
     * Returns true only when the panel is VISIBLE; INVISIBLE and GONE both count as closed.
     */
    public boolean getLayoutLoinHistoryVisibility() {
        return mLayoutLoginHistory.getVisibility() == View.VISIBLE;
    }

    @Override
    public String getPassword() {
        return mEtLoginPassword.getText().toString();
    }

    @Override
    public EditText getPasswordEt() {
        return mEtLoginPassword;
    }

    @Override
    public String getUserName() {
        return mEtLoginAccount.getText().toString();
    }

    @Override
    public EditText getUserNameEt() {
        return mEtLoginAccount;
    }

    /**
     * Uses the account field's window token and skips the call when the field has no token. Any
     * exception from the input service is swallowed.
     */
    public void hideInput() {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                if (mEtLoginAccount.getWindowToken() != null)
                    imm.hideSoftInputFromWindow(mEtLoginAccount.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Keeps the history panel tied to the account field: it closes on focus loss or on the IME
     * Next action. Any change to the account text clears the password.
     */
    public void listenerInputChanged() {
        mEtLoginAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    changeLayoutLoginHistoryVisibility(false);
            }
        });
        mEtLoginAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    changeLayoutLoginHistoryVisibility(false);
                }
                // Returning false lets the keyboard's own Next handling still run.
                return false;
            }
        });

        mEtLoginAccount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires for text set in code, so setUserName clears the password.
                clearPassword();
            }

            public void afterTextChanged(Editable edtString) {

            }
        });

    }

    @Override
    public void onBack() {
        mPresenter.onBack();
    }

    /**
     * Tries rules in order: first the rapid-click check for the guest and fixed platform rows,
     * then the theme-dependent register, guest and more-logins controls, then the remaining ids.
     */
    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == Res.id.nd_tv_guest_link || viewId == Res.id.nd_tv_guest_link_button || viewId == Res.id.nd_ll_fb || viewId == Res.id.nd_ll_google || viewId == Res.id.nd_ll_vk) {
            // Only guest and fixed platform clicks are debounced; a rapid repeat is logged and
            // dropped before any login starts.
            if (ClickUtil.isFastClick()) {
                LogDebug.w("LoginDialog", "点击登录过快，已拦截！", getActivityContext());
                return;
            }
        }

        // 未设置模版时使用buttonXX控件响应事件，否则使用layoutXX控件响应事件。
        if (TextUtils.isEmpty(NdSdkCore.getInstance().getAppInfo().getTheme())) {
            if (viewId == Res.id.nd_tv_fast_register_link_button) {
                mPresenter.fastRegister();
                return;
            } else if (viewId == Res.id.nd_tv_guest_link_button) {
                mPresenter.guestLogin();
                return;
            } else if (viewId == Res.id.nd_login_third_login_button) {
                mPresenter.showThirdLogin();
                return;
            }
        } else {
            if (viewId == Res.id.nd_tv_fast_register_link) {
                mPresenter.fastRegister();
                return;
            } else if (viewId == Res.id.nd_tv_guest_link) {
                mPresenter.guestLogin();
                return;
            } else if (viewId == Res.id.nd_login_third_login) {
                mPresenter.showThirdLogin();
                return;
            }
        }

        // 第三方登录
        if (viewId == Res.id.nd_ll_fb) {
            mPresenter.thirdLogin(mFacebookInfo);
        } else if (viewId == Res.id.nd_ll_google) {
            mPresenter.thirdLogin(mGoogleInfo);
        } else if (viewId == Res.id.nd_ll_vk) {
            mPresenter.thirdLogin(mVkInfo);
        } else if (viewId == Res.id.nd_iv_pull_down) {
            hideInput();
            mEtLoginAccount.requestFocus();
            changeLayoutLoginHistoryVisibility(!getLayoutLoinHistoryVisibility());
            mEtLoginAccount.requestFocus();
            moveCursor(mEtLoginAccount);

        } else if (viewId == Res.id.nd_tv_confirm_btn_confirm) {
            mPresenter.login();
        } else if (viewId == Res.id.nd_other_account_login) {
            // Closes this dialog first, then opens the third-party login dialog with the same
            // result listener.
            closeDialog();
            LoginDialogLauncher.showThirdLoginDialog(getActivityContext(), false, listener);
        } else if (viewId == Res.id.nd_dialog_main) {
            if (getLayoutLoinHistoryVisibility()) {
                changeLayoutLoginHistoryVisibility(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_account_login);
        initView();
        filterSpaceEditText();
        bindEvent();
        initData();

    }

    @Override
    public void setHistoryAdapter(LoginHistoryAdapter adapter) {
        mLvLoginHistory.setAdapter(adapter);
    }

    @Override
    public void setHistoryItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mLvLoginHistory.setOnItemClickListener(onItemClickListener);

    }

    /**
     * Writes the height straight into the existing layout params. When none exist yet, it creates
     * params with full parent width.
     */
    @Override
    public void setHistoryListHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mLayoutLoginHistory.getLayoutParams();
        if (layoutParams != null) {
            mLayoutLoginHistory.getLayoutParams().height = height;
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mLayoutLoginHistory.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setLoginEnable(boolean enable) {
        mBtnLogin.setEnabled(enable);
    }

    /**
     * Shows the other-account entry in the opposite state to the empty message. VISIBLE shows the
     * message and hides the entry; INVISIBLE or GONE shows the entry.
     */
    @Override
    public void setNoLoginHistory(int visibility) {
        if (otherLoginView != null) {
            if (visibility == View.VISIBLE) {
                otherLoginView.setVisibility(View.GONE);
            } else {
                otherLoginView.setVisibility(View.VISIBLE);
            }
        }
        mLoginHistoryNoContent.setVisibility(visibility);
    }

    @Override
    public void setPassword(String password) {
        // Once the account watcher is installed, changing the account clears the password, so a
        // caller filling both must set the user name before the password.
        mEtLoginPassword.setText(password);
    }

    @Override
    public void setUserName(String username) {
        mEtLoginAccount.setText(username);
    }

    @Override
    public void showThirdLoginList(List<LoginEntity2> loginList) {
        if (loginList == null || loginList.isEmpty()) {
            return;
        }
        for (LoginEntity2 l : loginList) {
            if (mLayoutGoogle != null && l != null && l.getPlatform() == Platform.GOOGLE) {
                mLayoutGoogle.setVisibility(View.VISIBLE);
                mGoogleInfo = l;
            }
            if (mLayoutFb != null && l != null && l.getPlatform() == Platform.FACEBOOK) {
                mLayoutFb.setVisibility(View.VISIBLE);
                mFacebookInfo = l;
            }
            if (mLayoutVk != null && l != null && l.getPlatform() == Platform.VK) {
                mLayoutVk.setVisibility(View.VISIBLE);
                mVkInfo = l;
            }
        }

        NdAppInfo appInfo = NdSdkCore.getInstance().getAppInfo();
        if (appInfo != null && appInfo.isShowThirdLogin() && appInfo.isShowThirdLoginItems()) {
            if (layoutLoginButtons != null) {
                int size = loginList.size();

                for (int i = 0; i < size && i < 3; i++) {
                    layoutLoginButtons.addView(getThirdLoginItemView(loginList.get(i)));
                }
                if (size > 3) {
                    // 更多第三方登陆可见.
                    mLayoutThirdLogin.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
