/*
 * Routes Crashlytics requests from the union component system to FirebaseCrashlytics by key.
 * sendMessage matches the three known keys and sends each one to a helper that reads its values
 * from the Bundle; other keys and an empty key do nothing. Every helper catches and prints its own
 * exceptions.
 */
package com.nd.union.component.fbcrash;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;

import java.util.Set;

public class FirebaseCrashlyticsComponent implements IComponent {
    /**
     * Returns false in every case, even after a request was handled, and the callback is never
     * called.
     */
    @Override
    public <T> boolean sendMessage(Context context, String key, Bundle param, UnionCallback<T> call) {

        if (TextUtils.isEmpty(key)) {
            return false;
        }
        switch (key) {
            case "setCrashlyticsCustomValue":
                setCrashlyticsCustomValue(param);
                break;
            case "setCrashlyticsLog":
                setCrashlyticsLog(param);
                break;
            case "setCrashlyticsUserID":
                setCrashlyticsUserID(param);
                break;
            default:
                break;
        }
        return false;
    }

    private void setCrashlyticsCustomValue(Bundle param) {
        try {
            if (param != null) {
                // Every key in the Bundle becomes a custom key; getString gives null when a value
                // is not a String, so that key is set to null.
                Set<String> keys = param.keySet();
                for (String key : keys) {
                    String value = param.getString(key);
                    FirebaseCrashlytics.getInstance().setCustomKey(key, value);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCrashlyticsLog(Bundle param) {
        try {
            if (param != null) {
                // Only the "log" entry is read, and an empty or missing message is skipped.
                String value = param.getString("log");
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                FirebaseCrashlytics.getInstance().log(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCrashlyticsUserID(Bundle param) {
        try {
            if (param != null) {
                // The ID comes from the "userId" entry, and an empty value leaves the current user
                // ID as it is.
                String userId = param.getString("userId");
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                FirebaseCrashlytics.getInstance().setUserId(userId);
                Log.d("FirebaseCrash", "userI=" + userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
