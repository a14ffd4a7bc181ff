// Stand-in for the Play Store's in-app billing v3 service (com.android.vending.billing.IInAppBillingService,
// an AIDL interface served by the Play Store app, which is not on this machine).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * The stand-in store knows no products and owns no purchases: queries answer empty lists, a buy
 * intent leads to the store's purchase screen, and consuming answers ITEM_NOT_OWNED. The purchase
 * screen's answer comes back to the app as its activity result.
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        /**
         * The binding to the store hands out this process's stand-in store, whatever the binder.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            // Unlike the real AIDL Stub, which wraps the given binder in a proxy to the Play
            // Store, this never looks at the binder.
            return STORE;
        }

        private static final IInAppBillingService STORE = new Stub() {
            // each buy intent is a PendingIntent of its own, carrying its own product
            private int buyRequests;

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // Only the "inapp" type at API 3 or later gets 0. A "subs" type gets 3 here, while
                // the Play Store's service answers 0 for subscriptions where the device supports
                // them.
                return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                return answer;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Intent intent = new Intent("com.android.vending.billing.PURCHASE");
                intent.setPackage("com.android.vending");
                intent.putExtra("sku", sku);
                intent.putExtra("packageName", packageName);
                intent.putExtra("developerPayload", developerPayload);
                Bundle answer = new Bundle();
                // This is 0 for any sku, even one the store does not know, with no check of type
                // or payload. The Play Store rejects an unknown product with a response code of
                // its own.
                answer.putInt("RESPONSE_CODE", 0);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                        android.app.ActivityThread.currentApplication(), buyRequests++, intent, PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                return answer;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return 8;
            }
        };

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
