/*
 * Runs the dialog for binding an email address, or changing one the account already has, with a
 * verification code and an optional password section. Button taps are passed to an
 * AccountInputPresenter built in onCreate. The presenter drives the view back through the
 * EmailBindView methods: it switches buttons on and off, marks fields invalid, shows the password
 * section and reads the agreement box. Every widget field and mPresenter are assigned only in
 * onCreate, so clicks, view callbacks and closeDialog all depend on it having run. Back sends -12
 * with a null result to the listener.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.presenter.BindEmailPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.AccountInputPresenter;
import com.nd.overseas.mvp.view.iview.EmailBindView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.entity.AccountInfo;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.EditTextUtils;
import com.nd.overseas.util.BlankInputFilter;

public class BindEmailNewDialog extends BaseDialog implements EmailBindView, View.OnClickListener {
    private EditText etEmailAddress;
    private EditText etVerifyCode;
    private Button btnSendVerify;
    private Button btnBindMail;
    /**
     * Kept only to be handed to the presenter in onCreate; the dialog itself never reads it.
     */
    private String identityToken;
    private NdCallbackListener<NdUserInfo> listener;
    private CheckBox cbAgreement;
    private AccountInputPresenter mPresenter;
    private TextView mTvAgreement;
    private TextView mTvAgreementTip;
    private View mTvEndUserAgree;
    private View mTvPrivacyPolicy;
    private View mTvPrivacyPolicyAnd;
    private TextView titleView;

    /**
     * Extra account info read in onCreate; a non-empty email here puts the dialog into
     * change-email mode in initEditTexts.
     */
    private AccountInfo bindEmailInfo;
    private View mLayoutAgreeAndPrivacy;
    private View mPasswordLayout;
    private ImageView mIvPasswordEye;
    private ImageView mIvPasswordAgainEye;
    private EditText mEtPassword;
    private EditText mEtPasswordAgain;

    /**
     * Stores the arguments only; the views and the presenter are created later, in onCreate.
     */
    public BindEmailNewDialog(Activity context, String identityToken, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.identityToken = identityToken;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Field text is passed exactly as typed, and any checks on it are left to the presenter.
        int id = v.getId();
        if (id == Res.id.nd_btn_send_mail_verify_code) {
            mPresenter.sendVerifyCode(etEmailAddress.getText().toString());

        } else if (id == Res.id.nd_btn_bind_mail) {

            // Only the address and the code go to bindEmail; the presenter reaches the password
            // fields through getPasswordEt and getPasswordAgainEt.
            mPresenter.bindEmail(etEmailAddress.getText().toString(), etVerifyCode.getText().toString());
        } else if (id == Res.id.nd_tv_show_agreement
                || id == Res.id.nd_tv_show_agreement_tip) {

            // The agreement text and its tip open the same agreement.
            mPresenter.showAgreement();
        } else if (id == Res.id.nd_iv_password_eye) {
            mPresenter.togglePasswordVisibility(mEtPassword);
        } else if (id == Res.id.nd_iv_password_eye_again) {
            mPresenter.togglePasswordAgainVisibility(mEtPasswordAgain);
        } else if (id == Res.id.nd_tv_end_user_agree) {
            mPresenter.showEndUserAgreement();
        } else if (id == Res.id.nd_tv_privacy_policy) {
            mPresenter.showPrivacyPolicy();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_account_bind_mail);

        // Must be read before the presenter is built and before initEditTexts, because both use
        // it.
        this.bindEmailInfo = NdSdkCore.getInstance().getUserExtraInfo();

        // Built before any listener is registered below, so no click can arrive while mPresenter
        // is still null.
        mPresenter = new BindEmailPresenter(this, bindEmailInfo,identityToken,listener);

        // Assigned before initEditTexts, which sets this title in change mode.
        titleView = (TextView) findViewById(Res.id.nd_tv_dialog_title);
        cbAgreement = (CheckBox) findViewById(Res.id.nd_cb_agreement);
        mTvAgreementTip = (TextView) findViewById(Res.id.nd_tv_show_agreement_tip);
        mTvAgreement = (TextView) findViewById(Res.id.nd_tv_show_agreement);
        mLayoutAgreeAndPrivacy = findViewById(Res.id.nd_layout_agree_and_privacy);
        mTvEndUserAgree = findViewById(Res.id.nd_tv_end_user_agree);
        mTvPrivacyPolicy = findViewById(Res.id.nd_tv_privacy_policy);
        mTvPrivacyPolicyAnd = findViewById(Res.id.nd_tv_privacy_policy_and);
        NdAppInfo appInfo = NdSdkCore.getInstance().getAppInfo();

        // The agreement controls show only when app info exists and turns privacy agreement on;
        // otherwise the else branch hides them.
        if (appInfo != null && appInfo.isShowPrivacyAgree()) {
            if (isAr()) {
                mTvAgreement.setVisibility(View.GONE);
            } else {
                mTvAgreement.setVisibility(View.VISIBLE);
            }
            mTvAgreementTip.setVisibility(View.VISIBLE);
            cbAgreement.setVisibility(View.VISIBLE);
            // These views are null-checked because findViewById returns null when an id is not in
            // the inflated layout.
            if (mTvEndUserAgree != null) {
                mTvEndUserAgree.setVisibility(appInfo.isShowGameEndUserAgree() ? View.VISIBLE : View.GONE);
            }
            if (mTvPrivacyPolicy != null) {
                mTvPrivacyPolicy.setVisibility(appInfo.isShowGamePrivacyPolicy() ? View.VISIBLE : View.GONE);
                mTvPrivacyPolicyAnd.setVisibility(appInfo.isShowGamePrivacyPolicy() ? View.VISIBLE : View.GONE);
            }
            mTvAgreement.setVisibility(appInfo.isShow99AccountAgree() ? View.VISIBLE : View.GONE);
        } else {
            mTvAgreement.setVisibility(View.GONE);
            mTvAgreementTip.setVisibility(View.GONE);
            cbAgreement.setVisibility(View.GONE);
            if (mTvEndUserAgree != null) {
                mTvEndUserAgree.setVisibility(View.GONE);
            }
            if (mTvPrivacyPolicy != null) {
                mTvPrivacyPolicy.setVisibility(View.GONE);
            }
        }
        // Order matters: initButtons comes first because initEditTexts sets btnBindMail text in
        // change mode. The password fields are looked up further down, so when filterSpaceEditText
        // runs they are still null and its checks skip them.
        initButtons();
        initEditTexts();
        filterSpaceEditText();

        mTvAgreementTip.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);

        mPasswordLayout = findViewById(Res.id.nd_layout_password);
        mEtPassword = (EditText) findViewById(Res.id.nd_et_pwd);
        mEtPasswordAgain = (EditText) findViewById(Res.id.nd_et_pwd_again);
        mIvPasswordEye = ((ImageView) findViewById(Res.id.nd_iv_password_eye));
        mIvPasswordEye.setOnClickListener(this);
        mIvPasswordAgainEye = ((ImageView) findViewById(Res.id.nd_iv_password_eye_again));
        mIvPasswordAgainEye.setOnClickListener(this);

        if(mTvEndUserAgree != null){
            mTvEndUserAgree.setOnClickListener(this);
        }
        if(mTvPrivacyPolicy != null){
            mTvPrivacyPolicy.setOnClickListener(this);
        }
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_bind_email_title;
    }




    /**
     * 过滤空格
     */
    private void filterSpaceEditText(){
        // setFilters replaces any filters already on the field, so each field ends up with one
        // BlankInputFilter. The null checks let this run before a field is assigned.
        if(etEmailAddress != null){
            etEmailAddress.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
        if(etVerifyCode != null){
            etVerifyCode.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
        if(mEtPassword != null){
            mEtPassword.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
        if(mEtPasswordAgain != null){
            mEtPasswordAgain.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
    }

    @Override
    public boolean isAgreementChecked() {
        return this.cbAgreement.isChecked();
    }

    @Override
    public void onBack() {
        super.onBack();

        if(listener != null){
            // Runs after the base back handling: the listener receives -12 and a null result.
            listener.callback(-12, null);
        }
    }

    @Override
    public void closeDialog() {
        super.closeDialog();

        // Releases the presenter after the base close; this needs onCreate to have assigned
        // mPresenter.
        mPresenter.release();
    }

    @Override
    public void switchSendVerifyButtonState(boolean enable) {
        btnSendVerify.setEnabled(enable);
    }

    @Override
    public void switchBindEmailButtonState(boolean enable) {
        btnBindMail.setEnabled(enable);
    }

    @Override
    public boolean isEmailEnable() {
        // Returns false before onCreate assigns the field, and also in change mode, where the
        // prefilled address is disabled.
        if (etEmailAddress != null) {
            return etEmailAddress.isEnabled();
        }
        return false;
    }

    @Override
    public void emailInputHighLight() {
        etEmailAddress.requestFocus();

        // Keeps the typed address, unlike verifyInputHighLight, which clears the code before
        // marking it.
        EditTextUtils.setInputValid(etEmailAddress, false);
    }

    @Override
    public void verifyInputHighLight() {
        etVerifyCode.setText("");
        etVerifyCode.requestFocus();
        EditTextUtils.setInputValid(etVerifyCode, false);
    }

    @Override
    public void setAllInputEtValid() {
        if(etEmailAddress != null) {
            EditTextUtils.setInputValid(etEmailAddress, true);
        }
        if(etVerifyCode != null) {
            EditTextUtils.setInputValid(etVerifyCode, true);
        }
        if(mEtPassword != null) {
            EditTextUtils.setInputValid(mEtPassword, true);
        }
        if(mEtPasswordAgain != null){
            EditTextUtils.setInputValid(mEtPasswordAgain, true);
        }
    }

    @Override
    public void setSendVerifyButtonText(String text) {
        btnSendVerify.setText(text);
    }

    @Override
    public void clearVerifyInput() {
        etVerifyCode.setText("");
        etVerifyCode.requestFocus();
    }

    @Override
    public void enableEmailInput() {
        if(etEmailAddress != null) {
            etEmailAddress.setEnabled(true);
            etEmailAddress.setText("");
        }
        if(btnBindMail != null){
            btnBindMail.setText(Res.string.nd_btn_bind_email);
        }
        if(titleView != null){
            titleView.setText(Res.string.nd_bind_email_title);
        }
    }

    @Override
    public void showPasswordLayout(boolean show) {
        // Does nothing when the layout has no password section.
        if(mPasswordLayout == null){
            return;
        }
        if(show){
            mPasswordLayout.setVisibility(View.VISIBLE);
        }else{
            mPasswordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public EditText getPasswordEt() {
        return mEtPassword;
    }

    @Override
    public EditText getPasswordAgainEt() {
        return mEtPasswordAgain;
    }

    @Override
    public ImageView getIconEye() {
        return mIvPasswordEye;
    }

    @Override
    public ImageView getIconEyeAgain() {
        return mIvPasswordAgainEye;
    }

    private void initButtons() {
        this.btnSendVerify = (Button)findViewById(Res.id.nd_btn_send_mail_verify_code);
        this.btnSendVerify.setOnClickListener(this);

        this.btnBindMail = (Button)findViewById(Res.id.nd_btn_bind_mail);
        this.btnBindMail.setOnClickListener(this);
    }

    private void initEditTexts() {
        this.etEmailAddress = (EditText)findViewById(Res.id.nd_et_bind_mail);
        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String cs = s.toString();
                if (cs.length() > 0) {
                    if(SdkUtil.checkEmailFormat(s.toString())){
                        EditTextUtils.setInputValid(etEmailAddress, true);
                    }
                } else {
                    EditTextUtils.setInputValid(etEmailAddress, true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Change mode: the title and button text switch, and the stored address is shown and
        // locked. The button text changes only when titleView was found.
        if(bindEmailInfo != null && !TextUtils.isEmpty(bindEmailInfo.getEmail())){
            if(titleView != null) {
                titleView.setText(Res.string.nd_change_email_title);
                btnBindMail.setText(Res.string.nd_confirm);
            }
            etEmailAddress.setText(bindEmailInfo.getEmail());
            etEmailAddress.setEnabled(false);
        }

        this.etVerifyCode = (EditText)findViewById(Res.id.nd_et_mail_verify_code);
        // Same rule as the address watcher, except the previous text is judged with
        // checkEmailVerifyCode.
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String cs = s.toString();
                if (cs.length() > 0) {
                    if(SdkUtil.checkEmailVerifyCode(s.toString())){
                        EditTextUtils.setInputValid(etVerifyCode, true);
                    }
                } else {
                    EditTextUtils.setInputValid(etVerifyCode, true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean isAr() {
        // A substring match on the locale's language code: "ar" returns true and "en" returns
        // false.
        String language = getActivityContext().getResources().getConfiguration().locale.getLanguage();
        if (language.contains("ar")) {
            return true;
        }
        return false;
    }
}
