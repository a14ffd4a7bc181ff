/*
 * Creates an order through act 10005 at protocol version 2 from an NdPayInfo plus a channel and a
 * package name. The reply's TranResult string goes to callbackError with code 0. submitCreateOrder
 * stores the inputs and sends. buildParams reads payInfo without a null check, so payInfo must be
 * non-null, although buildExtra alone falls back to "{}".
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

import org.json.JSONObject;

public class GooglePaymentRequest extends BaseRequest<String> {
    // params
    private NdPayInfo payInfo;
    private String packageName;
    private String channel;

    public GooglePaymentRequest(Context context, NdCallbackListener<String> callback) {
        super(context, callback);
    }

    public int submitCreateOrder(NdPayInfo payInfo, String channel, String packageName) {
        this.payInfo = payInfo;
        this.channel = channel;
        this.packageName = packageName;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("CooOrderSerial", payInfo.getCooOrderSerial());
        params.put("Channel", channel);
        params.put("ProductId", payInfo.getProductId());
        params.put("ProductName", payInfo.getProductName());
        // Numeric price and count values are sent as their String.valueOf text, for example a
        // count of 3 becomes "3".
        params.put("ProductPrice", String.valueOf(payInfo.getProductPrice()));
        params.put("ProductOrginalPrice", String.valueOf(payInfo.getProductOrginalPrice()));
        params.put("ProductCount", String.valueOf(payInfo.getProductCount()));
        params.put("PayDescription", payInfo.getPayDescription());
        params.put("PackageName", packageName);
        params.put("Currency", payInfo.getCurrency());
        params.put("ServerId", payInfo.getServerId());
        params.put("RoleId", payInfo.getRoleId());
        params.put("CustomData", payInfo.getCustomData());
        // Extra packs the notify URL, the OS API level and the device model into one JSON string.
        params.put("Extra", buildExtra(payInfo));
        LogDebug.d("CreateOrderV2", "params:" + params.toString(), context);
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        // Unlike PaymentRequest, this method passes the result on raw and never copies
        // NdOrderSerial back into payInfo.
        String result = response.getString("TranResult");
        Log.e("", "tranResult:" + result);
        callbackError(response, 0, result);

        return true;
    }

    /**
     * Builds JSON holding NotifyUrl, Build.VERSION.SDK_INT and Build.MODEL. If a put throws, the
     * error is printed and the partly filled object is still returned.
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
        return 10005;
    }
}
