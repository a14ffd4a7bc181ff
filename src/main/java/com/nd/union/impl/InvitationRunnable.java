/*
 * Applies a fetched invitation code on the UI thread by storing it on the SDK, notifying the
 * subclass, handing it to analytics and then starting analytics.
 */
package com.nd.union.impl;

import com.nd.union.analy.AnalyHelper;

class InvitationRunnable implements Runnable {
    final InvitationCallback owner;
    final String s;

    InvitationRunnable(InvitationCallback owner, String s) {
        this.owner = owner;
        this.s = s;
    }

    @Override
    public void run() {
        owner.channelSdk.invitationCode = s;
        owner.channelSdk.onInvitationCodeChanged(owner.channelSdk.invitationCode);
        AnalyHelper.setInvitationCode(owner.channelSdk.invitationCode);
        // This must come after the assignment, because initNdAnalytics puts invitationCode into
        // its extra field.
        owner.channelSdk.initNdAnalytics(owner.context);
    }
}
