/*
 * Binds to the Play Store billing service and drives purchases, inventory queries and consumes
 * through the binder it receives. startSetup must report success before any other call, because
 * mService stays null until onServiceConnected runs. launchPurchaseFlow saves a request code and
 * listener, and the host activity's result must then be passed to handleActivityResult to finish
 * the purchase. queryInventoryAsync and consumeAsync each start a new thread that works on a copy
 * of mService taken at call time, then post their result back through mHandler. verifyPurchase is
 * the gate for every purchase reported as successful or added to an Inventory.
 */
package com.evrania.sdk.google.iab.gutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (version 3) over the Play Store's billing service, for one-time products
 * ("inapp"). A purchase counts only when its signature verifies with the app's public key (the
 * GOOGLE_IAB_PUBLIC_KEY meta-data). Listeners are called on the main thread.
 */
public class IabHelper {

	/**
	 * Codes 0 and 3 are service answers. The negative codes are ones this helper sets itself, when
	 * a call throws, a reply is malformed or the user backs out.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	/**
	 * Every service call passes this item type, so only one-time products are bought, queried or
	 * consumed.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The application context is kept so the binding does not hold an Activity, and so bindService
	 * and unbindService run on the same context.
	 */
	private Context mContext;
	private String mSignatureBase64;
	private boolean mDebugLog = false;
	/**
	 * Null before setup connects and after a disconnect or dispose. A call made while it is null
	 * throws inside its try and is reported as that call's error code.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * mRequestCode and mPurchaseListener describe the single pending purchase. A second launch
	 * overwrites them, so only the latest flow's result is delivered.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The public key is read once. If it is missing, verifyPurchase returns false for everything,
	 * so no purchase is ever reported as successful or kept in an inventory.
	 */
	public IabHelper(Context ctx) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = MetadataHelper.getGoogleIabPublicKey(ctx);
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, calls fail until the service reconnects. With
				// BIND_AUTO_CREATE a reconnection runs onServiceConnected again, which calls the
				// setup listener a second time.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// A result of 0 means billing v3 supports one-time products for this package.
					// Any other code is passed to the listener unchanged, with the error message.
					int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response,
							response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
				} catch (Exception e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When bindService returns false, no connection callback will come, so the listener is
		// told at once with code 3.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		// Unbinding happens only while connected. Clearing mPurchaseListener makes a late activity
		// result return false from handleActivityResult.
		if (mServiceConn != null && mService != null) {
			try {
				mContext.unbindService(mServiceConn);
			} catch (Exception e) {
				logDebug("unbind failed: " + e);
			}
		}
		mService = null;
		mServiceConn = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// If setup has not connected, mService is null. The call throws and the catch reports
			// IABHELPER_SEND_INTENT_FAILED.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			// A non-OK buy-intent answer reaches the listener synchronously on the caller's
			// thread, with the service's code.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Saved before the intent starts, so handleActivityResult can match the result when it
			// comes back.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The result arrives in act.onActivityResult, which has to forward it to
			// handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			logDebug("purchase flow failed: " + e);
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
	}

	/**
	 * Hands a purchase flow's result to its listener; false for another request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Also returns false when no flow is pending. So a second result with the same code, after
		// one has been handled, is not consumed.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared before it is called, so each purchase flow is reported at most
		// once.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as OK, so the outcome then rests on resultCode alone.
		int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Example: RESULT_OK with code 0 goes on to verification. RESULT_OK with code 1 is
		// reported as code 1. RESULT_CANCELED gives -1005, and any other resultCode gives -1006.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || dataSignature == null) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			try {
				// The purchase is parsed before verification so that a failure message can name
				// the sku. Invalid JSON jumps to the catch and gives IABHELPER_BAD_RESPONSE.
				Purchase purchase = new Purchase(purchaseData, dataSignature);
				if (!verifyPurchase(purchaseData, dataSignature)) {
					// A purchase that fails verification is still handed to the listener, but with
					// a failed result, so callers must check isSuccess.
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
							"Signature verification failed for sku " + purchase.getSku()), purchase);
					return true;
				}
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * Used when the service answers OK but leaves out the purchase data or the signature.
	 */
	private static final int IABHELPER_UNKNOWN_ERROR_RESPONSE = -1008;

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * SKU details are fetched only when querySkuDetails is true, moreSkus is not null and the
	 * purchase query returned 0.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// mService is copied before the thread starts, so a later dispose does not change the
		// binder the thread uses.
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				// The inventory is handed to the listener even on failure, possibly partly filled
				// from the pages read before the error.
				Inventory inv = new Inventory();
				try {
					int response = queryPurchases(service, inv);
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails && moreSkus != null) {
						response = querySkuDetails(service, inv, moreSkus);
					}
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
				} catch (Exception e) {
					// This also catches a purchase or detail JSON that fails to parse, so those
					// are reported as IABHELPER_REMOTE_EXCEPTION too.
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				}
				final IabResult finalResult = result;
				final Inventory finalInv = inv;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInv);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				// An empty token is reported as -1007 without calling the service.
				if (TextUtils.isEmpty(purchase.getToken())) {
					result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
				} else {
					try {
						// The service's code is reported as is. Only 0 counts as a successful
						// consume.
						int response = service.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
					} catch (Exception e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
					}
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * Reads owned purchases page by page: the first call sends a null token, and each later call
	 * sends the continuation token of the previous page. Example: a page returning token t causes
	 * a second call with t, and a page returning no token ends the loop.
	 */
	private int queryPurchases(IInAppBillingService service, Inventory inv) throws Exception {
		String continueToken = null;
		do {
			Bundle owned = service.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = owned.getInt("RESPONSE_CODE");
			// A failing page stops the loop and returns its code. Purchases from earlier pages
			// stay in inv.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// A page without a data list adds nothing, but its continuation token is still
			// followed.
			for (int i = 0; dataList != null && i < dataList.size(); i++) {
				// Purchases that fail verification are skipped rather than failing the whole
				// query.
				if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
					inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
				} else {
					logDebug("purchase signature verification failed, not added");
				}
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(IInAppBillingService service, Inventory inv, List<String> skus) throws Exception {
		Bundle query = new Bundle();
		// The list is copied into an ArrayList because putStringArrayList accepts only that type.
		// All skus go out in one request.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = service.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		for (int i = 0; list != null && i < list.size(); i++) {
			// A detail JSON that fails to parse throws, and the caller reports it as
			// IABHELPER_REMOTE_EXCEPTION.
			inv.addSkuDetails(new SkuDetails(list.get(i)));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * SHA1withRSA over the purchase JSON with the app's public key; false without a key, data or
	 * signature, or when the key cannot be read.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is decoded from Base64 on every call. A malformed key throws and is caught
			// below as a failed check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The check covers the exact text the service returned. This is why Purchase keeps the
			// original JSON rather than re-serializing it.
			sig.update(signedData.getBytes("utf-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("signature verification failed: " + e);
			return false;
		}
	}

	/**
	 * Messages reach Logcat only when both this flag and GoogleIabLoggerHelper's switch are on.
	 */
	private void logDebug(String msg) {
		if (mDebugLog) {
			GoogleIabLogger.d(msg);
		}
	}
}
