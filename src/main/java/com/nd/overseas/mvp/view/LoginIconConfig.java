/*
 * Shows the official logo on the login page, or hides it, according to the app info flag.
 */
package com.nd.overseas.mvp.view;

import android.view.View;
import android.widget.ImageView;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.r.Res;

/**
 * 处理登录页的Icon
 */
public final class LoginIconConfig {

    /**
     * A null view is ignored. When hidden, the logo is GONE and takes no space.
     */
    public static void display(ImageView ivLOGO) {
        if (ivLOGO != null) {
            boolean showResult = NdSdkCore.getInstance().getAppInfo().isShowOfficialLogo();
            if (showResult) {
                ivLOGO.setVisibility(View.VISIBLE);
                ivLOGO.setImageResource(Res.drawable.nd_icon_nd_official_logo);
            } else {
                ivLOGO.setVisibility(View.GONE);
            }
        }
    }

}
