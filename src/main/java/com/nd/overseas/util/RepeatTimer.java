/*
 * Runs a callback on a repeating java.util.Timer and reports each tick through TickTask and
 * TickUiRunnable, which share this object's tickCount. start() stops any earlier timer first, and
 * stop() cancels and drops it.
 */
package com.nd.overseas.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器
 */
public class RepeatTimer {

    private Timer timer;
    /**
     * Written by TickTask on the timer thread, read by TickUiRunnable, and reset to 0 on each
     * start.
     */
    int tickCount;

    /**
     * @param delay    延迟n毫秒后启动
     * @param period   每隔n毫秒执行一次
     * @param maxCount 最多执行n次（完成后，调用onFinish)
     */
    public void start(long delay, long period, final int maxCount, final Callback2 callback) {
        stop();
        if (callback == null) {
            return;
        }
        timer = new Timer();
        tickCount = 0;
        TimerTask task = new TickTask(this, maxCount, callback);
        timer.schedule(task, delay, period);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public interface Callback2 {
        /**
         * 每隔period毫秒执行一次
         *
         * @param count 当前第几次
         */
        void onTick(int count);

        /**
         * 最后执行
         */
        void onFinish();
    }

}
