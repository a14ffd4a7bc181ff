/*
 * Drives the account registration dialog. onCreate binds the layout views, puts blank-input
 * filters on the name and password fields, wires the clicks, sets which agreement rows show, and
 * creates the AccountRegisterPresenter. The dialog acts as the presenter's RegisterView: the
 * presenter reads the typed name, password and code through the getters and pushes changes back
 * through setUserName, setPassword, setRegisterBtn, setRegisterVerifyTime and useRegisterVerify.
 * Each click is routed by view id to one presenter method, except the other-login link, which
 * opens the login dialog with the same callback. NdSdkCore's app info and special-theme flag
 * decide which agreement rows, close button and button text appear.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.AccountRegisterPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.RegisterPresenter;
import com.nd.overseas.mvp.view.iview.RegisterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.BlankInputFilter;
import com.nd.paysdk.core.utils.LanguageUtils;

public class RegisterDialog extends BaseDialog implements RegisterView, View.OnClickListener {
    //编辑框
    private EditText mEtUserName;
    private EditText mEtPassword;
    private EditText mEtVerifyCode;
    //按钮
    private Button mBtnRegister;
    private ImageView mIvPasswordEye;
    // 验证码发送
    private TextView mTvVerifySend;
    //其他登录
    private TextView mTvOtherLogin;
    private LinearLayout mLlPassword;
    private LinearLayout mLlVerifyCode;
    //帐号小图标
    private ImageView mIvUsernameIco;
    //底部条款
    private View mLlAgreement;
    private CheckBox mCbAgreement;
    private TextView mTvAgreement;
    private TextView mTvAgreementTip;
    private View mLlAgreeAndPrivacy;
    private TextView mTvEndUserAgree;
    private TextView mTvPrivacyPolicy;
    private TextView mTvPrivacyPolicyAnd;

    /**
     * Created in initData at the end of onCreate; every method that calls it relies on onCreate
     * having run first.
     */
    private RegisterPresenter mPresenter;
    /**
     * The caller's result callback, handed both to the presenter and to the login dialog opened
     * from the other-login link.
     */
    private NdCallbackListener<NdUserInfo> listener;

    public RegisterDialog(Activity context, NdCallbackListener<NdUserInfo> callback) {
        super(context);
        listener = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_register);

        // initView must run first because the filter, event and data steps all read the fields it
        // fills; initData runs last because it creates the presenter once the views are ready.
        initView();
        filterSpaceEditText();
        bindEvent();
        initData();
    }

    private void filterSpaceEditText() {
        if (mEtUserName != null) {
            // setFilters replaces any filters the layout declared for this field, such as a length
            // limit, with this single filter.
            mEtUserName.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
        if (mEtPassword != null) {
            mEtPassword.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
    }

    //初始化界面布局
    private void initView() {
        // Runs before the fields are looked up, so it finds the close view by id itself.
        setCloseBtnUI();
        //编辑框
        mEtUserName = (EditText) findViewById(Res.id.nd_et_username);
        mEtPassword = (EditText) findViewById(Res.id.nd_et_pwd);
        mLlPassword = (LinearLayout) findViewById(Res.id.nd_ll_password);
        mIvPasswordEye = (ImageView) findViewById(Res.id.nd_iv_password_eye);
        mEtVerifyCode = (EditText) findViewById(Res.id.nd_et_verify_code);
        mLlVerifyCode = (LinearLayout) findViewById(Res.id.nd_ll_verify_code);
        mTvVerifySend = (TextView) findViewById(Res.id.nd_tv_verify_send);
        //帐号小图标
        mIvUsernameIco = (ImageView) findViewById(Res.id.nd_iv_username_ico);
        //按钮
        mBtnRegister = (Button) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        //其他登录
        mTvOtherLogin = (TextView) findViewById(Res.id.nd_other_account_login);
        //service agreement
        mLlAgreement = findViewById(Res.id.nd_ll_agreement);
        mCbAgreement = (CheckBox) findViewById(Res.id.nd_cb_agreement);
        mTvAgreement = (TextView) findViewById(Res.id.nd_tv_show_agreement);
        mTvAgreementTip = (TextView) findViewById(Res.id.nd_tv_show_agreement_tip);
        mLlAgreeAndPrivacy = findViewById(Res.id.nd_layout_agree_and_privacy);
        mTvEndUserAgree = (TextView) findViewById(Res.id.nd_tv_end_user_agree);
        mTvPrivacyPolicy = (TextView) findViewById(Res.id.nd_tv_privacy_policy);
        mTvPrivacyPolicyAnd = (TextView) findViewById(Res.id.nd_tv_privacy_policy_and);

        NdSdkCore.getInstance().getAppInfo();
        // In the special theme the agreement, end-user and privacy links are drawn underlined and
        // anti-aliased.
        if (NdSdkCore.getInstance().isSpecialTheme()) {
            if (mLlAgreement != null) {
                mTvAgreement.getPaint().setAntiAlias(true);//抗锯齿
                mTvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
            if (mTvEndUserAgree != null) {
                mTvEndUserAgree.getPaint().setAntiAlias(true);//抗锯齿
                mTvEndUserAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
            if (mTvPrivacyPolicy != null) {
                mTvPrivacyPolicy.getPaint().setAntiAlias(true);//抗锯齿
                mTvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        }

        //logo图标
        ImageView logoIcon = (ImageView) findViewById(Res.id.nd_iv_logo);
        LoginIconConfig.display(logoIcon);
    }

    private void setCloseBtnUI(){
        // When user info is present, the method returns at once and the close button stays.
        if (NdSdkCore.getInstance().getUserInfo() != null) {
            return;
        }
        NdAppInfo appInfo = NdSdkCore.getInstance().getAppInfo();
        // Without a user, the close button is removed only when the app shows neither the close
        // icon nor the fast-login list and registration is the main login type. For example, close
        // icon off, fast list off and main type not REGISTER keeps the button.
        if (!appInfo.isShowLoginCloseIcon() && !appInfo.isShowFastLoginList()) {
            if (appInfo.getMainLoginType() == MainLoginType.REGISTER) {
                View closeView = findViewById(Res.id.nd_iv_dialog_close);
                if (closeView != null) {
                    closeView.setVisibility(View.GONE);
                }
            }
        }
    }

    //UI交互
    private void bindEvent() {
        // The register button, agreement link and password eye are used without null checks, so
        // the layout must contain them; the other-login, send, end-user and privacy views are
        // optional.
        mBtnRegister.setOnClickListener(this);
        if (mTvOtherLogin != null) {
            mTvOtherLogin.setOnClickListener(this);
        }
        mTvAgreement.setOnClickListener(this);
        mIvPasswordEye.setOnClickListener(this);
        if (mTvVerifySend != null) {
            mTvVerifySend.setOnClickListener(this);
        }
        if (mTvEndUserAgree != null) {
            mTvEndUserAgree.setOnClickListener(this);
        }
        if (mTvPrivacyPolicy != null) {
            mTvPrivacyPolicy.setOnClickListener(this);
        }
    }

    /**
     * Sets agreement visibility from NdAppInfo first, then creates the presenter and picks a
     * branch from the special-theme flag and the login cache's retry flag.
     */
    private void initData() {
        //初始化协议内容
        NdAppInfo info = NdSdkCore.getInstance().getAppInfo();

        //强制屏蔽
        if (info.isShowPrivacyAgree() == false) {
            // With the privacy agreement switched off, both agreement rows stay hidden, and no
            // later branch shows them.
            hideAgreement();
            hideAgreeAndPrivacy();
        } else {
            if (mLlAgreement != null) {
                mLlAgreement.setVisibility(View.VISIBLE);
                // The checkbox and tip are touched whenever the row exists, so the layout must
                // supply them together with the row.
                mCbAgreement.setVisibility(View.VISIBLE);
                mTvAgreementTip.setVisibility(View.VISIBLE);
                if (mTvAgreement != null)
                    mTvAgreement.setVisibility(info.isShow99AccountAgree() ? View.VISIBLE : View.GONE);
            }
            //初始化游戏出具协议内容
            if (mLlAgreeAndPrivacy != null) {
                // The game row shows if either game document is enabled, and the "and" separator
                // only when both are. For example, end-user on and privacy off shows the row and
                // the end-user link, and sets the privacy link and separator to GONE.
                if (info.isShowGameEndUserAgree() || info.isShowGamePrivacyPolicy()) {
                    mLlAgreeAndPrivacy.setVisibility(View.VISIBLE);
                    if (mTvEndUserAgree != null) {
                        mTvEndUserAgree.setVisibility(info.isShowGameEndUserAgree() ? View.VISIBLE : View.GONE);
                    }
                    if (mTvPrivacyPolicy != null) {
                        mTvPrivacyPolicy.setVisibility(info.isShowGamePrivacyPolicy() ? View.VISIBLE : View.GONE);
                    }
                    if (mTvPrivacyPolicyAnd != null) {
                        mTvPrivacyPolicyAnd.setVisibility(info.isShowGameEndUserAgree() && info.isShowGamePrivacyPolicy() ? View.VISIBLE : View.GONE);
                    }
                } else {
                    hideAgreeAndPrivacy();
                }
            }
        }


        //初始化注册
        mPresenter = new AccountRegisterPresenter(this, listener);
        // Outside the special theme the presenter fills in a suggested name and password, and the
        // button keeps the text from the layout. The special theme sets the verify or confirm text.
        if (!NdSdkCore.getInstance().isSpecialTheme()) {
            mPresenter.onOpenAgreement();
        } else if (NdSdkCore.getInstance().getLoginCache().retry) {
            if (info.isShowPrivacyAgree()) {
                //去掉99服务条款
                if (mLlAgreement != null) {
                    mLlAgreement.setVisibility(View.INVISIBLE);
                }
                //去掉游戏最终用户协议和隐私政策
                if (mLlAgreeAndPrivacy != null) {
                    mLlAgreeAndPrivacy.setVisibility(View.INVISIBLE);
                }
            }
            mBtnRegister.setText(Res.string.nd_register_verify_text);
        } else {
            // Special theme without retry: the rows are shown again if agreements are enabled, and
            // the button gets the confirm text.
            if (info.isShowPrivacyAgree()) {
                //显示99服务条款
                if (mLlAgreement != null) {
                    mLlAgreement.setVisibility(View.VISIBLE);
                }
                //显示游戏最终用户协议和隐私政策
                if (mLlAgreeAndPrivacy != null) {
                    mLlAgreeAndPrivacy.setVisibility(View.VISIBLE);
                }
            }
            mBtnRegister.setText(Res.string.nd_register_confirm_text);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden rows keep their space in the layout.
     */
    private void hideAgreement() {
        if (mLlAgreement != null) {
            mLlAgreement.setVisibility(View.INVISIBLE);
            mCbAgreement.setVisibility(View.INVISIBLE);
            mTvAgreementTip.setVisibility(View.INVISIBLE);
            if (mTvAgreement != null) {
                mTvAgreement.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The children are hidden one by one as well. Making only the container VISIBLE later, as
     * useRegisterVerify does, leaves these links hidden.
     */
    private void hideAgreeAndPrivacy() {
        if (mLlAgreeAndPrivacy != null) {
            mLlAgreeAndPrivacy.setVisibility(View.INVISIBLE);
            if (mTvEndUserAgree != null) {
                mTvEndUserAgree.setVisibility(View.INVISIBLE);
            }
            if (mTvPrivacyPolicy != null) {
                mTvPrivacyPolicy.setVisibility(View.INVISIBLE);
            }
            if (mTvPrivacyPolicyAnd != null) {
                mTvPrivacyPolicyAnd.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public String getUserName() {
        // Returns the field text as it stands; nothing here trims or validates it.
        return mEtUserName.getText().toString();
    }

    @Override
    public String getPassword() {
        return mEtPassword.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return mEtVerifyCode.getText().toString();
    }

    @Override
    public ImageView getIconEye() {
        return mIvPasswordEye;
    }

    @Override
    public EditText getUserNameEt() {
        return mEtUserName;
    }

    @Override
    public EditText getPasswordEt() {
        return mEtPassword;
    }

    @Override
    public EditText getVerifyCodeEt() {
        return mEtVerifyCode;
    }

    @Override
    public TextView getVerifySendTv() {
        // May return null, since bindEvent treats this view as optional.
        return mTvVerifySend;
    }

    @Override
    public void useRegisterVerify() {
        // Switches to the verification step. The button shows the confirm text, the presenter's
        // onExit is called, the name is locked and recoloured, the password row gives way to the
        // code row, and the username icon changes.
        mBtnRegister.setText(LanguageUtils.getString(getContext(), Res.string.nd_register_confirm_text));
        mPresenter.onExit();
        mEtUserName.setEnabled(false);
        mLlPassword.setVisibility(View.GONE);
        // Unlike in initData, these three rows are used without null checks here, so this step
        // needs them in the layout.
        mLlAgreement.setVisibility(View.VISIBLE);
        mLlVerifyCode.setVisibility(View.VISIBLE);
        mLlAgreeAndPrivacy.setVisibility(View.VISIBLE);
        mEtUserName.setTextColor(ContextCompat.getColor(getContext(), ThemeRes.color.nd_input_lock_color));
        mIvUsernameIco.setImageDrawable(ContextCompat.getDrawable(getContext(), ThemeRes.drawable.nd_icon_pwd));
    }

    @Override
    public boolean isAgreementChecked() {
        return mCbAgreement.isChecked();
    }

    @Override
    public void setRegisterBtn(boolean enabled) {
        mBtnRegister.setEnabled(enabled);
    }

    @Override
    public void setRegisterVerifyTime(int time) {
        // A positive time shows a countdown. With time 30, nd_register_resend_time is formatted
        // with 30 in the time colour, then a space, then the resend text in the code colour. Zero
        // or a negative value restores the send label.
        if (time > 0) {
            String reSendText = LanguageUtils.getString(getContext(), Res.string.nd_register_resend_text);
            String timeText = LanguageUtils.getString(getContext(), Res.string.nd_register_resend_time, time);
            SpannableString timeSpannable = new SpannableString(timeText);
            ForegroundColorSpan timeForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), ThemeRes.color.nd_input_time_color));
            // Each span covers its whole piece, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
            // spreading onto the text appended after it.
            timeSpannable.setSpan(timeForegroundColorSpan, 0, timeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString reSendTextSpannable = new SpannableString(reSendText);
            ForegroundColorSpan reSendTextForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), ThemeRes.color.nd_input_code_color));
            reSendTextSpannable.setSpan(reSendTextForegroundColorSpan, 0, reSendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(timeSpannable);
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(reSendTextSpannable);
            mTvVerifySend.setText(spannableStringBuilder);
        } else {
            // The countdown colours its text with spans only, so this branch sets the plain text
            // colour before restoring the send label.
            mTvVerifySend.setTextColor(ContextCompat.getColor(getContext(), ThemeRes.color.nd_register_btn_color));
            mTvVerifySend.setText(LanguageUtils.getString(getContext(), Res.string.nd_register_verify_send));
        }
    }

    @Override
    public void setPassword(String pwd) {
        mEtPassword.setText(pwd);
    }

    @Override
    public void setUserName(String userName) {
        mEtUserName.setText(userName);
    }

    @Override
    public void onBack() {
        // A back press is passed to the presenter's onSubmit.
        mPresenter.onSubmit();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, one presenter call per id. The other-login link instead opens the
        // login dialog with an empty string, true and the same listener.
        if (v.getId() == Res.id.nd_tv_confirm_btn_confirm) {
            mPresenter.onUnbind();
        } else if (v.getId() == Res.id.nd_other_account_login) {
            LoginDialogLauncher.showLoginDialog(getActivityContext(), "", true, listener);
        } else if (v.getId() == Res.id.nd_iv_password_eye) {
            // The eye toggle hands the password field itself to the presenter.
            mPresenter.onCodeInput(mEtPassword);
        } else if (v.getId() == Res.id.nd_tv_show_agreement) {
            mPresenter.onFocus();
        } else if (v.getId() == Res.id.nd_tv_end_user_agree) {
            mPresenter.onDelete();
        } else if (v.getId() == Res.id.nd_tv_privacy_policy) {
            mPresenter.onGetCode();
        } else if (v.getId() == Res.id.nd_tv_verify_send) {
            mPresenter.onVerify();
        }
    }

}
