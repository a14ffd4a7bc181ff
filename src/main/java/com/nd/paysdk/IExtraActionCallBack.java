package com.nd.paysdk;

import android.os.Bundle;

/**
 * Receives the result of an extraAction call; the dispatcher may invoke it once per supporting
 * payment.
 */
public interface IExtraActionCallBack {

    /**
     * 回调结果
     * @param data 回调数据
     */
    void onResult(Bundle data);
}
