/*
 * The UI-side half of a tick: it calls onTick while the shared count is below the limit, otherwise
 * onFinish, and then cancels the task so it stops firing.
 */
package com.nd.overseas.util;

class TickUiRunnable implements Runnable {
    final TickTask task;

    TickUiRunnable(TickTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // With a limit of 3, counts 1 and 2 go to onTick and count 3 ends the run.
        if (task.outer.tickCount < task.count) {
            task.callback.onTick(task.outer.tickCount);
        } else {
            task.callback.onFinish();
            task.cancel();
        }
    }
}
