/*
 * ServiceConnection that passes the bound service's binder through a one-slot queue to one waiting
 * thread. getBinder blocks until onServiceConnected has run. Android delivers that callback on the
 * main thread, so getBinder must be called from another thread.
 */
package com.nd.union.util.advert;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 绑定广告标识服务的连接；getBinder 阻塞直到服务连上
 */
class AdvertisingConnection implements ServiceConnection {
    private boolean retrieved = false;
    /**
     * Capacity 1: one binder per connection.
     */
    private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            queue.put(service);
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    IBinder getBinder() throws InterruptedException {
        if (retrieved) {
            // A second call throws IllegalStateException, since the queue only ever receives one
            // binder.
            throw new IllegalStateException();
        }
        retrieved = true;
        return queue.take();
    }
}
