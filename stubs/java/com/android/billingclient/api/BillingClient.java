// Stand-in for Google Play Billing Library: BillingClient, carrying both the v4 calls (SkuDetails,
// queryPurchasesAsync(String)) and the v5 calls (ProductDetails, QueryPurchasesParams) that the code
// makes. It connects at once, lists every in-app product it is asked for (it knows no subscriptions
// and no prices), and ends every billing flow unpaid (user cancelled). Only a test's own call,
// payNextFlow(), makes the next flow end paid: the purchase is then owned (signed with the stand-in
// store's key, whose public half publicKey() gives) until it is consumed. Results arrive on the main
// thread, as with the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** The store's side, one per process like the Play account: owned purchases by token, with their type. */
    private static final Map<Purchase, String> owned = new LinkedHashMap<>();
    private static boolean payNext;
    private static KeyPair storeKeys;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** Test side: the next billing flow ends paid instead of cancelled. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    /** Test side: the purchases the store holds as owned (not yet consumed). */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned.keySet());
    }

    /** The store's public key, which verifies purchase signatures (SHA1withRSA, Base64). */
    public static synchronized PublicKey publicKey() throws Exception {
        if (storeKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            storeKeys = generator.generateKeyPair();
        }
        return storeKeys.getPublic();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the real client, no service is bound: ready turns true before the callback runs, and
     * onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers even when the client is not ready, where the real library reports
     * SERVICE_DISCONNECTED.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<Purchase, String> entry : owned.entrySet()) {
                if (entry.getValue().equals(skuType)) {
                    list.add(entry.getKey());
                }
            }
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.productType, responseListener);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (ProductType.INAPP.equals(product.productType)) {
                list.add(new ProductDetails(product.productId, product.productType));
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        if (SkuType.INAPP.equals(params.type)) {
            for (String sku : params.skus) {
                list.add(new SkuDetails(sku, params.type));
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike the real library; the
     * outcome comes only from payNextFlow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = payNext ? newPurchase(params) : null;
            payNext = false;
        }
        mainHandler.post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> responseListener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned.keySet()) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    try {
                        String type = remove(params.purchaseToken);
                        owned.put(sign(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true)), type);
                        code = BillingResponseCode.OK;
                    } catch (Exception e) {
                        code = BillingResponseCode.ERROR;
                    }
                    break;
                }
            }
        }
        int finalCode = code;
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(finalCode)));
    }

    private static synchronized String remove(String purchaseToken) {
        for (Purchase purchase : owned.keySet()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return owned.remove(purchase);
            }
        }
        return null;
    }

    private Purchase newPurchase(BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", params.skuDetails.sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId)
                    .put("quantity", 1)
                    .put("acknowledged", false);
            Purchase purchase = sign(json);
            owned.put(purchase, params.skuDetails.type);
            return purchase;
        } catch (Exception e) {
            return null;
        }
    }

    private static Purchase sign(JSONObject json) throws Exception {
        publicKey();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(storeKeys.getPrivate());
        String data = json.toString();
        signer.update(data.getBytes("UTF-8"));
        return new Purchase(data, Base64.getEncoder().encodeToString(signer.sign()));
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response code " + code);
    }
}
