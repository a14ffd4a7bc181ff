/*
 * Records analytics events for fetching a user's role list. A caller makes an instance with
 * create, chains the setters for the fields it knows, then calls reportStart, reportFailure or
 * reportSuccess. Each report builds a fresh JSON object from the current fields and hands it as a
 * string to AnalyHelper.customEvent under the "RoleList" category, so a field set between two
 * reports appears only in the later one.
 */
package com.nd.union.track;

import android.content.Context;

import com.google.gson.JsonObject;
import com.nd.union.analy.AnalyHelper;

public class GetUserRoleListTrack {

    private final Context context;
    private Number platformId;
    private String accountId;
    private String message;

    private GetUserRoleListTrack(Context context) {
        this.context = context;
    }

    public static GetUserRoleListTrack create(Context context) {
        return new GetUserRoleListTrack(context);
    }

    public GetUserRoleListTrack setPlatformId(Number platformId) {
        this.platformId = platformId;
        return this;
    }

    public GetUserRoleListTrack setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public GetUserRoleListTrack setMessage(String message) {
        this.message = message;
        return this;
    }

    public void reportStart() {
        JsonObject params = buildParams();
        AnalyHelper.customEvent(context,
                "RoleList",
                "sdk_get_user_role_list_start",
                "开始获取角色列表",
                params.toString());
    }

    /**
     * Only non-null fields are written, so an unset field is left out of the JSON rather than sent
     * as null. platformId is narrowed with intValue, so 7.9 is sent as 7.
     */
    private JsonObject buildParams() {
        JsonObject jo = new JsonObject();
        if (accountId != null) {
            jo.addProperty("accountId", accountId);
        }
        if (platformId != null) {
            jo.addProperty("platformId", platformId.intValue());
        }
        if (message != null) {
            jo.addProperty("message", message);
        }
        return jo;
    }

    public void reportFailure() {
        JsonObject params = buildParams();
        AnalyHelper.customEvent(context,
                "RoleList",
                "sdk_get_user_role_list_failure",
                "获取角色列表失败",
                params.toString());
    }

    public void reportSuccess(boolean isEmptyList) {
        JsonObject params = buildParams();
        // emptyList is added after the shared fields and only on success events.
        params.addProperty("emptyList", isEmptyList);
        AnalyHelper.customEvent(context,
                "RoleList",
                "sdk_get_user_role_list_success",
                "获取角色列表成功",
                params.toString());
    }


}
