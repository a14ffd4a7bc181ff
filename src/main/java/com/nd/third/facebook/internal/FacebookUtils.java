/*
 * Builds the read-permission list for Facebook login from the SDK's app info. The configured value
 * is a comma-separated string, split and trimmed into a list. When app info is absent, the string
 * is empty, or the split leaves nothing, the list falls back to "public_profile" and "email".
 */
package com.nd.third.facebook.internal;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.util.LogDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookUtils {

    public static List<String> getPermissions(Context context) {
        List<String> fbLoginWithPermissions=null;
        // A null app info and an empty permission string are both treated as unconfigured.
        if ((null == NdOverseasSdk.getAppInfo())
                || TextUtils.isEmpty(NdOverseasSdk.getAppInfo().getFbLoginWithPermissions())) {

            LogDebug.d("FacebookUtils", "fbLoginWithPermissions is null", context);
        }else {
            String permissions = NdOverseasSdk.getAppInfo().getFbLoginWithPermissions();
            LogDebug.d("FacebookUtils", "fbLoginWithPermissions is : " + permissions, context);
            // For example, "email, user_friends" becomes ["email", "user_friends"] after trimming.
            // A string of only commas splits into an empty array and leaves the list null.
            String[] strs = permissions.split(",");
            if (strs != null && strs.length > 0) {
                fbLoginWithPermissions = new ArrayList<String>();
                for (String s : strs) {
                    fbLoginWithPermissions.add(s.trim());
                }
            }
        }
        // The fallback list comes from Arrays.asList and is fixed-size, so callers must not add to
        // it.
        if(fbLoginWithPermissions==null||fbLoginWithPermissions.isEmpty()){
            LogDebug.d("FacebookUtils", "logInWithReadPermissions user default permissions", context);
            fbLoginWithPermissions = Arrays.asList("public_profile", "email");
        }
        return fbLoginWithPermissions;
    }
}
