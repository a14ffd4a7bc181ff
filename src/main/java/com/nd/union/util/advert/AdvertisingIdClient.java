/*
 * Obtains the Google advertising id and keeps it in a process-wide singleton and in the
 * "deviceInfo" shared preferences under "ad_id". requestAdId is the entry point: it answers from
 * the in-memory adId when that is set. Otherwise it runs getGoogleAdId on a worker thread, stores
 * whatever id comes back (including "" on failure) and relays it to the caller on the UI thread.
 * getGoogleAdId binds to the Google Play services identifier service under a 3000 ms timer, while
 * the isGetGoogleAdId flag and wait/notifyAll on the instance make overlapping callers block until
 * the running lookup ends. getAdId only reads the cached or persisted value and never starts a
 * lookup.
 */
package com.nd.union.util.advert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nd.union.util.LogUtils;
import com.nd.union.util.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertisingIdClient {
    /**
     * Lazily created single instance; see getInstance.
     */
    private static AdvertisingIdClient instance;
    /**
     * Cached id: null means not known yet, "" means a lookup ended without an id.
     */
    String adId = null;
    /**
     * True while one getGoogleAdId call is doing the lookup; callers that see it set wait on this
     * instance instead of binding again.
     */
    private boolean isGetGoogleAdId = false;

    /**
     * Wakes every thread waiting in getGoogleAdId and clears the in-progress flag, so the next
     * call without a cached id starts a fresh lookup. Each ending path of a lookup calls it after
     * its callback.
     */
    private void adNotify() {
        synchronized (this) {
            this.notifyAll();
            isGetGoogleAdId = false;
        }
    }

    private AdvertisingIdClient() {
    }

    @SuppressLint("NewApi")
    final void getGoogleAdId(final Context context, GetAdIdCallback callback, final String source) {
        //第一步：判读是否已经有ad
        if (adId != null) {
            if (callback != null) {
                callback.onGetAdId(adId);
            }
            LogUtils.d("UnionGetAd getGoogleAdId has cache source:" + source);
            return;
        }
        // The lookup binds to a service and waits for it, so a main-thread call gets "" at once
        // and never sets the in-progress flag.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            LogUtils.d("UnionGetAd Cannot call in the main thread, You must call in the other thread:" + source);
            if (callback != null) {
                callback.onGetAdId("");
            }
            return;
        }
        // A caller arriving during a running lookup blocks here until adNotify, then reports adId
        // as it stands; through requestAdId the first lookup's callback stores adId before
        // adNotify runs, so the waiter receives that same value.
        if (isGetGoogleAdId) {
            synchronized (this) {
                LogUtils.d("UnionGetAd getGoogleAdId  source:" + source + " wait...");
                try {
                    // The wait has no loop and the catch swallows an interrupt, so an interrupt
                    // also ends the wait and falls through to reporting adId.
                    this.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtils.d("UnionGetAd getGoogleAdId source:" + source + " notify11...");
                if (callback != null) {
                    callback.onGetAdId(adId);
                }
                return;
            }
        }

        //第二步：判断是否安装了googleplay
        Intent intent;
        isGetGoogleAdId = true;
        LogUtils.d("UnionGetAd getGoogleAdId  source:" + source + " start...");
        try {
            // Throws NameNotFoundException when the Play Store package is not installed, which
            // lands in the catch and reports "".
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            AdvertisingConnection connection = new AdvertisingConnection();
            // The explicit package limits the bind to the identifier service inside Google Play
            // services.
            intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("UnionGetAd getGoogleAdId source:" + source + " appear:" + e.getMessage());
            if (callback != null) {
                callback.onGetAdId("");
            }
            adNotify();
            return;
        }
        //第三步：判断获取ad等待获取
        LogUtils.d("UnionGetAd getGoogleAdId  source:" + source + " 11...");
        // Reports "" after 3000 ms if the service has not answered. An id that arrives later is
        // dropped, so the callback fires once.
        final Timer timer = new Timer();
        final TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (callback != null) {
                    LogUtils.d("UnionGetAd GoogleAdId time out return null source:" + source);
                    callback.onGetAdId("");
                    adNotify();
                }
            }
        };
        // One-shot: the task runs once after 3000 ms unless it is cancelled first.
        timer.schedule(timeoutTask, 3000);
        LogUtils.d("UnionGetAd getGoogleAdId  source:" + source + " 222...");
        AdvertisingConnection connection = new AdvertisingConnection();
        try {
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    LogUtils.d("UnionGetAd getGoogleAdId  source:" + source + " 23333...");
                    AdvertisingInterface ai = new AdvertisingInterface(connection.getBinder());
                    LogUtils.d("UnionGetAd getGoogleAdId  source:" + source + " 333...");
                    String id = ai.getId();
                    LogUtils.d(" UnionGetAd getGoogleAdId success:" + source + ":" + id);
                    // TimerTask.cancel returns false when the task has already run, so false means
                    // the timeout has already reported "" and called adNotify, and the id read
                    // here is dropped.
                    boolean timedOut = !timeoutTask.cancel();
                    timer.cancel();
                    if (timedOut) {
                        return;
                    }

                    if (callback != null) {
                        callback.onGetAdId(id);
                    }

                    adNotify();
                } catch (Exception e) {
                    LogUtils.d("UnionGetAd getGoogleAdId source:" + source + " appear2:" + e.getMessage());
                    timer.cancel();
                    if (callback != null) {
                        callback.onGetAdId("");
                    }
                    adNotify();
                } finally {
                    // Unbinding in finally releases the connection whether getId returned or
                    // threw.
                    context.unbindService(connection);
                }
            } else {
                LogUtils.d("UnionGetAd getGoogleAdId bindService fail source:" + source);
                timer.cancel();
                if (callback != null) {
                    callback.onGetAdId("");
                }
                adNotify();
            }
        } catch (Exception e) {
            LogUtils.d("UnionGetAd getGoogleAdId source:" + source + " appear3:" + e.getMessage());
            timer.cancel();
            if (callback != null) {
                callback.onGetAdId("");
            }
            adNotify();
        }
    }


    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static AdvertisingIdClient getInstance() {
        if (null == instance) {
            synchronized (AdvertisingIdClient.class) {
                if (null == instance) {
                    instance = new AdvertisingIdClient();
                }
            }
        }

        return instance;
    }

    /**
     * Loads the persisted value only while nothing is in memory; it returns null when nothing was
     * ever stored, and "" when a failed lookup was stored.
     */
    public synchronized String getAdId(Context context) {
        if (adId == null) {
            adId = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE).getString("ad_id", null);
        }

        return adId;
    }

    public void requestAdId(final Context context, final GetAdIdCallback callback, final String source) {

        // Only the in-memory value is checked, so a persisted id is reused here only after getAdId
        // has loaded it.
        if (adId == null) {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("UnionGetAd requestAdId getGoogleAdId source:" + source);

                    getGoogleAdId(context, new GetAdIdCallback() {
                        @Override
                        public void onGetAdId(String id) {
                            // The result is stored even when it is "", so later requestAdId calls
                            // answer "" from the cache instead of retrying.
                            adId = id;

                            // commit writes synchronously, which is acceptable here because this
                            // runs on the worker thread.
                            context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE).edit().putString("ad_id", adId).commit();

                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onGetAdId(adId);
                                    }
                                }
                            });
                        }

                    }, source);
                }
            });
        } else {
            LogUtils.d("UnionGetAd requestAdId adId cache source:" + source);
            // The cached path calls back on the calling thread, unlike the lookup path, which
            // posts to the UI thread.
            if (callback != null) {
                callback.onGetAdId(adId);
            }
        }
    }

    public interface GetAdIdCallback {
        void onGetAdId(String id);
    }
}
