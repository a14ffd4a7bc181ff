/*
 * Displays a title, a username and password filled into edit fields, and a save-as-screenshot tip
 * formatted with the app name. onCreate finds the views, installs the blank-input filters, and
 * then fills in the values passed to the constructor.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.util.BlankInputFilter;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.SdkUtil;

public class ScreenshotUserInfoDialog extends BaseDialog {
    private String title;
    private String userName;
    private String pwd;

    private TextView mTvTitle;
    private EditText mEtUsername;
    private EditText mEtPwd;
    private TextView mScreenShotTv;

    public ScreenshotUserInfoDialog(Activity activity, String title, String username, String pwd) {
        super(activity);
        this.title = title;
        this.userName = username;
        this.pwd = pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_screenshot_user_info);
        initView();
        // The filters go in before initData sets the text. EditText applies filters inside
        // setText, so the passed name and password also go through BlankInputFilter.
        filterSpaceEditText();
        initData();
    }

    private void filterSpaceEditText() {
        if (mEtUsername != null) {
            mEtUsername.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
        if (mEtPwd != null) {
            mEtPwd.setFilters(new InputFilter[]{new BlankInputFilter()});
        }
    }

    private void initData() {
        mTvTitle.setText(title);
        mEtUsername.setText(userName);
        mEtPwd.setText(pwd);
        String gameName = SdkUtil.getAppName(getActivityContext());
        // The app name from SdkUtil fills the format argument of the localized tip.
        String screenShotText = LanguageUtils.getString(getActivityContext(), Res.string.nd_save_screen_account_image_tip, gameName);
        mScreenShotTv.setText(screenShotText);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(Res.id.nd_tv_dialog_title);
        mEtUsername = (EditText) findViewById(Res.id.nd_et_username);
        mEtPwd = (EditText) findViewById(Res.id.nd_et_pwd);
        mScreenShotTv = (TextView) findViewById(Res.id.nd_screen_shot_content);
    }
}
