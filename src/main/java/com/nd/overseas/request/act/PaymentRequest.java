/*
 * Submits a single-product payment through act 10008 at protocol version 2, sending the NdPayInfo
 * fields, channel, package name, ExtInfo and a device Extra JSON. When the reply arrives,
 * NdOrderSerial is copied from the TranResult JSON back into the same payInfo object. The caller's
 * NdPayInfo is therefore updated before callbackError receives the raw TranResult with code 0.
 * submitProductPay must run first, because buildParams reads payInfo directly.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class PaymentRequest extends BaseRequest<String> {

    private NdPayInfo payInfo;
    private String packageName;
    private String channel;
    private String extInfo;

    public PaymentRequest(Context context, NdCallbackListener<String> callback) {
        super(context, callback);
    }

    public int submitProductPay(NdPayInfo payInfo, String channel, String packageName, String extInfo) {
        this.payInfo = payInfo;
        this.channel = channel;
        this.packageName = packageName;
        this.extInfo = extInfo;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("CooOrderSerial", payInfo.getCooOrderSerial());
        params.put("Channel", channel);
        params.put("ProductId", payInfo.getProductId());
        params.put("ProductName", payInfo.getProductName());
        params.put("ProductPrice", String.valueOf(payInfo.getProductPrice()));
        params.put("ProductOrginalPrice", String.valueOf(payInfo.getProductOrginalPrice()));
        params.put("ProductCount", String.valueOf(payInfo.getProductCount()));
        params.put("PayDescription", payInfo.getPayDescription());
        params.put("PackageName", packageName);
        params.put("Currency", payInfo.getCurrency());
        params.put("ServerId", payInfo.getServerId());
        params.put("RoleId", payInfo.getRoleId());
        params.put("CustomData", payInfo.getCustomData());
        // ExtInfo is put as given, null included. It is the one key this request adds to the set
        // GooglePaymentRequest sends.
        params.put("ExtInfo", extInfo);
        params.put("Extra", buildExtra(payInfo));
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        JSONObject tranResult;
        try {
            String result = response.getString("TranResult");
            // An empty or null TranResult skips parsing and leaves payInfo's order serial
            // unchanged.
            if (!TextUtils.isEmpty(result)) {
                tranResult = new JSONObject(result);
                // When the JSON lacks NdOrderSerial, the serial is set to "". Invalid JSON throws,
                // the error is printed, and control still falls through to the callback.
                payInfo.setNdOrderSerial(tranResult.optString("NdOrderSerial", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TranResult is read again here, so the callback gets the original string whether or not
        // parsing succeeded.
        callbackError(response, 0, response.getString("TranResult"));

        return true;
    }

    /**
     * Returns the JSON text of NotifyUrl, the API level and the device model, or "{}" for a null
     * payInfo. A failing put is printed and the partial object is returned.
     */
    private String buildExtra(NdPayInfo payInfo) {
        if (payInfo != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("NotifyUrl", payInfo.getNotifyUrl());
                object.put("OsVersion", Build.VERSION.SDK_INT);
                object.put("MobileModel", Build.MODEL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object.toString();
        } else {
            return "{}";
        }
    }

    @Override
    protected int getProtocolVersion() {
        return 2;
    }

    @Override
    protected short getActCode() {
        return 10008;
    }
}
