/*
 * Receives the invitation code from the getInvitationCode message and moves its handling onto the
 * UI thread through an InvitationRunnable, which updates the SDK and starts analytics.
 */
package com.nd.union.impl;

import android.content.Context;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

class InvitationCallback extends UnionCallback<String> {
    final UnionChannelSdk channelSdk;
    final Context context;

    InvitationCallback(UnionChannelSdk channelSdk, Context context) {
        this.channelSdk = channelSdk;
        this.context = context;
    }

    @Override
    public void callback(final int code, final String s) {
        ThreadUtils.runOnUiThread(new InvitationRunnable(this, s));
    }
}
