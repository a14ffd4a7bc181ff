/*
 * Web-token dialog used for email binding. It supplies a BindEmailWebTokenPresenter built with the
 * listener, returns null as its cookie token key, and sends -12 with a null result to the listener
 * on back.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;

import com.nd.overseas.mvp.presenter.BindEmailWebTokenPresenter;
import com.nd.overseas.sdk.NdCallbackListener;

public class BindEmailWebTokenDialog extends WebTokenDialog {

    private BindEmailWebTokenPresenter presenter;
    private NdCallbackListener<String> listener;

    /**
     * This constructor leaves listener null, so the presenter gets null and back reports nothing.
     */
    public BindEmailWebTokenDialog(Activity context, String url, String title) {
        super(context, url, title);
    }

    public BindEmailWebTokenDialog(Activity context, String url, String title, NdCallbackListener<String> listener) {
        super(context, url, title);

        this.listener = listener;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BindEmailWebTokenPresenter getPresenter() {
        // Created on the first call and reused afterwards; it captures whatever listener is set at
        // that moment.
        if(presenter == null){
            presenter = new BindEmailWebTokenPresenter(this, listener);
        }
        return presenter;
    }

    @Override
    public String getCookieTokenKey() {
        return null;
    }

    @Override
    public void onBack() {
        super.onBack();

        if(listener != null){
            listener.callback(-12, null);
        }
    }
}
