/*
 * Shows a guest account id and password in two edit fields of a dialog, under a tip line formatted
 * with the app's name. The constructor only stores the two strings, and onCreate fills the views.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.util.SdkUtil;

public class GuestShowUserInfoDialog extends BaseDialog{

    private TextView mScreenShotTv;
    private String userName;
    private String pwd;
    private EditText mEtUsername;
    private EditText mEtPwd;

    public GuestShowUserInfoDialog(Activity context, String guestId,String pwd) {
        super(context);
        this.userName = guestId;
        this.pwd = pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_guest_show_user_info);

        // initView must run first: initData writes into the views that initView looks up, and
        // would hit null fields otherwise.
        initView();
        initData();
    }

    private void initView() {
        mEtUsername = (EditText) findViewById(Res.id.nd_et_username);
        mEtPwd = (EditText) findViewById(Res.id.nd_et_pwd);
        mScreenShotTv = (TextView) findViewById(Res.id.nd_screen_shot_content);
    }

    private void initData() {
        mEtUsername.setText(userName);
        mEtPwd.setText(pwd);

        String appName = SdkUtil.getAppName(getActivityContext()) ;
        // appName fills the format argument of the tip string resource.
        String tip = getActivityContext().getString(Res.string.nd_save_screen_account_image_tip, appName) ;
        mScreenShotTv.setText(tip);
    }

}
