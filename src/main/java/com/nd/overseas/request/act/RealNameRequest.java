/*
 * Sends act 83 with a user name and the SIM operator, then rebuilds the current user's bound and
 * unbound third-party platform lists from the reply's ThirdPlatformList. This work happens only
 * when NdSdkCore holds a user. Both lists are cleared first, so each reply replaces the earlier
 * entries rather than adding to them. callbackError always receives the server's result code,
 * whether or not a user or list was present.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.DeviceInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNameRequest extends BaseRequest<Void> {

    private String userName;

    public RealNameRequest(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int submit(String userName) {
		this.userName = userName;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserName", userName);
        params.put("Carrier", DeviceInfo.getSimOperator(context));
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        NdUserInfo ndUserInfo = NdSdkCore.getInstance().getUserInfo();
        if (ndUserInfo != null) {
            // Entries from an earlier reply are dropped before parsing, so a reply without
            // ThirdPlatformList leaves both lists empty.
            if (null != ndUserInfo.getHasBindPlatformList()) {
                ndUserInfo.cleanHasBindPlatform();
            }
            if (null != ndUserInfo.getUnBinPlatformList()) {
                ndUserInfo.cleanUnBindPlatform();
            }
            JSONArray platformInfoList = response.getJSONArray("ThirdPlatformList");
            if (null != platformInfoList) {
                try {
                    int size = platformInfoList.length();
                    for (int i = 0; i < size; ++ i) {
                        JSONObject platformItem = platformInfoList.getJSONObject(i);
                        PlatformBindInfo platformBindInfo = new PlatformBindInfo();
                        // An entry whose ThirdType is missing (it then defaults to -1), or which
                        // Platform.getPlatform does not recognise, is skipped entirely.
                        int thirdType = platformItem.optInt("ThirdType", -1);
                        if (null == Platform.getPlatform(thirdType)) {
                            continue;
                        }
                        // IsBind defaults to 0, and only a value of exactly 1 counts as bound. For
                        // example, IsBind 2 or a missing IsBind both send the entry to the unbound
                        // list.
                        int isBind = platformItem.optInt("IsBind", 0);
                        platformBindInfo.setThirdType(thirdType);
                        platformBindInfo.setIsBind(isBind);
                        // Missing string fields are stored as empty strings, never as null.
                        platformBindInfo.setThirdId(platformItem.optString("ThirdId", ""));
                        platformBindInfo.setAddTime(platformItem.optString("AddTime", ""));
                        platformBindInfo.setThirdNick(platformItem.optString("ThirdNick", ""));
                        if (isBind == 1) {
                            ndUserInfo.addHasBindPlatform(platformBindInfo);
                        } else {
                            ndUserInfo.addUnBindPlatform(platformBindInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (null != ndUserInfo.getHasBindPlatformList()) {
                    ndUserInfo.cleanHasBindPlatform();
                }
                if (null != ndUserInfo.getUnBinPlatformList()) {
                    ndUserInfo.cleanUnBindPlatform();
                }
            }
        }

        // This line runs even when no user is present, passing the result code with no value.
        callbackError(response, response.getResultCode(), null);

        return true;
    }

    @Override
    protected int getProtocolVersion() {
        return 0;
    }

    @Override
    protected short getActCode() {
        return 83;
    }
}
