/*
 * Sends act 0x005D carrying only the UUID. BaseActRequest turns the response into the logged-in
 * user and account, and reports failures under the guest platform code.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

/**
 * 游客登录请求
 */
public class GuestRegisterRequest extends BaseActRequest<Void> {

    private String uuid;

    public GuestRegisterRequest(Context context, String uuid, NdCallbackListener<Void> listener) {
        super(context, listener);
        this.uuid = uuid;

        LogDebug.d("GuestLoginNewAct", "uuid=" + uuid, context);
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("UUID", uuid);

        return params;
    }

    /**
     * Names the login source in failure events.
     */
    public @Override int getPlatformCode() {
        return Platform.GUEST.getCode();
    }

    /**
     * Returns the requestId, or 0 when sending is deferred until ensureLogin calls back.
     */
    public int execute() {
        return send();
    }

    @Override
    protected short getActCode() {
        return 0x005D;
    }

    @Override
    protected int getProtocolVersion() {
        return 0x02;
    }
}
