/*
 * Guest login act 0x005A. It sends the caller's UUID, the device R2UUID from UuidManager and, when
 * asked, CreateNew=1. Parsing, account storage and login-fail events come from BaseActRequest.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.UuidManager;

import java.util.HashMap;

/**
 * 游客登录请求
 */
public class GuestLoginRequest extends BaseActRequest<Void> {

    private String  uuid;
    private String  r2uuid;
    private boolean createNew;

    public GuestLoginRequest(Context context, String uuid, boolean createNew,
    NdCallbackListener<Void> listener) {
        super(context, listener);
        this.uuid = uuid;
        this.createNew = createNew;
        // Read once at construction, so a later change in UuidManager does not reach this request.
        this.r2uuid = UuidManager.getUuid(context);

        LogDebug.d("GuestLoginAct", "uuid=" + uuid + ",r2uuid=" + r2uuid + ",isCreateNew=" + createNew, context);
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("UUID", uuid);
        params.put("R2UUID", r2uuid);
        if (createNew) {
            params.put("CreateNew", "1");
        }

        return params;
    }

    public @Override int getPlatformCode() {
        return Platform.GUEST.getCode();
    }

    /**
     * Returns the requestId, or 0 when send defers to ensureLogin because no session exists.
     */
    public int execute() {
        return send();
    }

    @Override
    protected short getActCode() {
        return 0x005A;
    }

    @Override
    protected int getProtocolVersion() {
        return 0x02;
    }
}
