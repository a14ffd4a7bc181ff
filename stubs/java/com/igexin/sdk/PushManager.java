// Stand-in for com.igexin.sdk.PushManager (Getui push SDK): logs the push service and intent service
// classes it is given and keeps the bound aliases in memory, answering from them.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushManager {

    private static final String TAG = "Getui";
    private static final PushManager instance = new PushManager();

    private final Set<String> aliases = new LinkedHashSet<String>();

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Only logs; Getui starts its push service here.
     */
    public void initialize(Context context, Class<?> pushService) {
        Log.i(TAG, "initialize with " + pushService.getName());
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        Log.i(TAG, "intent service " + intentService.getName());
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        return aliases.add(alias);
    }

    /**
     * isSelf is ignored; in Getui, true unbinds the alias from this client only.
     */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return aliases.remove(alias);
    }
}
