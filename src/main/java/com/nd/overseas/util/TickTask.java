/*
 * A TimerTask that runs on the timer thread, increments the RepeatTimer's shared tickCount and
 * hands each tick to ThreadUtils.runOnUiThread as a TickUiRunnable.
 */
package com.nd.overseas.util;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final int count;
    final RepeatTimer.Callback2 callback;
    final RepeatTimer outer;

    TickTask(RepeatTimer outer, int count, RepeatTimer.Callback2 callback) {
        this.outer = outer;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The count is raised before posting, so the first tick reports 1.
        outer.tickCount++;
        ThreadUtils.runOnUiThread(new TickUiRunnable(this));
    }
}
