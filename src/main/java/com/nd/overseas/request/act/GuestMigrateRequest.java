/*
 * Sends act 0x005C with the caller's UUID and, when createNew is set, CreateNew=1. BaseActRequest
 * handles the response as a login, refreshing user info and stored accounts.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

/**
 * 游客注册请求
 */
public class GuestMigrateRequest extends BaseActRequest<Void> {

    private String  uuid;
    private boolean createNew;

    public GuestMigrateRequest(Context context, String uuid, boolean createNew,
    NdCallbackListener<Void> listener) {
        super(context, listener);
        this.uuid = uuid;
        this.createNew = createNew;

        LogDebug.d("GuestRegisterAct", "uuid=" + uuid + ",isCreateNew=" + createNew, context);
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("UUID", uuid);
        // Without createNew the key is omitted rather than sent as 0.
        if (createNew) {
            params.put("CreateNew", "1");
        }

        return params;
    }

    public @Override int getPlatformCode() {
        return Platform.GUEST.getCode();
    }

    /**
     * Returns send's requestId, or 0 when the packet waits for ensureLogin.
     */
    public int execute() {
        return send();
    }

    @Override
    protected short getActCode() {
        return 0x005C;
    }

    @Override
    protected int getProtocolVersion() {
        return 0x02;
    }
}
