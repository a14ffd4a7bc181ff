/*
 * Collects an email address and a verification code, and shows whichever agreement and policy
 * links the app settings turn on. onCreate builds a BindEmailPresenter2 from this dialog and the
 * callback listener, and clicks on buttons and links are forwarded to it. The presenter then
 * drives the dialog back through the EmailVerifyView methods, which set button text, enabled
 * states and field highlighting. Backing out of the dialog reports -12 with no user info to the
 * listener.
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
import android.widget.TextView;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.presenter.BindEmailPresenter2;
import com.nd.overseas.mvp.presenter.ipresenter.AccountPresenter;
import com.nd.overseas.mvp.view.iview.EmailVerifyView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.BlankInputFilter;
import com.nd.overseas.util.EditTextUtils;
import com.nd.overseas.util.SdkUtil;

public class BindEmailDialog extends BaseDialog implements EmailVerifyView,
		View.OnClickListener {

	private EditText etEmailAddress;
	private EditText etVerifyCode;

	//包含同意协议和隐私协议
	private View mLayoutAgreeAndPrivacy;
	//一卡通协议
	private CheckBox cbAgreement;
	private TextView mTvAgreementTip;
	private TextView mTvAgreement;
	//游戏方协议
	private View mTvEndUserAgree;
	//游戏方隐私协议
	private View mTvPrivacyPolicy;
	private View mTvPrivacyPolicyAnd;

	private Button btnSendVerify;
	private Button btnBindMail;

	private String email;

	private AccountPresenter mPresenter;
	private NdCallbackListener<NdUserInfo> listener;

	/**
	 * Keeps the listener so that onCreate can hand it to the presenter and onBack can report to
	 * it.
	 */
	public BindEmailDialog(Activity context, NdCallbackListener<NdUserInfo> listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * setFilters replaces the whole filter array, so a filter declared in the layout, such as a
	 * length limit, is dropped here. This must run after initEditTexts, because before that the
	 * fields are null and are skipped without error.
	 */
	private void filterSpaceEditText() {
		if (etEmailAddress != null) {
			etEmailAddress.setFilters(new InputFilter[]{new BlankInputFilter()});
		}
		if (etVerifyCode != null) {
			etVerifyCode.setFilters(new InputFilter[]{new BlankInputFilter()});
		}
	}

	private void initButtons() {
		btnSendVerify = (Button) findViewById(Res.id.nd_btn_send_mail_verify_code);
		btnSendVerify.setOnClickListener(this);
		btnBindMail = (Button) findViewById(Res.id.nd_btn_bind_mail);
		btnBindMail.setOnClickListener(this);
	}

	private void initEditTexts() {
		etEmailAddress = (EditText) findViewById(Res.id.nd_et_bind_mail);
		etEmailAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The check sees the text as it was before the pending edit is applied. An empty
				// field or a well-formed address turns the highlight on, and a malformed one
				// leaves it as it is, so only emailInputHighLight switches it off.
				if (s.toString().length() > 0) {
					if (SdkUtil.checkEmailFormat(s.toString())) {
						EditTextUtils.setHighlight(etEmailAddress, true);
					}
				} else {
					EditTextUtils.setHighlight(etEmailAddress, true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etVerifyCode = (EditText) findViewById(Res.id.nd_et_mail_verify_code);
		etVerifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Applies the same rule as the email field, using the verification code check.
				if (s.toString().length() > 0) {
					if (SdkUtil.checkEmailVerifyCode(s.toString())) {
						EditTextUtils.setHighlight(etVerifyCode, true);
					}
				} else {
					EditTextUtils.setHighlight(etVerifyCode, true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void clearVerifyInput() {
		etVerifyCode.setText("");
		etVerifyCode.requestFocus();
	}

	@Override
	public void closeDialog() {
		super.closeDialog();
		mPresenter.onRegister();
	}

	@Override
	public void emailInputHighLight() {
		etEmailAddress.requestFocus();
		EditTextUtils.setHighlight(etEmailAddress, false);
	}

	@Override
	protected int getTitleId() {
		return Res.string.nd_bind_email_title;
	}

	@Override
	public boolean isAgreementChecked() {
		return cbAgreement.isChecked();
	}

	@Override
	public void onBack() {
		super.onBack();
		if (listener != null) {
			listener.callback(-12, null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each button or link maps to one presenter method. Send code passes only the address, and
		// bind passes the address and the code as typed. Both agreement views call onLogout, the
		// EULA link calls onClear, and the privacy link calls onBack.
		if (id == Res.id.nd_btn_send_mail_verify_code) { // Send code
			mPresenter.onAccountChanged(etEmailAddress.getText().toString());
		} else if (id == Res.id.nd_btn_bind_mail) { // bind email
			mPresenter.onLogin(etEmailAddress.getText().toString(), etVerifyCode
					.getText().toString());
		} else if (id == Res.id.nd_tv_show_agreement || id == Res.id.nd_tv_show_agreement_tip) {//显示协议
			mPresenter.onLogout();
		} else if (id == Res.id.nd_tv_end_user_agree) {//显示游戏EULA
			mPresenter.onClear();
		} else if (id == Res.id.nd_tv_privacy_policy) {//显示游戏隐私政策
			mPresenter.onBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.layout.nd_dialog_account_bind_mail);

		// The presenter is created before any click listener is attached, so no click handler runs
		// without one.
		mPresenter = new BindEmailPresenter2(this, listener);

		cbAgreement = (CheckBox) findViewById(Res.id.nd_cb_agreement);
		mTvAgreementTip = (TextView) findViewById(Res.id.nd_tv_show_agreement_tip);
		mTvAgreement = (TextView) findViewById(Res.id.nd_tv_show_agreement);
		mLayoutAgreeAndPrivacy = findViewById(Res.id.nd_layout_agree_and_privacy);
		mTvEndUserAgree = findViewById(Res.id.nd_tv_end_user_agree);
		mTvPrivacyPolicy = findViewById(Res.id.nd_tv_privacy_policy);
		mTvPrivacyPolicyAnd = findViewById(Res.id.nd_tv_privacy_policy_and);
		NdAppInfo appInfo = NdSdkCore.getInstance().getAppInfo();
		// With no app info, or with the privacy flag off, the agreement tip, link, checkbox, EULA
		// and privacy views are hidden. Otherwise each optional view follows its own app info
		// flag. The null checks let a layout leave out the game agreement views.
		if (null == appInfo || !appInfo.isShowPrivacyAgree()) {
			mTvAgreement.setVisibility(View.GONE);
			mTvAgreementTip.setVisibility(View.GONE);
			cbAgreement.setVisibility(View.GONE);
			if (null != mTvEndUserAgree)
			{
				mTvEndUserAgree.setVisibility(View.GONE);
			}
			if (null != mTvPrivacyPolicy)
			{
				mTvPrivacyPolicy.setVisibility(View.GONE);
			}
		} else {
			if (isAr()) {
				mTvAgreement.setVisibility(View.GONE);
			}else {
				mTvAgreement.setVisibility(View.VISIBLE);
			}
			mTvAgreementTip.setVisibility(View.VISIBLE);
			cbAgreement.setVisibility(View.VISIBLE);
			if (null != mTvEndUserAgree)
			{
				mTvEndUserAgree.setVisibility(appInfo.isShowGameEndUserAgree() ? View.VISIBLE : View.GONE);
			}
			if (null != mTvPrivacyPolicy)
			{
				mTvPrivacyPolicy.setVisibility(appInfo.isShowGamePrivacyPolicy() ? View.VISIBLE : View.GONE);
				mTvPrivacyPolicyAnd.setVisibility(appInfo.isShowGamePrivacyPolicy() ? View.VISIBLE : View.GONE);
			}
			mTvAgreement.setVisibility(appInfo.isShow99AccountAgree() ? View.VISIBLE : View.GONE);
		}

		// A non-empty email on the current user switches the title to the change-email text.
		if (NdSdkCore.getInstance().getUserInfo() != null) {
			email = NdSdkCore.getInstance().getUserInfo().getEmail();
		}
		//rename title
		TextView titleView = (TextView) findViewById(Res.id.nd_tv_dialog_title);
		if(titleView!=null && !TextUtils.isEmpty(email)){
			titleView.setText(Res.string.nd_change_email_title);
		}

		initEditTexts();
		filterSpaceEditText();
		initButtons();

		mTvAgreementTip.setOnClickListener(this);
		mTvAgreement.setOnClickListener(this);
		if (null != mTvEndUserAgree)
		{
			mTvEndUserAgree.setOnClickListener(this);
		}
		if (null != mTvPrivacyPolicy)
		{
			mTvPrivacyPolicy.setOnClickListener(this);
		}
	}

	@Override
	public void setSendVerifyButtonText(String text) {
		btnSendVerify.setText(text);
	}

	@Override
	public void switchBindEmailButtonState(boolean enable) {
		btnBindMail.setEnabled(enable);
	}

	@Override
	public void switchSendVerifyButtonState(boolean enable) {
		btnSendVerify.setEnabled(enable);
	}

	@Override
	public void verifyInputHighLight() {
		// Unlike clearVerifyInput, this also switches the code field's highlight off. The next
		// edit finds an empty field in the watcher and turns the highlight back on.
		etVerifyCode.setText("");
		etVerifyCode.requestFocus();
		EditTextUtils.setHighlight(etVerifyCode, false);
	}

	private boolean isAr() {
		// The test is a substring match on the language code, so for example "ar" returns true and
		// "en" returns false.
		String contentLanguage = this.getActivityContext().getResources()
				.getConfiguration().locale.getLanguage();
		if (contentLanguage.contains("ar")) {//阿拉伯语
			return true;
		}
		return false;
	}
}
