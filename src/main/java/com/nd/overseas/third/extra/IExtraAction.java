/*
 * Pluggable action that may claim an extra request and also sees every forwarded activity result.
 */
package com.nd.overseas.third.extra;

import android.app.Activity;
import android.content.Intent;

public interface IExtraAction {
    /**
     * Returning true claims the request and stops ExtraManager from offering it to later actions.
     */
    boolean extraAction(Activity activity, Intent extraData, ExtraCallback callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
