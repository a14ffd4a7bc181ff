/*
 * A loading dialog whose message line starts hidden and appears only after setMsg gets a valid
 * string resource. A login-type flag, false unless the two-argument constructor sets it, can be
 * read back through isLoginType.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.r.Res;

/**
 * 加载中
 */

public class LoadingDialog extends BaseDialog {
    private boolean isLoginType = false;
    TextView etLoadingMsg;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    public LoadingDialog(Activity activity, boolean isLoginType){
        super(activity);
        this.isLoginType = isLoginType;
    }

    public void closeDialog() {
        super.closeDialog();
    }

    public boolean isLoginType() {
        return isLoginType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_loading);
        etLoadingMsg = (TextView) this.findViewById(Res.id.nd_tv_loading_msg);
        // Hidden by default so that a plain loading dialog shows no text.
        etLoadingMsg.setVisibility(View.GONE);
    }

    public void setMsg(int resTxtId){
        // Has no effect before onCreate, while the text view is still null, or for a resource id
        // of zero or less.
        if (etLoadingMsg != null && resTxtId > 0) {
            etLoadingMsg.setVisibility(View.VISIBLE);
            etLoadingMsg.setText(resTxtId);
        }
    }



    @Override
    public void show() {
        super.show();
    }
}
