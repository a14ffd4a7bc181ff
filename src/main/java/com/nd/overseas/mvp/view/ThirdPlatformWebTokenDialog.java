/*
 * Opens the token web dialog with a presenter that also carries a platform type and a
 * PlatformBindInfo listener, while the URL, token and cookie handling all come from
 * WebTokenDialog.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;

import com.nd.overseas.mvp.presenter.ThirdPlatformWebTokenPresenter;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;

public class ThirdPlatformWebTokenDialog extends WebTokenDialog {
    private ThirdPlatformWebTokenPresenter presenter;
    private int platformType;
    private NdCallbackListener<PlatformBindInfo> listener;


    public ThirdPlatformWebTokenDialog(Activity activity, String url, String mCookieAccessToken, int platformType, NdCallbackListener<PlatformBindInfo> listener) {
        super(activity, url, mCookieAccessToken);
        this.platformType = platformType;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ThirdPlatformWebTokenPresenter getPresenter() {
        // The presenter is built lazily on the first call and then reused, so every caller shares
        // one instance holding this platform type and listener.
        if (presenter == null) {
            presenter = new ThirdPlatformWebTokenPresenter(this, platformType, listener);
        }
        return presenter;
    }

}
