/*
 * Runs a Google Play Billing purchase for one order at a time and reports each outcome to
 * PayManager. It keeps order records in OrderDao so that paid purchases can be sent to a server
 * check URL through NotifyManager, and sent again later if needed. startPay parses the order into
 * static fields and connects the shared BillingClient. It then checks owned purchases of the same
 * product, saves a local order row and launches the billing flow. purchasesUpdatedListener marks
 * the row paid and posts it; only after the server confirms is the row deleted and the purchase
 * consumed or acknowledged. initialize resends paid rows and rescans owned purchases, and
 * fetchSkuDetails merges in-app and subscription product details.
 */
package com.nd.paysdk.googlepay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nd.paysdk.core.utils.ErrorStringUtil;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.paysdk.googlepay.db.OrderDao;
import com.nd.paysdk.googlepay.db.OrderInfo;
import com.nd.paysdk.googlepay.r.Res;
import com.nd.paysdk.googlepay.utils.DebugLogger;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GooglePlayPayHelper {
    /**
     * productId, orderCode, productType, accountId and extraInfo describe the order currently
     * being paid. prepareAndPay overwrites them on each call. The purchase scan, launchBillingFlow
     * and the last fallback in getPurchaseOrderId all read them.
     */
    private static String productId = "";
    private static String orderCode = "";
    private static String productType = "";
    /**
     * Set by startPay and initialize. getLocalizedString and getFormattedString return "" while it
     * is null. launchBillingFlow casts it to Activity, so it must hold an Activity by then.
     */
    private static Context appContext;
    private static String accountId = "";
    /**
     * saveLocalOrder copies this into every new local row, so each row keeps the check URL that
     * was current when its billing flow started.
     */
    private static String checkUrl = "";
    private static String extraInfo = "";
    private static boolean postingIdle = true;
    /**
     * Receives JSON results of server verification from postPurchaseOrder. While it is null, those
     * results are not delivered anywhere.
     */
    private static ResultCallback2 payOrderListener;

    /**
     * One client shared by every path. initBillingClient creates it lazily and disconnect clears
     * it. The query methods call it directly, so they need initBillingClient to have run first.
     */
    private static BillingClient billingClient;

    private static void queryPurchases() {
        queryAndHandlePurchases();
    }

    /**
     * Before a new flow starts, looks for an owned purchase of the current productId. The type
     * defaults to in-app when productType is empty. A matching purchase is recorded and posted,
     * and in-app purchases are consumed first. An unacknowledged subscription stops the pay with a
     * Paying state. Every other path ends in launchBillingFlow.
     */
    private static void queryAndHandlePurchases() {
        String skuType = TextUtils.isEmpty(productType) ? BillingClient.SkuType.INAPP : productType;
        final String finalSkuType = skuType;
        billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {

                // The result is handled on the UI thread, which is also where launchBillingFlow is
                // reached from this path.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or list falls through to the plain launch at the bottom.
                        if (result != null && list != null) {
                            for (Purchase purchase : list) {
                                if (purchase.getSkus() != null && purchase.getSkus().size() > 0) {
                                    // Only the first purchase that contains productId is handled.
                                    // The return at the end of this branch skips the rest of the
                                    // list and the final launch.
                                    if (purchase.getSkus().contains(productId)) {
                                        // product is owned
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            // Example: an unacknowledged subscription is marked
                                            // paid in the DB. It is posted with consume=true, so
                                            // it is acknowledged after the server succeeds. Paying
                                            // is reported and no new flow is launched.
                                            if (BillingClient.SkuType.SUBS.equals(finalSkuType)) {
                                                if (!purchase.isAcknowledged()) {
                                                    updateOrderPaid(purchase.getOrderId(), getPurchaseOrderId(purchase), purchase.getOriginalJson(), purchase.getSignature());
                                                    postLocalPurchase(appContext, purchase, true, finalSkuType);
                                                    PayManager.notifyPayResult(PayState.Paying, 6310999, 0,
                                                            getLocalizedString(Res.string.nd_pay_order_paying));
                                                    return;
                                                }
                                            } else {
                                                // In-app purchases are posted with consume=false
                                                // because the consumeAsync call below consumes them
                                                // here instead.
                                                updateOrderPaid(purchase.getOrderId(), getPurchaseOrderId(purchase), purchase.getOriginalJson(), purchase.getSignature());
                                                postLocalPurchase(appContext, purchase, false, finalSkuType);
                                            }
                                        }
                                        DebugLogger.log("GooglePlayPay", "consumeAsync->skuType=" + finalSkuType + ",productId=" + productId + ",state=" + purchase.getPurchaseState());
                                        // Acknowledged subscriptions, and subscriptions that are
                                        // not PURCHASED, go straight to a new flow.
                                        if (BillingClient.SkuType.SUBS.equals(finalSkuType)) {
                                            launchBillingFlow(appContext, productId, finalSkuType, orderCode, accountId, extraInfo);
                                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            // Consuming removes the item from Play's owned list,
                                            // so the same product can be bought again. The flow
                                            // starts in the callback whatever the consume result
                                            // code is.
                                            billingClient.consumeAsync(ConsumeParams.newBuilder()
                                                            .setPurchaseToken(purchase.getPurchaseToken()).build(),
                                                    new ConsumeResponseListener() {
                                                        @Override
                                                        public void onConsumeResponse(BillingResult result, String s) {
                                                            DebugLogger.log("GooglePlayPay", "consumeAsync->onConsumeResponse:code=" + result.getResponseCode() + ",msg=" + getErrorMessage(result.getResponseCode()) + ",s=" + s);
                                                            launchBillingFlow(appContext, productId, finalSkuType, orderCode, accountId, extraInfo);
                                                        }
                                                    });
                                        } else {
                                            // Pending or other in-app states launch the flow
                                            // without consuming.
                                            launchBillingFlow(appContext, productId, finalSkuType, orderCode, accountId, extraInfo);
                                        }


                                        return;
                                    }
                                }
                            }
                        }
                        // Reached when the query returned nothing usable or no purchase contains
                        // productId.
                        launchBillingFlow(appContext, productId, finalSkuType, orderCode, accountId, extraInfo);
                    }
                });

            }
        });
    }

    private static void markIdle() {
        postingIdle = true;
    }

    private static void markBusy() {
        postingIdle = false;
    }

    /**
     * Ends the connection and nulls the client, so the next initBillingClient builds a fresh one.
     */
    public static void disconnect(Context context) {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Returns "" when appContext is not set or the id is not positive.
     */
    private static String getLocalizedString(int resStringId) {
        if(appContext != null && resStringId > 0) {
            return LanguageUtils.getString(appContext, resStringId);
        }
        return "";
    }

    /**
     * Resends every row stored as paid to its own stored check URL. Purchase is null and consume
     * is false, so nothing is consumed or acknowledged on this path. Only the server result and
     * row removal apply.
     */
    private static void postLocalOrders(Context context) {
        List<OrderInfo> orderList = OrderDao.queryPaid();
        if (orderList != null && orderList.size() > 0) {
            for (OrderInfo item : orderList) {
                postPurchaseOrder(null, false, item.getCheckUrl(), item.getCooOrderSerial(), item.getOrderSerial(), item.getPurchaseData(), item.getPurchaseSign(), "",item.getExtraInfo());
            }

        }
    }

    /**
     * Builds a localized message and appends the error-code text formatted with mapToErrorCode.
     * Example: USER_CANCELED (1) gives the canceled text followed by nd_pay_error_code formatted
     * with 6311004. SERVICE_UNAVAILABLE and BILLING_UNAVAILABLE share one text, as do
     * DEVELOPER_ERROR and ERROR.
     */
    private static String getErrorMessage(int code) {
        String subMsg = getFormattedString(com.nd.paysdk.r.Res.string.nd_pay_error_code, mapToErrorCode(code));
        String errMsg = "";
        switch (code) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: // -2
                errMsg = getLocalizedString(Res.string.nd_pay_play_feature_not_supported);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: // -1
                errMsg = getLocalizedString(Res.string.nd_pay_play_service_disconnected);
                break;
            // Code 12 gets the time-out text here and maps to 6311012 in mapToErrorCode.
            case 12:
                errMsg = getLocalizedString(Res.string.nd_pay_play_service_time_out);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED: // 1
                errMsg = getLocalizedString(Res.string.nd_pay_play_canceled);
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: // 2
                errMsg = getLocalizedString(Res.string.nd_pay_play_service_unavailable);
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: // 3
                errMsg = getLocalizedString(Res.string.nd_pay_play_service_unavailable);
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: // 4
                errMsg = getLocalizedString(Res.string.nd_pay_play_item_unavailable);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: // 5
                errMsg = getLocalizedString(Res.string.nd_pay_play_service_error);
                break;
            case BillingClient.BillingResponseCode.ERROR: // 6
                errMsg = getLocalizedString(Res.string.nd_pay_play_service_error);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: // 7
                errMsg = getLocalizedString(Res.string.nd_pay_play_item_already_owned);
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: // 8
                errMsg = getLocalizedString(Res.string.nd_pay_play_item_not_owned);
                break;
            default:
                // unknown codes get the generic message without the code suffix
                return ErrorStringUtil.getCommonUnknownMsg(appContext, 6310999);
        }
        return errMsg + subMsg;
    }

    private static String getPurchaseOrderId(Purchase purchase) {
        String orderId = null;
        if (purchase != null) {
            orderId = purchase.getDeveloperPayload();
            if (TextUtils.isEmpty(orderId)) {
                if (purchase.getAccountIdentifiers() != null) {
                    orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                }
            }
            if (TextUtils.isEmpty(orderId)) {
                // This fallback only matches the order being paid right now. An older purchase of
                // a different product gets "" and so finds no local row.
                if(purchase.getProducts().contains(productId)) {
                    orderId = orderCode;
                }
            }
        }
        return orderId == null ? "" : orderId;
    }

    /**
     * Stores the context, which must be an Activity because launchBillingFlow casts it, and moves
     * the rest of the work onto the UI thread.
     */
    public static void startPay(Context context, ChargeData chargeData) {
        appContext = context;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prepareAndPay(context, chargeData);
            }
        });
    }


    /**
     * Parses the pay params into the static order fields before connecting. Incomplete params, or
     * any exception while parsing, report Fail with 6310999 and a generic message, and no
     * connection is made.
     */
    private static void prepareAndPay(Context context, ChargeData chargeData) {
        try {
            String payParams = chargeData.getChargeInfo().getPayParams();
            com.nd.paysdk.googlepay.model.OrderInfo info = new com.nd.paysdk.googlepay.model.OrderInfo(payParams);
            productId = info.getProductId();
            orderCode = info.getOrderNo();
            productType = info.getSkuType();
            checkUrl = info.getCheckUrl();
            accountId = info.getAccountId();
            extraInfo = chargeData.getExtraInfo();
            DebugLogger.log("GooglePlayPay", "pay->productId=" + productId + "&orderCode=" + orderCode + "&productType=" + productType + "&accountId=" + accountId + "&checkUrl=" + checkUrl);
            if (info.isIncomplete()) {
                PayManager.notifyPayResult(PayState.Fail, 6310999, 0, ErrorStringUtil.getCommonUnknownMsg(context, 6310999));
            } else {
                connectAndPay(context);
            }
        } catch (Exception e) {
            PayManager.notifyPayResult(PayState.Fail, 6310999, 0, ErrorStringUtil.getCommonUnknownMsg(context, 6310999));
        }
    }

    /**
     * Locking on the class means concurrent first callers build only one client. Enabling pending
     * purchases lets the PENDING state reach the listener below.
     */
    private static void initBillingClient(Context context) {
        synchronized (GooglePlayPayHelper.class) {
            if (billingClient == null) {
                // 客户端的初始化
                billingClient = BillingClient.newBuilder(context)
                        .setListener(purchasesUpdatedListener)
                        .enablePendingPurchases()
                        .build();
            }
        }
    }

    /**
     * Receives the results of launched flows. Only the first purchase is used. PURCHASED marks the
     * row paid, posts it with consume=true and reports Success. PENDING reports Paying, and any
     * other state reports Fail. USER_CANCELED reports Cancel with -2, and every other code reports
     * Fail with the mapped code.
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases) {
            DebugLogger.log("GooglePlayPay", "onPurchasesUpdated->code=" + billingResult.getResponseCode() + ",msg=" + getErrorMessage(billingResult.getResponseCode()));
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                //支付成功会触发
                if (purchases != null && purchases.size() > 0) {
                    Purchase purchase = purchases.get(0);
                    DebugLogger.log("GooglePlayPay", "onPurchasesUpdated->getPurchaseState=" + purchase.getPurchaseState() + ",purchase=" + purchase.toString());
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        markBusy();
                        updateOrderPaid(purchase.getOrderId(), getPurchaseOrderId(purchase), purchase.getOriginalJson(), purchase.getSignature());
                        // Success is reported right after the post starts. The server answer
                        // arrives later in postPurchaseOrder's callback and does not change this
                        // result.
                        postLocalPurchase(appContext, purchase, true, productType);
                        PayManager.notifyPayResult(PayState.Success, 0, billingResult.getResponseCode(),
                                getErrorMessage(billingResult.getResponseCode()) + ",gporder=" + purchase.getOrderId());
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        PayManager.notifyPayResult(PayState.Paying, 6310999, billingResult.getResponseCode(),
                                getLocalizedString(Res.string.nd_pay_order_paying));
                    } else {
                        PayManager.notifyPayResult(PayState.Fail, mapToErrorCode(billingResult.getResponseCode()), billingResult.getResponseCode(),
                                getErrorMessage(billingResult.getResponseCode()));
                    }
                } else {
                    PayManager.notifyPayResult(PayState.Fail, mapToErrorCode(billingResult.getResponseCode()), billingResult.getResponseCode(),
                            getErrorMessage(billingResult.getResponseCode()));
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                PayManager.notifyPayResult(PayState.Cancel, -2, billingResult.getResponseCode(),
                        getErrorMessage(billingResult.getResponseCode()));
            } else {
                // Handle any other error codes.
                PayManager.notifyPayResult(PayState.Fail, mapToErrorCode(billingResult.getResponseCode()), billingResult.getResponseCode(),
                        getErrorMessage(billingResult.getResponseCode()));
            }
        }
    };

    /**
     * Deletes the row by order serial once the server has confirmed it, so later resends skip it.
     */
    private static void removeLocalOrder(String orderSerial) {
        DebugLogger.log("GooglePlayPay", "removeLocalOrder->orderSerial=" + orderSerial);
        OrderDao.delete(orderSerial);
    }

    /**
     * Paid rows left from earlier runs are resent first. Then the client connects and rescans
     * owned purchases of both types.
     */
    public static void initialize(Context context) {
        appContext = context;
        postLocalOrders(context);
        connectAndPostOrders(context);
    }

    /**
     * When the client is already ready, the purchase scan runs at once. Otherwise it runs after
     * setup finishes, whatever the setup code, which is only logged. A lost connection reports
     * Fail.
     */
    private static void connectAndPay(Context context) {
        initBillingClient(context);
        if (billingClient.isReady()) {
            queryPurchases();
        } else {
            //startConnection 异步方式  先执行下一条代码 连接结束时通知onBillingSetupFinished
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    DebugLogger.log("GooglePlayPay", "connectBillingClientAndPay->code=" + billingResult.getResponseCode() + ",msg=" + getErrorMessage(billingResult.getResponseCode()));
                    queryPurchases();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    PayManager.notifyPayResult(PayState.Fail, 6310999,
                            0, ErrorStringUtil.getCommonUnknownMsg(context, 6310999));
                }
            });
        }
    }

    /**
     * Queries in-app details first, then subscription details with the in-app list passed in so
     * both are merged into one callback. When the client is not ready,
     * SkuDetailsConnectionListener runs the same chain after setup.
     */
    public static void fetchSkuDetails(Context context, String productIds, ProductDetailsCallback callback) {
        initBillingClient(context);
        if (billingClient.isReady()) {
            querySkuDetails(context, productIds, BillingClient.SkuType.INAPP, null, new ProductDetailsCallback() {
                @Override
                public void onProductDetailsLoaded(List<ProductDetails> skuDetailsList) {
                    querySkuDetails(context, productIds, BillingClient.SkuType.SUBS, skuDetailsList, callback);
                }
            });
        } else {
            //startConnection 异步方式  先执行下一条代码 连接结束时通知onBillingSetupFinished
            billingClient.startConnection(new SkuDetailsConnectionListener(context, productIds, callback));
        }
    }

    /**
     * Resets the idle flag and rescans both product types for purchases not yet sent. A lost
     * connection is ignored here.
     */
    private static void connectAndPostOrders(Context context) {
        markIdle();
        initBillingClient(context);
        if (billingClient.isReady()) {
            queryUnnotifiedPurchases(BillingClient.SkuType.INAPP);
            queryUnnotifiedPurchases(BillingClient.SkuType.SUBS);

        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    DebugLogger.log("GooglePlayPay", "connectBillingClientAndPostOrder->code=" + billingResult.getResponseCode() + ",msg=" + getErrorMessage(billingResult.getResponseCode()));
                    queryUnnotifiedPurchases(BillingClient.SkuType.INAPP);
                    queryUnnotifiedPurchases(BillingClient.SkuType.SUBS);

                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    /**
     * Posts every owned PURCHASED purchase of the given type with consume=true. Acknowledged
     * subscriptions and pending purchases are skipped. An in-app purchase is only consumed after
     * the server succeeds, so it is found and posted again on each scan until that happens.
     */
    private static void queryUnnotifiedPurchases(String skuType) {
        if (billingClient == null) {
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult,
                                                 List<Purchase> list) {
                if (list != null && list.size() > 0) {
                    DebugLogger.log("GooglePlayPay", "queryPurchasesUnNotify->skyType=" + skuType + ",purchases size=" + list.size());
                    for (Purchase purchase : list) {
                        DebugLogger.log("GooglePlayPay", "queryPurchasesUnNotify->getPurchaseState=" + purchase.getPurchaseState() + ",purchase=" + purchase.toString());
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (BillingClient.SkuType.SUBS.equals(skuType)) {
                                if (!purchase.isAcknowledged()) {
                                    updateOrderPaid(purchase.getOrderId(), getPurchaseOrderId(purchase), purchase.getOriginalJson(), purchase.getSignature());
                                    postLocalPurchase(appContext, purchase, true, skuType);
                                }
                            } else {
                                updateOrderPaid(purchase.getOrderId(), getPurchaseOrderId(purchase), purchase.getOriginalJson(), purchase.getSignature());
                                postLocalPurchase(appContext, purchase, true, skuType);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the local row through getPurchaseOrderId and posts the row's stored check URL, Play
     * order id, JSON and signature. Without a row nothing is posted, so a row must already have
     * been saved by launchBillingFlow and filled by updateOrderPaid.
     */
    private static void postLocalPurchase(Context context, Purchase purchase, boolean consume, String skuType) {
        if (purchase == null) {
            markIdle();
        } else {
            DebugLogger.log("GooglePlayPay", "postLocalPayOrderItemInner->orderSerial=" + getPurchaseOrderId(purchase));
            OrderInfo order = OrderDao.queryOrder(getPurchaseOrderId(purchase));
            if (order != null) {
                postPurchaseOrder(purchase, consume, order.getCheckUrl(), order.getCooOrderSerial(), order.getOrderSerial(), order.getPurchaseData(), order.getPurchaseSign(), skuType, order.getExtraInfo());
            } else {
                markIdle();
                DebugLogger.log("GooglePlayPay", "postLocalPayOrderItemInner->order is null");
            }
        }

    }

    /**
     * Sends one paid order to the server check URL. gpOrderId is the Play order id stored on the
     * row. On confirmation the row is deleted, the listener gets the extra info plus gpOrderId,
     * and the purchase is consumed or acknowledged if consume is set. On any other answer the row
     * stays, so postLocalOrders resends it on the next initialize.
     */
    private static void postPurchaseOrder(Purchase purchase, boolean consume, String checkUrl, String gpOrderId, String orderSerial, String purchaseData, String purchaseSign, String skuType, String correntextInfo) {
        NotifyManager.notifyPay(appContext, checkUrl, gpOrderId, orderSerial, purchaseData, purchaseSign, new NotifyManager.NotifyCallback() {
            @Override
            public void onResult(int resultStatus, String resultMsg, String localOrderId) {
                markIdle();
                // Example: status 1 with "SUCCESSFULL" counts as confirmed, because the message
                // match ignores case. Status 1 with any other message goes to the error branch.
                if (resultStatus == 1 && "Successfull".equalsIgnoreCase(resultMsg)) {
                    DebugLogger.log("GooglePlayPay", "Purchase is gas. Starting gas consumption.");
                    removeLocalOrder(localOrderId);
                    // The success callback needs non-empty extra info. With empty extra info,
                    // nothing is delivered on success.
                    if (payOrderListener != null && !TextUtils.isEmpty(correntextInfo)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (!TextUtils.isEmpty(correntextInfo)) {
                                // Extra info that is not valid JSON throws here, and the exception
                                // is swallowed, so no callback fires.
                                jsonObject = new JSONObject(correntextInfo);
                            }
                            jsonObject.put("gpOrderId", gpOrderId);
                            payOrderListener.onSuccess(jsonObject.toString());
                        } catch (Exception e) {

                        }

                    }
                    if (consume) {
                        try {
                            // Consuming or acknowledging only after the server confirms keeps the
                            // purchase in Play's owned list until then, so a later rescan can
                            // still find and post it.
                            if (billingClient != null && purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                String sku = purchase.getProducts() != null && purchase.getProducts().size() > 0
                                        ? purchase.getProducts().get(0) : "";
                                if (BillingClient.SkuType.SUBS.equals(skuType)) {
                                    if (!purchase.isAcknowledged()) {
                                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                                                new AcknowledgePurchaseResponseListener() {
                                                    @Override
                                                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                                                        DebugLogger.log("GooglePlayPay", "acknowledgePurchase->onAcknowledgePurchaseResponse:code=" + result.getResponseCode() + ",msg=" + result.getDebugMessage() + ",sku=" + sku + ",orderId=" + purchase.getOrderId());
                                                    }
                                                });
                                    }
                                } else {
                                    billingClient.consumeAsync(ConsumeParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken()).build(),
                                            new ConsumeResponseListener() {
                                                @Override
                                                public void onConsumeResponse(BillingResult result, String s) {
                                                    DebugLogger.log("GooglePlayPay", "consumeAsync->onConsumeResponse:code=" + result.getResponseCode() + ",msg=" + result.getDebugMessage() + ",sku=" + sku + ",orderId=" + purchase.getOrderId());
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (payOrderListener != null) {
                        try {
                            // The error JSON is the extra info object with code, msg and gpOrderId
                            // added. Example: status 0 with message "x" adds code 0 and msg "x".
                            JSONObject jsonObject = new JSONObject();
                            if (!TextUtils.isEmpty(correntextInfo)) {
                                jsonObject = new JSONObject(correntextInfo);
                            }
                            jsonObject.put("code", resultStatus);
                            jsonObject.put("msg", resultMsg);
                            jsonObject.put("gpOrderId", gpOrderId);

                            payOrderListener.onError(jsonObject.toString());
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    /**
     * Splits productIds on commas and queries each id as skuType; for example "a,b" queries a and
     * b. When the split gives an empty array, as it does for ",,", the whole string is queried as
     * one id. productIds must not be null.
     */
    public static void querySkuDetails(Context context, String productIds, String skuType, List<ProductDetails> skuList, ProductDetailsCallback callback) {
        DebugLogger.log("GooglePlayPay", "querySkuDetail skuType=" + skuType);
        initBillingClient(context);
        String[] arrProductId = productIds.split(",");
        List<String> productIdList = new ArrayList<String>();
        if (arrProductId != null && arrProductId.length > 0) {
            for (String pid : arrProductId) {
                productIdList.add(pid);
            }
        } else {
            productIdList.add(productIds);
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String pid : productIdList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(pid)
                    .setProductType(skuType)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                int responseCode = result.getResponseCode();
                DebugLogger.log("GooglePlayPay", "querySkuDetail responseCode=" + responseCode);
                int size = list != null ? list.size() : 0;
                DebugLogger.log("GooglePlayPay", "querySkuDetail Size=" + size);
                if(list != null) {
                    for (ProductDetails detail : list) {
                        DebugLogger.log("GooglePlayPay", "skuDetails:" + detail.toString());
                    }
                }
                // On OK with results, the new details are appended to skuList when it is given. On
                // failure the callback gets skuList unchanged. Trace: if the in-app step fails,
                // the subscription step receives null and returns only the subscription details.
                if (responseCode == BillingClient.BillingResponseCode.OK && size > 0) {
                    if(skuList != null) {
                        // skuList is changed in place and then handed on as the result list.
                        skuList.addAll(list);
                        list = skuList;
                    }
                    if (callback != null) {
                        callback.onProductDetailsLoaded(list);
                    }
                } else {
                    if (callback != null) {
                        callback.onProductDetailsLoaded(skuList);
                    }
                }
            }
        });
    }

    private static void launchBillingFlow(Context context, String productId, String skuType, String orderSerial, String accoutId, String extrenInfo) {
        if (billingClient == null) {
            return;
        }
        try {
            DebugLogger.log("GooglePlayPay", "launchBillingFlow->sku=" + productId + ",skuType=" + skuType + ",orderCode=" + orderSerial + ",accountId=" + accoutId);
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);
            final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(skuType)
                    .build();
            //先查询SkuDetails 再执行
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    // Process the result.
                    int size = list != null ? list.size() : 0;
                    DebugLogger.log("GooglePlayPay", "querySkuDetailsAsync->onSkuDetailsResponse:code=" + billingResult.getResponseCode() + ",size=" + size + ",msg=" + getErrorMessage(billingResult.getResponseCode()));
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // querySkuDetails的结果只有一个
                        if (size > 0) {
                            SkuDetails mSkuDetails = list.get(0);
                            DebugLogger.log("GooglePlayPay", mSkuDetails.toString());
                            // The row must exist before the purchase completes, because
                            // updateOrderPaid and postLocalPurchase find it by orderSerial. It
                            // stores no Play order id or purchase data yet.
                            saveLocalOrder("", orderSerial, "", "", 0,extrenInfo);
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(mSkuDetails)
                                    .setObfuscatedAccountId(accoutId)
                                    .setObfuscatedProfileId(orderSerial)
                                    .build();
                            billingClient.launchBillingFlow((Activity) context, flowParams);
                        } else {
                            PayManager.notifyPayResult(PayState.Fail, mapToErrorCode(billingResult.getResponseCode()), billingResult.getResponseCode(),
                                    "SKU(" + productId + ") not found");
                        }
                    } else {
                        PayManager.notifyPayResult(PayState.Fail, mapToErrorCode(billingResult.getResponseCode()), billingResult.getResponseCode(),
                                getErrorMessage(billingResult.getResponseCode()));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getLocalizedString but passes format arguments. It returns "" when appContext is not
     * set or the id is not positive.
     */
    private static String getFormattedString(int resId, Object... formatArgs) {
        if(appContext != null && resId > 0) {
            return LanguageUtils.getString(appContext, resId, formatArgs);
        }
        return "";
    }

    /**
     * Only logs; purchase results arrive through purchasesUpdatedListener instead.
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        DebugLogger.log("GooglePlayPay", "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
    }


    /**
     * Turns a billing response code into the code reported to PayManager and shown in
     * getErrorMessage. For example, ITEM_ALREADY_OWNED becomes 6311010, and any unlisted code
     * becomes 6310999.
     */
    private static int mapToErrorCode(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return 6311004;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return 6311005;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return 6311006;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return 6311007;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return 6311008;
            case BillingClient.BillingResponseCode.ERROR:
                return 6311009;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return 6311010;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return 6311011;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return 6311003;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return 6311002;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return 6311001;
            case 12:
                return 6311012;
            default:
                return 6310999;
        }
    }

    /**
     * Inserts a new row keyed by orderSerial, holding the current static checkUrl and the given
     * state and extra info.
     */
    private static void saveLocalOrder(String gpOrderId, String orderSerial, String purchaseData, String purchaseSign, int state,String extraInfo) {
        DebugLogger.log("GooglePlayPay", "saveLocalOrder->orderSerial=" + orderSerial + ",gpOrderId=" + gpOrderId);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCooOrderSerial(gpOrderId);
        orderInfo.setOrderSerial(orderSerial);
        orderInfo.setPurchaseData(purchaseData);
        orderInfo.setPurchaseSign(purchaseSign);
        orderInfo.setCheckUrl(checkUrl);
        orderInfo.setPayState(state);
        orderInfo.setExtraInfo(extraInfo);

        OrderDao.insert(orderInfo);
    }

    /**
     * Marks the row for orderSerial as paid (state 1) and stores the Play order id, purchase JSON
     * and signature, which are the values later posted to the server.
     */
    private static void updateOrderPaid(String gpOrderId, String orderSerial, String purchaseData, String purchaseSign) {
        DebugLogger.log("GooglePlayPay", "updateOrderPaid->orderSerial=" + orderSerial + ",gpOrderId=" + gpOrderId);
        OrderDao.updatePaid(gpOrderId, orderSerial, purchaseData, purchaseSign, 1);
    }

    /**
     * Replaces the listener that postPurchaseOrder reports server verification results to.
     */
    public static void setListener2(ResultCallback2 listener) {
        payOrderListener = listener;
    }

    /**
     * Keeps the fetchSkuDetails arguments for the asynchronous setup callback and then runs the
     * same in-app then subscription chain. callback must not be null, because a lost connection
     * calls it with null.
     */
    private static class SkuDetailsConnectionListener implements BillingClientStateListener {
        final Context context;
        final String productIds;
        final ProductDetailsCallback callback;

        SkuDetailsConnectionListener(final Context context, final String productIds, final ProductDetailsCallback callback) {
            this.context = context;
            this.productIds = productIds;
            this.callback = callback;
        }

        @Override
        public void onBillingServiceDisconnected() {
            DebugLogger.log("GooglePlayPay", "querySkuDetail onBillingServiceDisconnected");
            callback.onProductDetailsLoaded(null);
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            DebugLogger.log("GooglePlayPay", "connectBillingClientAndPay->code=" + billingResult.getResponseCode() + ",msg=" + getErrorMessage(billingResult.getResponseCode()));
            // The in-app step starts with no list. SubsSkuDetailsCallback then merges its result
            // into the subscription step.
            querySkuDetails(context, productIds, BillingClient.SkuType.INAPP, null, new SubsSkuDetailsCallback());
        }

        // Queries subscriptions after the in-app products and passes on the merged list
        private class SubsSkuDetailsCallback implements ProductDetailsCallback {
            @Override
            public void onProductDetailsLoaded(List<ProductDetails> skuDetailsList) {
                querySkuDetails(context, productIds, BillingClient.SkuType.SUBS, skuDetailsList, callback);
            }
        }
    }
}
