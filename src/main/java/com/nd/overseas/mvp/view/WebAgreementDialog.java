/*
 * Shows an agreement page full screen in the web dialog with no cookies, and on close shows again
 * whichever dialog DialogManager reports as current.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.BaseWebPresenter2;
import com.nd.overseas.r.ThemeRes;

public class WebAgreementDialog extends BaseWebViewDialog {
    private BaseWebPresenter2 presenter;
    public WebAgreementDialog(Activity activity,String url) {
        super(activity);
        setParams(url,null);
    }

    @Override
    protected BaseWebPresenter2 getPresenter() {
        if (presenter == null) {
            // The presenter is an empty anonymous subclass, built once on the first request and
            // then reused.
            presenter = new BaseWebPresenter2(this) {
            };
        }
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return ThemeRes.layout.nd_dialog_web_agreement;
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // After this dialog closes, the current dialog is shown again; if none is current, closing
        // ends here.
        BaseDialog current = DialogManager.getCurrent();
        if (current != null) {
            current.show();
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
