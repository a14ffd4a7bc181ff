/*
 * A web-view dialog that loads the given URL and registers a JavaScript bridge named "ndsdk". The
 * bridge passes page messages to a GraphicsVerifyPresenter according to their status code. On
 * close it shows again whatever dialog DialogManager reports as current.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.GraphicsVerifyPresenter;
import com.nd.overseas.mvp.view.js.JsBridge;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;

public class GraphicsVerifyDialog extends BaseWebViewDialog{

    NdCallbackListener<Void> mListener;

    private GraphicsVerifyPresenter presenter;

    public GraphicsVerifyDialog(Activity activity, String url, NdCallbackListener<Void> listener) {
        super(activity);
        setParams(url, null);
        this.mListener = listener;
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        BaseDialog current = DialogManager.getCurrent();
        if (current != null) {
            current.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return Res.layout.nd_dialog_graphics_verify;
    }

    @Override
    protected void initView() {
        super.initView();
        // Status 109 sends the data to getSliderVerifyTicket, 110 sends it to
        // verifySliderVerifyTicket, and any other code is ignored.
        mWebView.addJavascriptInterface(new JsBridge(mWebView, new NdCallbackListener<String>() {
            @Override
            public void callback(int statusCode, String data) {
                if (statusCode == 109) {
                    presenter.getSliderVerifyTicket(data);
                } else if (statusCode == 110){
                    presenter.verifySliderVerifyTicket(data);
                }
            }
        }), "ndsdk");
    }

    @Override
    protected boolean isFullScreen() {
        // The "cop_u3d" theme forces full screen; missing app info or any other theme falls back
        // to the base setting.
        if (NdSdkCore.getInstance().getAppInfo() != null) {
            if ("cop_u3d".equals(NdSdkCore.getInstance().getAppInfo().getTheme())) {
                return true;
            }
        }
        return super.isFullScreen();
    }

    @Override
    public void onBack() {
        super.onBack();
        // Reports status -12 with null data to the listener after the base back handling.
        mListener.callback(-12, null);
    }

    @Override
    protected GraphicsVerifyPresenter getPresenter() {
        if (presenter == null) {
            // Created on first request as an anonymous subclass and cached, so later calls return
            // the same instance.
            presenter = new GraphicsVerifyPresenter(this, mListener) {};
        }
        return presenter;
    }
}
