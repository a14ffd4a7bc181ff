/*
 * Tests of the pay SDK's Pay entry points under Robolectric, run against PayHandler and
 * BillingClient. Each test gets a new host activity and a Pay SDK initialised with reporting
 * closed and isDebug false. It then hands Pay.doPay a charge JSON as the order server would return
 * it. The checks cover the callback strings, PayHandler's orders and notifies, the OrderDao rows
 * and the purchases BillingClient still owns. The local await drains the main looper fully in each
 * round instead of stepping it by time.
 */
package com.nd.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.nd.paysdk.googlepay.db.OrderDao;
import com.nd.paysdk.googlepay.db.OrderInfo;
import com.nd.paysdk.googlepay.handler.NotifyManager;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.permission.NdPermission;
import com.nd.paysdk.permission.PermissionActivity;
import com.nd.paysdk.permission.PermissionHelper;
import com.nd.paysdk.r.Res;
import com.nd.paysdk.webpay.mvp.view.WebDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.PayHandler;

/**
 * Pay.doPay as the overseas PaymentManager calls it: the SDK initialised with closeReport and an
 * isDebug bundle, then the order server's charge JSON handed on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {
    private Activity host;
    /**
     * Each callback adds "state code orderNo", for example "Cancel -2 " plus the serial, and the
     * assertions compare these strings.
     */
    private final List<String> results = new ArrayList<>();
    private final PayCallBack callback = new PayCallBack() {
        @Override
        public void onComplete(ChargeInfo chargeInfo, PayState payState, int errorCode, String msg) {
            results.add(payState + " " + errorCode + " " + (chargeInfo == null ? null : chargeInfo.getOrderNo()));
        }
    };

    @Before
    public void initPay() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDebug", false);
        // closeReport runs before initSdk, and since initialisation finishes asynchronously the
        // test waits on isInitialized.
        Pay.closeReport();
        Pay.initSdk(host, new CallBack() {
            @Override
            public void callback(boolean success) {
            }
        }, bundle);
        await(() -> Pay.isInitialized());
    }

    /**
     * Builds a success charge for doPay: ErrorCode 0 and a google_play ChargeInfo whose PayParams
     * query carries the product, the order number, the CheckUrl the purchase is notified to, an
     * inapp sku type and an account id.
     */
    private static String googleCharge(String orderNo, String productId) throws Exception {
        String payParams = "productId=" + productId + "&orderNO=" + orderNo + "&CheckUrl=" + PayHandler.checkUrl()
                + "&skuType=inapp&accountId=u1001";
        return new JSONObject().put("ErrorCode", 0).put("ChargeInfo", new JSONObject().put("Channel", "google_play")
                .put("OrderNo", orderNo).put("Amount", "0.99").put("PayParams", payParams)).toString();
    }

    private void await(Callable<Boolean> done) {
        try {
            // Up to 1000 rounds of a 10 ms sleep followed by running every queued main-looper
            // task, about 10 seconds at most.
            for (int i = 0; i < 1000 && !done.call(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void googlePayEndsUnpaidWhenTheStoreFlowIsCancelled() throws Exception {
        PayHandler.Order order = PayHandler.INSTANCE.issueOrder("gem_60");
        // No payNextFlow call is made here, so the store flow does not pay and the callback
        // reports Cancel with code -2.
        Pay.doPay(host, googleCharge(order.orderSerial, "gem_60"), callback);
        await(() -> !results.isEmpty());

        assertEquals("Cancel -2 " + order.orderSerial, results.get(0));
        assertTrue(!order.paid);
        // the order was stored before the flow and stays unpaid (state 0)
        assertEquals(0, OrderDao.queryOrder(order.orderSerial).getPayState());
    }

    @Test
    public void paidPurchaseIsNotifiedAndConsumed() throws Exception {
        PayHandler.Order order = PayHandler.INSTANCE.issueOrder("gem_120");
        // Sets BillingClient so the next purchase flow ends paid.
        BillingClient.payNextFlow();
        Pay.doPay(host, googleCharge(order.orderSerial, "gem_120"), callback);
        // Waits until the server has marked the order paid and BillingClient no longer owns the
        // purchase.
        await(() -> order.paid && !ownsOrder(order.orderSerial));

        assertEquals("Success 0 " + order.orderSerial, results.get(0));
        // Once the notify is accepted, the order row is gone.
        assertNull(OrderDao.queryOrder(order.orderSerial));
    }

    @Test
    public void refusedNotifyKeepsThePurchaseAndThePaidOrder() throws Exception {
        // an order the server never issued: the notify is refused
        String orderNo = "unknown" + System.nanoTime();
        BillingClient.payNextFlow();
        Pay.doPay(host, googleCharge(orderNo, "gem_300"), callback);
        // The notify is recorded even when it is refused, so waiting for it means the SDK's notify
        // attempt has completed.
        await(() -> hasNotify(orderNo));

        assertEquals("Fail: unknown order", notifyReply(orderNo));
        // The caller still gets Success, while the row stays at pay state 1 and BillingClient
        // still owns the purchase.
        assertEquals("Success 0 " + orderNo, results.get(0));
        assertEquals(1, OrderDao.queryOrder(orderNo).getPayState());
        assertTrue(ownsOrder(orderNo));
    }

    @Test
    public void extraActionAfterOnDestroyIsAnsweredWhenTheNextPayStarts() throws Exception {
        // Pay is destroyed first, so the extra action is expected to be answered only when the
        // following doPay starts.
        Pay.onDestroy();
        Bundle query = new Bundle();
        query.putString("action", "querySkuDetail");
        query.putString("skus", "gem_60");
        List<Bundle> replies = new ArrayList<>();
        Pay.extraAction(host, query, replies::add);
        PayHandler.Order order = PayHandler.INSTANCE.issueOrder("gem_60");
        Pay.doPay(host, googleCharge(order.orderSerial, "gem_60"), callback);
        await(() -> !replies.isEmpty() && !results.isEmpty());
        // The reply's data string must name the sku that was queried.
        assertTrue(replies.get(0).getString("data").contains("gem_60"));
    }

    @Test
    public void recreatedPermissionScreenStillCallsBack() {
        List<List<NdPermission>> got = new ArrayList<>();
        // The request starts PermissionActivity; that intent is used to build the activity, which
        // is then recreated, and the callback must still fire exactly once.
        PermissionHelper.checkRequestExternalStorage(host, "", false, got::add);
        Intent ask = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().recreate();
        assertEquals(1, got.size());
    }

    @Test
    public void pendingOrderStoreKeepsPaidOrdersUntilDeleted() {
        // a paid purchase whose order row is missing gets a new paid row with the current notify URL
        String serial = "store" + System.nanoTime();
        // updatePaid on a serial with no row inserts a paid row, with "GPA.1" stored as
        // cooOrderSerial and NotifyManager's current URL as checkUrl.
        OrderDao.updatePaid("GPA.1", serial, "{}", "sig", 1);
        OrderInfo row = OrderDao.queryOrder(serial);
        assertEquals("GPA.1", row.getCooOrderSerial());
        assertEquals(NotifyManager.getNotifyUrl(), row.getCheckUrl());
        assertTrue(containsSerial(OrderDao.queryPaid(), serial));

        OrderDao.delete(serial);
        assertNull(OrderDao.queryOrder(serial));
        assertTrue(!containsSerial(OrderDao.queryPaid(), serial));
    }

    private static boolean containsSerial(List<OrderInfo> rows, String serial) {
        for (OrderInfo row : rows) {
            if (serial.equals(row.getOrderSerial())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void webPayOpensTheServersUrlInItsDialog() throws Exception {
        // Replaces the notify path with a checkout path on the same host, so the page URL points
        // at the local server.
        String url = PayHandler.checkUrl().replace(PayHandler.PATH, "/webpay/checkout?order=w1");
        // A ChargeInfo with Component webpay, which the test expects to open a WebDialog on
        // PayParams.
        String charge = new JSONObject().put("ErrorCode", 0).put("ChargeInfo", new JSONObject().put("Channel", "codapay")
                .put("Component", "webpay").put("OrderNo", "w1").put("PayParams", url)).toString();
        Pay.doPay(host, charge, callback);
        await(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup container = dialog.findViewById(Res.id.nd_pay_webview_container);
        // The WebView is the container's first child, and it must have loaded PayParams unchanged.
        assertEquals(url, shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
        screenshot(dialog.getWindow().getDecorView(), "target/pay-web-dialog.png");

        // closing the dialog reports the payment as cancelled
        dialog.findViewById(Res.id.nd_pay_dialog_close).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !results.isEmpty());
        // Closing reports Cancel with code 0, unlike the -2 of the cancelled store flow.
        assertEquals("Cancel 0 w1", results.get(0));
    }

    private static void screenshot(View view, String path) throws Exception {
        // Width and height are at least 1 because createBitmap rejects zero sizes; a view that was
        // never laid out gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File(path));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static boolean hasNotify(String orderSerial) {
        return notifyReply(orderSerial) != null;
    }

    /**
     * Returns the reply of the first notify for the serial, or null when none has arrived.
     */
    private static String notifyReply(String orderSerial) {
        for (PayHandler.Notify notify : PayHandler.INSTANCE.notifies()) {
            if (notify.orderSerial.equals(orderSerial)) {
                return notify.reply;
            }
        }
        return null;
    }

    /**
     * A purchase belongs to the order when the profile id in its account identifiers equals the
     * order serial.
     */
    private static boolean ownsOrder(String orderSerial) {
        for (com.android.billingclient.api.Purchase purchase : BillingClient.ownedPurchases()) {
            if (orderSerial.equals(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                return true;
            }
        }
        return false;
    }
}
