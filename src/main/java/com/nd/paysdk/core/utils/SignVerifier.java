/*
 * Checks that a charge payload carries a valid signature. The JSON is parsed into ChargeData,
 * selected ChargeInfo fields are concatenated with a salt and hashed with Md5Util, and the hash is
 * compared with the sign field.
 */
package com.nd.paysdk.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;

import java.lang.reflect.Type;

public class SignVerifier {

    /**
     * 计算并校验Sign
     */
    public static boolean checkSign(String payInfo, String mSalt, boolean debug){
        Gson gson = new Gson();
        Type type = new TypeToken<ChargeData>(){}.getType();
        try {
            ChargeData chargeData = gson.fromJson(payInfo,type);
            if (chargeData != null && chargeData.getChargeInfo() != null) {
                ChargeInfo chargeInfo = chargeData.getChargeInfo();
                StringBuilder builder = new StringBuilder();
                // Field order is part of the signature: payParams, publicKey, channel, orderNo,
                // amount, subject, body, then the salt, with no separators. A null field is
                // appended as the text null, so the signer must do the same.
                String signOrigin = builder.append(chargeInfo.getPayParams())
                        .append(chargeInfo.getPublicKey())
                        .append(chargeInfo.getChannel())
                        .append(chargeInfo.getOrderNo())
                        .append(chargeInfo.getAmount())
                        .append(chargeInfo.getSubject())
                        .append(chargeInfo.getBody())
                        .append(mSalt).toString();
                logDebug(debug,"checkSign->signOrigin:" + signOrigin);
                String sign = Md5Util.md5(signOrigin);
                logDebug(debug,"checkSign->sign:" + sign);
                // Md5Util returns lowercase hex and never null, so a sign sent in uppercase or a
                // missing sign never matches.
                return TextUtils.equals(sign, chargeInfo.getSign());
            } else {
                return false;
            }
        } catch (Exception e) {
            // Malformed JSON or any other exception counts as a failed check instead of
            // propagating.
            logDebug(debug,"checkSign failed:" + e.getMessage());
            return false;
        }
    }

    private static void logDebug(boolean debug,String msg){
        if(debug){
            Logger.d("PayJavaScript:%s",msg);
        }
    }
}
