package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

/**
 * 支付结果回调
 */
public interface PayCallBack {

    /**
     * 支付完成
     *
     * @param chargeInfo 计费信息，可能为null
     * @param payState   支付状态
     * @param errorCode  错误码
     * @param msg        描述
     */
    void onComplete(ChargeInfo chargeInfo, PayState payState, int errorCode, String msg);
}
