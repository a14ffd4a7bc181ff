/*
 * Records analytics events for setting a user's role info, in the same builder style: create, then
 * chained setters, then one of the report methods. Each report rebuilds the JSON params from the
 * current fields and sends them to AnalyHelper.customEvent. The events are filed under the
 * "RoleList" category next to the role list events, each with its own event id.
 */
package com.nd.union.track;

import android.content.Context;

import com.google.gson.JsonObject;
import com.nd.union.analy.AnalyHelper;

public class SetUserRoleInfoTrack {

    private final Context context;
    private Number platformId;
    private String accountId;
    private String message;

    private SetUserRoleInfoTrack(Context context) {
        this.context = context;
    }

    public static SetUserRoleInfoTrack create(Context context) {
        return new SetUserRoleInfoTrack(context);
    }

    public SetUserRoleInfoTrack setPlatformId(Number platformId) {
        this.platformId = platformId;
        return this;
    }

    public SetUserRoleInfoTrack setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public SetUserRoleInfoTrack setMessage(String message) {
        this.message = message;
        return this;
    }

    public void reportStart() {
        JsonObject params = buildParams();
        AnalyHelper.customEvent(context,
                "RoleList",
                "sdk_set_user_role_info_start",
                "开始设置角色信息",
                params.toString());
    }

    /**
     * Writes a key only for non-null fields. platformId goes through intValue, so a fraction is
     * dropped and a Long beyond the int range wraps.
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
                "sdk_set_user_role_info_failure",
                "设置角色信息失败",
                params.toString());
    }

    /**
     * The emptyList flag is sent exactly as passed and only with the success event; nothing here
     * checks it against any list.
     */
    public void reportSuccess(boolean isEmptyList) {
        JsonObject params = buildParams();
        params.addProperty("emptyList", isEmptyList);
        AnalyHelper.customEvent(context,
                "RoleList",
                "sdk_set_user_role_info_success",
                "设置角色信息成功",
                params.toString());
    }


}
