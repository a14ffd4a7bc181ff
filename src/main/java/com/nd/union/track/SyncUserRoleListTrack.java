/*
 * Records analytics events for syncing a user's role list, with more context than the other role
 * trackers: game id, platform id, account id, message, code and resultCode. Callers build with
 * create and the chained setters in any order, then call reportStart, reportFailure or
 * reportSuccess. Each call rebuilds the params from the fields set so far and hands them as a JSON
 * string to AnalyHelper.customEvent under "RoleList".
 */
package com.nd.union.track;

import android.content.Context;

import com.google.gson.JsonObject;
import com.nd.union.analy.AnalyHelper;

public class SyncUserRoleListTrack {

    private final Context context;
    private Number gameId;
    private Number platformId;
    private Number resultCode;
    private Number code;
    private String accountId;
    private String message;

    private SyncUserRoleListTrack(Context context) {
        this.context = context;
    }

    public static SyncUserRoleListTrack create(Context context) {
        return new SyncUserRoleListTrack(context);
    }

    public SyncUserRoleListTrack setGameId(Number gameId) {
        this.gameId = gameId;
        return this;
    }

    public SyncUserRoleListTrack setPlatformId(Number platformId) {
        this.platformId = platformId;
        return this;
    }

    public SyncUserRoleListTrack setResultCode(Number resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public SyncUserRoleListTrack setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public SyncUserRoleListTrack setMessage(String message) {
        this.message = message;
        return this;
    }

    public void reportStart() {
        JsonObject params = buildParams();
        AnalyHelper.customEvent(context,
                "RoleList",
                "sdk_sync_user_role_list_start",
                "开始同步角色列表",
                params.toString());
    }

    /**
     * Keys appear in the JSON only for non-null fields. Numeric fields are narrowed with intValue,
     * so a gameId of 12.0 is sent as 12 and values beyond the int range wrap.
     */
    private JsonObject buildParams() {
        JsonObject jo = new JsonObject();
        if (accountId != null) {
            jo.addProperty("accountId", accountId);
        }
        if (gameId != null) {
            jo.addProperty("gameId", gameId.intValue());
        }
        if (platformId != null) {
            jo.addProperty("platformId", platformId.intValue());
        }
        if (message != null) {
            jo.addProperty("message", message);
        }
        if (code != null) {
            jo.addProperty("code", code.intValue());
        }
        if (resultCode != null) {
            jo.addProperty("resultCode", resultCode.intValue());
        }
        return jo;
    }

    /**
     * code and resultCode are separate keys, and setting one never fills the other.
     */
    public SyncUserRoleListTrack setCode(Number code) {
        this.code = code;
        return this;
    }

    public void reportFailure() {
        JsonObject params = buildParams();
        AnalyHelper.customEvent(context,
                "RoleList",
                "sdk_sync_user_role_list_failure",
                "同步角色列表失败",
                params.toString());
    }

    public void reportSuccess(boolean isEmptyList) {
        JsonObject params = buildParams();
        // Success events carry emptyList on top of whatever buildParams produced.
        params.addProperty("emptyList", isEmptyList);
        AnalyHelper.customEvent(context,
                "RoleList",
                "sdk_sync_user_role_list_success",
                "同步角色列表成功",
                params.toString());
    }



}
