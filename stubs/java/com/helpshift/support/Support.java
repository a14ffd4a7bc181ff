// Stand-in for HelpShift 4.x com.helpshift.support.Support (not on Maven Central).
package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;

import com.helpshift.support.activities.ParentActivity;

/**
 * Opens the FAQ screen with the given config; the screen lists the contact-us flows.
 */
public final class Support {

    private static ApiConfig shownConfig;

    private Support() {
    }

    public static void showFAQs(Activity activity, ApiConfig config) {
        shownConfig = config;
        activity.startActivity(new Intent(activity, ParentActivity.class));
    }

    public static ApiConfig getShownConfig() {
        return shownConfig;
    }
}
