/*
 * Logs in through a third-party platform. submit records the platform type, the OAuth parameters
 * and a timeout choice. buildParams sends the type as a decimal string along with the OAuth
 * parameters, and getPlatformCode reports the same platform type. The timeout comes from the
 * configured app info only when that is requested and available.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

/**
 * 第三方登录<br />
 */
public class ThirdLoginRequest extends BaseActRequest<Void> {
    private int platformType;
    private String oauthParams;
    private boolean useConfigTimeout;

    public ThirdLoginRequest(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    /**
     * platformType is also returned by getPlatformCode, so it must be set before send() runs.
     */
    public int submit(int platformType, String oauthParams, boolean useConfigTimeout) {
        this.platformType = platformType;
        this.oauthParams = oauthParams;
        this.useConfigTimeout = useConfigTimeout;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> data = new HashMap<String, String>();
        // For example, platformType 3 is sent as the string "3".
        data.put("ThirdPlatformType", String.valueOf(platformType));
        data.put("OAuthParams", oauthParams);

        LogDebug.d("", "ThirdLoginAct getReqParam:" + data.toString(), null);

        return data;
    }

    /**
     * 默认使用父类的超时时间，也可以由使用方使用配置接口返回的超时时间
     */
    @Override
    protected double getTimeoutSeconds() {
        // If app info is not loaded yet, the request falls back to the superclass timeout even
        // when useConfigTimeout is true. Otherwise getLoginTimeOut's value is returned as a
        // double.
        if (useConfigTimeout && NdSdkCore.getInstance().getAppInfo() != null) {
            return NdSdkCore.getInstance().getAppInfo().getLoginTimeOut();
        }
        return super.getTimeoutSeconds();
    }

    /**
     * 返回第三方登录的类型
     */
    @Override
    public int getPlatformCode() {
        return platformType;
    }

    @Override
    protected short getActCode() {
        return 47;
    }

    @Override
    protected int getProtocolVersion() {
        return 2;
    }
}
