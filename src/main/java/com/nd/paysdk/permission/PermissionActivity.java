/*
 * Runs one permission request as its own activity: launch stores the callback in a static map
 * under a fresh UUID and sends the list and flags in the Intent; onCreate reads them, optionally
 * shows a reason dialog, then requests all permissions at once. Every ending path goes through
 * callbackAndFinish, which reports what is granted now, drops the map entry and closes.
 */
package com.nd.paysdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 透明的权限申请界面：可先弹出说明框，再向系统申请权限，把已授予的权限回调给调用方后关闭
 */
public class PermissionActivity extends Activity implements PermissionHelper.OnRequestPermissionsResultCallback {

    /**
     * Lets onRequestPermissionsResult ignore results of any other request.
     */
    private static final int REQUEST_CODE = 123;

    /**
     * Callbacks can't travel inside an Intent, so launch() keeps each one here under a random tag.
     */
    private static final Map<String, PermissionHelper.RequestCallback> pendingCallbacks = new HashMap<>();

    private ArrayList<NdPermission> permissions;
    private PermissionHelper.RequestCallback callback;

    public static void launch(Context context, ArrayList<NdPermission> permissions, boolean showDialog, boolean showCancel, PermissionHelper.RequestCallback callback) {
        String tag = UUID.randomUUID().toString();
        // The entry stays until callbackAndFinish, or onCreate for an empty list, removes it.
        pendingCallbacks.put(tag, callback);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("request_permissions", permissions);
        intent.putExtra("show_dialog", showDialog);
        intent.putExtra("show_cancel", showCancel);
        intent.putExtra("tag", tag);
        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing or unknown tag yields a null callback; the flow still runs but the result goes
        // nowhere.
        callback = pendingCallbacks.get(intent.getStringExtra("tag"));
        permissions = (ArrayList<NdPermission>) intent.getSerializableExtra("request_permissions");
        // A saved state means the activity was recreated, for example after a configuration
        // change, so it reports current grants instead of asking again.
        if (savedInstanceState != null && permissions != null) {
            callbackAndFinish();
            return;
        }
        // An empty or missing list finishes without calling back, so the caller never hears about
        // this request.
        if (permissions == null || permissions.isEmpty()) {
            pendingCallbacks.remove(intent.getStringExtra("tag"));
            finish();
            return;
        }
        // Only the first permission's description is used as the reason, even when several are
        // requested.
        String reason = permissions.get(0).description;
        // Both flags default to true when absent; an empty reason skips the dialog and requests
        // straight away.
        if (intent.getBooleanExtra("show_dialog", true) && !TextUtils.isEmpty(reason)) {
            // Not cancelable, so the user must press a button; without the cancel flag only OK
            // remains.
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(reason).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestAll();
                        }
                    });
            if (intent.getBooleanExtra("show_cancel", true)) {
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel still reports any permissions that were granted before this
                        // request.
                        callbackAndFinish();
                    }
                });
            }
            builder.show();
        } else {
            requestAll();
        }
    }

    private void requestAll() {
        String[] names = new String[permissions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = permissions.get(i).permission;
        }
        PermissionHelper.requestPermissions(this, names, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            callbackAndFinish();
        }
    }

    private void callbackAndFinish() {
        List<NdPermission> granted = new ArrayList<>();
        for (NdPermission permission : permissions) {
            // Reads the live grant state rather than grantResults, so the dialog, recreation and
            // result paths all decide the same way.
            if (PermissionHelper.checkSelfPermission(this, permission.permission)) {
                granted.add(permission);
            }
        }
        pendingCallbacks.remove(getIntent().getStringExtra("tag"));
        if (callback != null) {
            callback.callback(granted);
            // Cleared so a second path through here cannot deliver the result twice.
            callback = null;
        }
        finish();
    }
}
