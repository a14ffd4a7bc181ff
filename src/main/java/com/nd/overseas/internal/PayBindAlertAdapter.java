/*
 * Presenter for the prompt that pay shows a guest without email or bound platform. onAttach pays
 * at once with a bind offer after success; onDetach records the current uin and opens the bind
 * dialog with hideCancellButton set, handing the outcome to PayLoginCallback.
 */
package com.nd.overseas.internal;

import android.app.Activity;

import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.PayCallBack;

import java.util.HashMap;
import java.util.Map;

class PayBindAlertAdapter extends BasePresenter {
    final PayCallBack back;
    final NdSdkCore sdkCore;
    final Activity activity;
    final NdPayInfo info;

    PayBindAlertAdapter(NdSdkCore sdkCore, Activity activity, PayCallBack back, NdPayInfo info) {
        this.sdkCore = sdkCore;
        this.activity = activity;
        this.back = back;
        this.info = info;
    }

    public void onAttach() {
        this.sdkCore.payWithSuccessCallback(this.activity, this.info, this.back);
    }

    public void onDetach() {
        // Stays null when logged out, which makes PayLoginCallback report Cancel for any code
        // other than 108.
        String uin = null;
        if (this.sdkCore.userInfo != null) {
            uin = this.sdkCore.userInfo.getUin();
        }
        Map<String, String> map = new HashMap<>();
        map.put("hideCancellButton", "1");
        NdSdkCore.getInstance().openBindThirdDialog(this.activity, map, new PayLoginCallback(this, uin));
    }
}
