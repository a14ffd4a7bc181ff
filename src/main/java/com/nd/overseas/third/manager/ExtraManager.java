/*
 * Holds a process-wide list of extra actions built by reflection from configured class names. The
 * list is filled once by initActions, which ThirdManager.init calls. dispatch offers a request to
 * each action in list order until one claims it. dispatchActivityResult forwards every activity
 * result to all actions.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.extra.IExtraAction;
import com.nd.overseas.third.mode.ExtraEntry;

import java.util.ArrayList;
import java.util.List;

public class ExtraManager {
    private static ExtraManager instance;

    /**
     * Stays null until initActions runs with a non-empty list. Its order follows the config
     * entries.
     */
    private List<IExtraAction> actions;

    private ExtraManager() {
    }

    public static ExtraManager getInstance() {
        if (instance == null) {
            synchronized (ExtraManager.class) {
                if (instance == null) {
                    instance = new ExtraManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without change when given null or empty input, or when actions were already built.
     * If every entry failed to load, the list is left empty, so a later call will try again.
     */
    protected void initActions(List<ExtraEntry> extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }

        if (actions != null && !actions.isEmpty()) {
            return;
        }

        actions = new ArrayList<>();
        for (ExtraEntry entry : extras) {
            if (entry != null) {
                IExtraAction action = createAction(entry.getExtraClassName());
                if (action != null) {
                    actions.add(action);
                }
            }
        }
    }

    /**
     * Needs a public no-argument constructor. A class-not-found error, an instantiation error or a
     * failed cast to IExtraAction is logged and yields null, so that entry is skipped.
     */
    private IExtraAction createAction(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        IExtraAction action = null;

        try {
            Class<?> clz = Class.forName(className);
            action = (IExtraAction) clz.newInstance();
        } catch (Exception e) {
            Log.e("ThirdExtraManager", "exception:" + e.getMessage());
        }
        return action;
    }

    /**
     * The callback must be non-null, because it is called directly. It receives -1 with null text
     * when no actions exist or none returns true. Once an action claims the request, it reports
     * through the callback itself.
     */
    public void dispatch(Activity activity, Intent data, ExtraCallback callback) {
        if (actions == null || actions.isEmpty()) {
            callback.onResult(-1, null);
            return;
        }
        for (IExtraAction action : actions) {
            if (action.extraAction(activity, data, callback)) {
                return;
            }
        }
        callback.onResult(-1, null);
    }

    /**
     * Each action receives every result, whatever its request code. Actions must filter for
     * themselves.
     */
    protected void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (actions == null || actions.isEmpty()) {
            return;
        }
        for (IExtraAction action : actions) {
            action.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
