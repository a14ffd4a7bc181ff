/*
 * Dialog with no layout of its own that shows the base loading overlay as soon as it is created
 * during the first show.
 */
package com.nd.union.mvp.view;

import android.app.Activity;
import android.os.Bundle;

public class LoadingDialog extends BaseDialog{
    public LoadingDialog(Activity context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showLoading();
    }


    @Override
    public void show() {
        super.show();
    }


}
