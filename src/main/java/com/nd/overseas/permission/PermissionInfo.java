/*
 * Serializable description of one permission: its name, a label shown in the settings dialog, a
 * message shown in the rationale dialog, and whether it is followed up even when cancelling is
 * off. Being Serializable lets lists of it travel as an intent extra.
 */
package com.nd.overseas.permission;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionInfo implements Serializable {
    private static final List<String> defaultPermissions = Arrays.asList(
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "android.permission.SEND_SMS",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    );
    public String label;
    public String permission;
    public String message;
    public boolean required;

    public PermissionInfo(String permission, String label, String message, boolean required) {
        this.label = label;
        this.permission = permission;
        this.message = message;
        this.required = required;
    }

    private static final Map<String, PermissionInfo> cache = new HashMap<String, PermissionInfo>();
}
