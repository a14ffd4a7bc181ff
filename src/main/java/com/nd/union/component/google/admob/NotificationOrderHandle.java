/*
 * Keeps one process-wide queue of ad recharge orders that still need server confirmation, and
 * retries them on a timer until each one succeeds. insert adds an order and restarts a 45-second
 * countdown. When the countdown finishes, every queued order is posted and the countdown starts
 * again, so retries repeat every 45 seconds while the queue is non-empty. A successful response
 * removes its order and stops the timer once the queue is empty, while a failure leaves the order
 * queued. onPause stops the timer without dropping orders, and onResume restarts it if any remain.
 */
package com.nd.union.component.google.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.util.DesHelper;
import com.nd.union.util.LogUtils;
import com.nd.union.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 描述：通知上发的订单，如有未成功的Admob 广告充值订单，需要向服务器发送确认
 */

public class NotificationOrderHandle {

    /**
     * This is a lazily created singleton: getInstance builds it on first use, with double-checked
     * locking on the class.
     */
    private static NotificationOrderHandle instance;

    /**
     * The list of pending orders is created on the first insert and stays null until then, which
     * is why every reader checks it for null.
     */
    private List<OrderInfo> list;
    private CountDownTimer countDownTimer;
    /**
     * Each insert overwrites this context, and adRecharge does nothing while it is null, so no
     * request is sent before the first insert.
     */
    private Context mContext;

    public static NotificationOrderHandle getInstance() {
        if (instance == null) {
            synchronized (NotificationOrderHandle.class) {
                if (instance == null) {
                    instance = new NotificationOrderHandle();
                }
            }
        }
        return instance;
    }

    private NotificationOrderHandle() {

    }

    public synchronized void insert(Context context, OrderInfo info) {
        mContext = context;
        if (list == null) {
            list = new Vector<>();
        }
        list.add(info);
        startTimer();
    }

    public void onResume() {
        if (list != null && !list.isEmpty()) {
            startTimer();
        }
    }


    public void onPause() {
        cancel();
    }

    private void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startTimer() {
        // Cancelling first keeps a single countdown alive, so an insert during a countdown
        // restarts the full 45 seconds instead of adding a second timer.
        cancel();
        if (list != null && !list.isEmpty()) {
            // The countdown runs 45 * 1000 ms with a tick every 1000 ms. onTick is empty, so only
            // onFinish does any work.
            countDownTimer = new CountDownTimer(45 * 1000, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The list is checked again on finish because successful responses may have
                    // emptied it during the countdown; if it is empty, the retry chain stops here.
                    if (list != null && !list.isEmpty()) {
                        requestOrder();
                        startTimer();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    private void requestOrder() {
        if (list == null || list.isEmpty()) return;
        for (OrderInfo info : list) {
            adRecharge(info);
        }
    }

    private void adRecharge(final OrderInfo info) {
        if (mContext == null) return;
        // The timestamp is in seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
        String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> map = new HashMap<>();
        map.put("appId", info.getAppId());
        map.put("platformId", info.getPlatformId());
        map.put("accountId", info.getAccountId());
        map.put("serverId", info.getServerId());
        map.put("orderId", info.getOrderId());
        map.put("productId", info.getProductId());
        map.put("timeSpan", timeSpan);
        String jsonString = new JSONObject(map).toString();
        map.clear();
        Bundle bundle = new Bundle();
        // An encryption failure is swallowed, and the request is still sent with a param bundle
        // that has no info entry.
        try {
            bundle.putString("info", DesHelper.encrypt(jsonString, new String(DesHelper.des_key)));
        } catch (Exception ignored) {
        }
        LogUtils.d("NotificationOrderHandle adRecharge:" + info.getOrderId());
        Bundle subBundle = new Bundle();
        subBundle.putString("path", "/jsdk/ad/advertRecharge");
        subBundle.putBoolean("isNewApi", true);
        subBundle.putBundle("param", bundle);
        new LoadingDialog.Builder(mContext).setCancelable(false).setCancelOutside(false);
        UnionGameSDK.sendMessage(mContext, "post_async", subBundle, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if (code == 0) {
                    AnalyticsHelp.uploadAdRechargeSuccess(mContext, info.getAdInfoStr());
                    // If a later round sent the same order again, the second success response
                    // finds it already removed and returns early.
                    if (list == null || !list.contains(info)) {
                        return;
                    }
                    list.remove(info);
                    if (list == null || list.isEmpty()) {
                        cancel();
                    }
                } else {
                    // On failure the order stays in the list and is posted again on the next timer
                    // round. getMessage is the callback's own message.
                    AnalyticsHelp.uploadAdRechargeFail(mContext, info.getAdInfoStr(), code, getMessage());
                }
            }
        });
    }
}
