/*
 * Runs the runtime-permission flow in a dedicated activity and reports the granted subset to a
 * callback that launch() parks in pendingCallbacks. onCreate reads the request list and flags from
 * the intent, and checkPermissions asks only for what is still missing. onRequestPermissionsResult
 * sorts denials into either a rationale dialog that asks again or a settings dialog that opens the
 * app's details page. Returning from settings runs checkPermissions again on the full list. Each
 * finishing path except the empty-request and missing-intent ones goes through callbackAndFinish,
 * which removes the tag, hands grantedList to the callback and finishes.
 */
package com.nd.overseas.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nd.overseas.r.Res;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Implements PermissionHelper2's result interface so that below API 23 the helper can deliver its
 * computed results to onRequestPermissionsResult directly; from API 23 the same method receives
 * the platform's results.
 */
public class PermissionActivity extends Activity implements PermissionHelper2.OnRequestPermissionsResultCallback {

    /**
     * The three request codes route results: 123 comes back from the permission request, 124 from
     * the app settings screen and 125 from whatever intent was passed as data_intent.
     */
    private static final int SDK_PERMISSIONS_REQUEST_CODE = 123;
    private static final int REQUEST_PERMISSION_SETTING = 124;
    private static final int REQUEST_SPECIAL_PERMISSION_SETTING = 125;

    /**
     * Collects each PermissionInfo found granted during this activity's life; this is the list
     * handed to the callback.
     */
    private ArrayList<PermissionInfo> grantedList = new ArrayList<PermissionInfo>();
    private ArrayList<PermissionInfo> requestedPermissions;
    /**
     * Maps each permission string to its info for the current round only; checkPermissions
     * rebuilds it and incoming results are looked up in it, so a duplicated permission string
     * keeps the last info.
     */
    private Map<String, PermissionInfo> permissionMap;
    private PermissionHelper2.PermissionCallback callback;
    /**
     * System UI visibility flags copied from the launching activity; 0 means the window's bars are
     * left alone.
     */
    private int uiOptions;
    /**
     * showDialog allows at most one explanatory dialog, because showPermissionDialog clears it;
     * showCancel adds a cancel button and makes optional denials eligible for a dialog.
     */
    private boolean showDialog, showCancel;

    /**
     * Callbacks can't travel inside an Intent, so launch() parks each one here under a random tag.
     * It is removed when it is called, so a recreated activity still finds it.
     */
    private static Map<String, PermissionHelper2.PermissionCallback> pendingCallbacks = new HashMap<String, PermissionHelper2.PermissionCallback>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent hitData = getIntent();
        LogDebug.d("", "PermissionActivity onCreate ...", this);

        // A non-null state means the activity was recreated. It reports what is granted by now.
        if (savedInstanceState == null) {
            LogDebug.d("", "PermissionActivity onCreate savedInstanceState is null", this);
        } else {
            LogDebug.d("", "restart and finish", this);
            Log.e("chy-tag", "应用重启");
            // Extras survive recreation, so the original tag still finds the parked callback; no
            // new request is made on this path.
            callback = pendingCallbacks.get(hitData.getStringExtra("tag"));
            requestedPermissions = (ArrayList<PermissionInfo>) hitData.getSerializableExtra("request_permissions");
            if (requestedPermissions != null) {
                for (PermissionInfo info : requestedPermissions) {
                    if (PermissionHelper2.hasPermission(this, info.permission)) {
                        grantedList.add(info);
                    }
                }
            }
            callbackAndFinish();
            return;
        }


        LogDebug.d("", "PermissionActivity onCreate intent:" + hitData, this);
        // Without an intent there is nothing to request, and the activity closes without calling
        // back.
        if (hitData == null) {
            LogDebug.d("", "PermissionActivity onCreate intent is finish", this);
            finish();
            return;
        }
        LogDebug.d("", "PermissionActivity onCreate intent is not null", this);

        // A data_intent extra selects the special-settings path: that intent is started for code
        // 125, and on return the callback receives grantedList, which nothing fills on this path,
        // so it is empty.
        Intent dataIntent = hitData.getParcelableExtra("data_intent");
        if (dataIntent != null) {
            LogDebug.d("", "PermissionActivity onCreate dataIntent is not null", this);
            uiOptions = hitData.getIntExtra("ui_options", 0);
            String tags = hitData.getStringExtra("tag");
            LogDebug.d("", "PermissionActivity tag is" + tags, this);
            callback = pendingCallbacks.get(tags);
            startActivityForResult(dataIntent, REQUEST_SPECIAL_PERMISSION_SETTING);
        } else {
            LogDebug.d("", "PermissionActivity onCreate dataIntent is null", this);
            uiOptions = hitData.getIntExtra("ui_options", 0);
            requestedPermissions = (ArrayList<PermissionInfo>) hitData.getSerializableExtra("request_permissions");
            showDialog = hitData.getBooleanExtra("show_dialog", true);
            showCancel = hitData.getBooleanExtra("show_cancel", true);
            String tag = hitData.getStringExtra("tag");
            callback = pendingCallbacks.get(tag);
            // An absent or empty request list drops the parked callback and finishes without ever
            // calling it.
            if (requestedPermissions == null || requestedPermissions.isEmpty()) {
                LogDebug.d("", "PermissionActivity onCreate requestPermissions is null and finish", this);
                pendingCallbacks.remove(tag);
                finish();
            } else {
                LogDebug.d("", "PermissionActivity onCreate requestPermissions is not null", this);
                checkPermissions(requestedPermissions);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the field is cleared; the pendingCallbacks entry is removed in callbackAndFinish or
        // on the empty-request path, not here.
        callback = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored in both cases. After the settings screen the whole original
        // list is checked again, because any grant may have changed there. After the special
        // intent, the current grantedList is reported as is.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            LogDebug.d("", "PermissionActivity REQUEST_PERMISSION_SETTING", this);
            checkPermissions(requestedPermissions);
        } else if (requestCode == REQUEST_SPECIAL_PERMISSION_SETTING) {
            LogDebug.d("", "PermissionActivity REQUEST_SPECIAL_PERMISSION_SETTING callback", this);
            callbackAndFinish();
        } else {
            LogDebug.d("", "PermissionActivity super.onActivityResult", this);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are applied on every resume, not only at creation, so they are restored after
        // returning from the settings screen or the permission prompt.
        this.applySystemUiVisibility();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back does nothing, so the user can leave only through the prompt and the dialogs, which all
     * end in a finish.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Results carrying any other request code are ignored.
        if (requestCode == SDK_PERMISSIONS_REQUEST_CODE) {
            LogDebug.d("", "PermissionActivity onRequestPermissionsResult SDK_PERMISSIONS_REQUEST_CODE", this);

            List<PermissionInfo> rationalePermissionList = new ArrayList<PermissionInfo>();
            List<PermissionInfo> rejectPermissionList = new ArrayList<PermissionInfo>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Results for permission strings that are not in this round's map are skipped.
                PermissionInfo info = permissionMap.get(permission);
                if (info != null) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) { // 允许
                        grantedList.add(info);
                    } else if (showCancel || info.required) {
                        if (PermissionHelper2.shouldShowRationale(this, permission)) { // 未勾选不再提示
                            rationalePermissionList.add(info);
                        } else { // 勾选了不再提示
                            rejectPermissionList.add(info);
                        }
                    }
                }
            }
            LogDebug.d("", "PermissionActivity onRequestPermissionsResult SDK_PERMISSIONS_REQUEST_CODE middle", this);
            // The rationale dialog takes priority. If any denied permission can still be asked
            // again, the settings dialog is not shown in that round. Because showPermissionDialog
            // clears showDialog, no later round shows one either.
            if (showDialog && rationalePermissionList.size() > 0) {
                // Messages are deduplicated and joined with newlines, and the subSequence below
                // trims the trailing newline. Example: two entries with message "M" give builder
                // "M\n" of length 2, so the dialog shows "M". With no non-empty message the length
                // is 0, and Math.max keeps the end index at 0.
                StringBuilder builder = new StringBuilder();
                Set<String> tmp = new HashSet<String>();
                for (PermissionInfo info : rationalePermissionList) {
                    if (!TextUtils.isEmpty(info.message) && !tmp.contains(info.message)) {
                        tmp.add(info.message);
                        builder.append(info.message).append("\n");
                    }
                }

                LogDebug.d("", "PermissionActivity onRequestPermissionsResult showPermissionDialog start", this);
                showPermissionDialog(builder.subSequence(0, Math.max(0, builder.length() - 1)).toString(), LanguageUtils.getString(this, android.R.string.ok), new Runnable() {
                    @Override
                    public void run() {
                        LogDebug.d("", "PermissionActivity showPermissionDialog checkPermissions again", PermissionActivity.this);
                        // OK asks again only for the permissions that had a rationale, not for the
                        // whole list.
                        checkPermissions(rationalePermissionList);
                    }
                });

            } else if (showDialog && rejectPermissionList.size() > 0) {
                // Labels are deduplicated and comma-joined, and the last comma is trimmed, so the
                // two storage entries from requestExternalStorage, which share one label, name it
                // once.
                StringBuilder builder = new StringBuilder();
                Set<String> tmp = new HashSet<String>();
                for (PermissionInfo info : rejectPermissionList) {
                    if (!TextUtils.isEmpty(info.label) && !tmp.contains(info.label)) {
                        tmp.add(info.label);
                        builder.append(info.label).append(",");
                    }
                }

                LogDebug.d("", "PermissionActivity onRequestPermissionsResult rejectPermissionList start", this);
                showPermissionDialog(String.format("请在打开的窗口的权限中开启%s权限，以正常使用本应用", builder.subSequence(0, Math.max(0, builder.length() - 1))), "去设置", new Runnable() {
                    @Override
                    public void run() {
                        LogDebug.d("", "PermissionActivity showPermissionDialog checkPermissions again2", PermissionActivity.this);
                        Intent intent = new Intent();
                        // From API 9 the intent opens this package's own details page; older
                        // versions get only the general applications list.
                        if (Build.VERSION.SDK_INT >= 9) {
                            LogDebug.d("", "PermissionActivity showPermissionDialog checkPermissions again 11", PermissionActivity.this);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else {
                            LogDebug.d("", "PermissionActivity showPermissionDialog checkPermissions again 222", PermissionActivity.this);
                            intent.setAction("android.settings.APPLICATION_SETTINGS");
                        }
                        LogDebug.d("", "PermissionActivity showPermissionDialog checkPermissions again 33333", PermissionActivity.this);
                        // The result comes back to onActivityResult with code 124, which runs
                        // checkPermissions again on requestedPermissions.
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                });

            } else {
                // Also reached when showDialog is false or a dialog has already been shown;
                // whatever grantedList holds at that point is reported.
                LogDebug.d("", "PermissionActivity onRequestPermissionsResult other callback", this);
                callbackAndFinish();
            }
        }
    }

    private void applySystemUiVisibility() {
        // Applies only when launch() captured non-zero flags from an Activity on API 11+; the
        // listener puts the same flags back each time the system changes them, keeping the
        // caller's bar state.
        if (uiOptions != 0 && android.os.Build.VERSION.SDK_INT >= 11) {
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            });
        }
    }

    /**
     * PermissionHelper2.requestPermissions calls this with only the permissions still missing. The
     * callback is stored under a fresh UUID tag, drawn again if it collides with a pending one,
     * and the tag travels in the intent. The list goes as a Serializable extra, so PermissionInfo
     * must be Serializable.
     */
    static void launch(Context ctx, ArrayList<PermissionInfo> permissionInfos, boolean showDialog, boolean showCancel, PermissionHelper2.PermissionCallback callback) {
        Intent intent = new Intent(ctx, PermissionActivity.class);
        if (ctx instanceof Activity && Build.VERSION.SDK_INT >= 11) {
            intent.putExtra("ui_options", ((Activity) ctx).getWindow().getDecorView().getSystemUiVisibility());
        }
        intent.putExtra("request_permissions", permissionInfos);
        String tag = UUID.randomUUID().toString();
        while (pendingCallbacks.containsKey(tag)) tag = UUID.randomUUID().toString();
        pendingCallbacks.put(tag, callback);
        intent.putExtra("tag", tag);
        intent.putExtra("show_cancel", showCancel);
        intent.putExtra("show_dialog", showDialog);
        ctx.startActivity(intent);
        LogDebug.d("", "PermissionActivity launch ...", ctx);
    }

    private void checkPermissions(List<PermissionInfo> requestPermissions) {
        LogDebug.d("", "PermissionActivity checkPermissions start", this);
        // A null or empty list reports at once.
        if (requestPermissions == null || requestPermissions.isEmpty()) {
            LogDebug.d("", "PermissionActivity checkPermissions requestPermissions is null and callback", this);
            callbackAndFinish();
        } else {
            // The map is reset each round so that results are matched only against this round's
            // requests.
            if (permissionMap == null) {
                permissionMap = new HashMap<String, PermissionInfo>();
            } else {
                permissionMap.clear();
            }
            for (PermissionInfo info : requestPermissions) {
                // Permissions already held go straight into grantedList; only the missing ones are
                // requested.
                if (PermissionHelper2.hasPermission(this, info.permission)) {
                    grantedList.add(info);
                } else {
                    permissionMap.put(info.permission, info);
                }
            }

            // If everything is already held no request is needed, for example after the user has
            // granted all of them in settings.
            if (permissionMap.isEmpty()) {
                LogDebug.d("", "PermissionActivity checkPermissions permissionMap is null and callback", this);
                callbackAndFinish();
            } else {
                // The array order follows the HashMap, not the caller's list.
                String[] permissionArray = permissionMap.keySet().toArray(new String[0]);
                PermissionHelper2.requestRuntimePermissions(this, permissionArray, SDK_PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    private void showPermissionDialog(String message, String actionStr, final Runnable action) {
        LogDebug.d("", "PermissionActivity showPermissionDialog dd start", this);
        // Cleared before the dialog is shown, so each activity shows at most one dialog and the
        // next result is reported without one.
        showDialog = false;

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the buttons can close it.
        AlertDialog.Builder dialogBuilder = builder.setTitle(LanguageUtils.getString(this, Res.string.nd_apply_permission)).setMessage(message).setCancelable(false);
        // Without showCancel only the positive button exists, so the user must go through the new
        // request or the settings path.
        if(showCancel) {
            dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogDebug.d("", "PermissionActivity showPermissionDialog setNegativeButton callback", PermissionActivity.this);
                    callbackAndFinish();
                }
            });
        }

        final AlertDialog dialog = dialogBuilder.setPositiveButton(actionStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                action.run();
            }
        }).show();

        // The dialog has its own window, so the caller's flags are applied there too and kept
        // there by the same kind of listener.
        if(uiOptions != 0 && android.os.Build.VERSION.SDK_INT >= 11) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            });
        }

        LogDebug.d("", "PermissionActivity showPermissionDialog end", this);
    }

    private void callbackAndFinish() {
        // runOnUiThread runs the body at once when called on the UI thread and posts it otherwise.
        PermissionActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tag is removed before calling back, so the entry goes away even if delivery
                // throws; such an exception is printed and finish still runs.
                pendingCallbacks.remove(getIntent().getStringExtra("tag"));
                try {
                    LogDebug.d("", "callback", PermissionActivity.this);
                    callback.onPermissionsChecked(grantedList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

}
