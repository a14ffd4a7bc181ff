/*
 * Routes host-app extra actions, named by the bundle's "action" string, to the Google Play payment
 * parts: SDK setup, log settings, a pay-result listener, product price lookup and
 * PayManager.initialize. Only product queries and pay notifications report back through
 * IExtraActionCallBack. Those replies are posted on the UI thread by casting the context to
 * Activity, so these two actions need an Activity context.
 */
package com.nd.paysdk.googlepay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.googlepay.handler.PayManager;
import com.nd.paysdk.googlepay.handler.ProductDetailsCallback;
import com.nd.paysdk.googlepay.handler.ResultCallback2;
import com.nd.paysdk.googlepay.model.LogSink;
import com.nd.paysdk.googlepay.utils.PayLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统一处理额外的操作
 */
public class ExtraActionDispatcher {

	public static void dispatchExtraAction(Context context, Bundle bundle, IExtraActionCallBack callback){
		// A missing action becomes "", which matches no case, so an absent or unknown action does
		// nothing and the callback is never called.
		String action = bundle.getString("action", "");
		Log.d("googlepay", "extraAction->action=" + action);
		switch (action){
			case "postLocalPayOrder":
				postLocalPayOrder(context,callback);
				break;
			case "setNotifyUploadLogListener":
				setUploadLogListener(context,bundle, callback);
				break;
			case "setOnPayNotifyListener":
				setPayNotifyListener(context,bundle, callback);
				break;
			case "setLogPath":
				setLogPath(context,bundle,callback);
				break;
			case "querySkuDetail":
				querySkuDetails(context,bundle,callback);
				break;
			case "initSdk":
				initSdk(context,bundle,callback);
				break;
		}
	}


	/**
	 * 初始化SDK
	 * @param context
	 * @param bundle
	 * @param callback
	 */
	private static void initSdk(Context context, Bundle bundle, IExtraActionCallBack callback) {
		// A missing isDebug defaults to false, which sets up the SDK with test mode off; nothing
		// is reported to the callback.
		boolean isDebug = Boolean.valueOf(bundle.getBoolean("isDebug", false));
		GooglePayFacade.initSdk(context, isDebug);
	}

	private static void querySkuDetails(Context context, Bundle bundle, IExtraActionCallBack callback) {
		// skus is passed as one string to PayManager.queryProductDetails, which defines its
		// format; the reply is a Bundle whose "data" holds a JSON array string.
		String skus = bundle.getString("skus", "");
		PayManager.queryProductDetails(context, skus, new ProductDetailsCallback() {
			@Override
			public void onProductDetailsLoaded(List<ProductDetails> productDetails) {
				final Bundle result = new Bundle();
				JSONArray jsonArray = new JSONArray();
				// A null or empty list still reaches the callback, with data "[]".
				if(productDetails!= null && !productDetails.isEmpty()) {
					for (ProductDetails item : productDetails) {
						if(item != null) {
							// Any exception while reading an item leaves only that item out of the
							// array; the other items are still added.
							try {
								String price = "";
								String currencyCode = "";
								// One-time products read price and currency from the one-time
								// offer. Any other type uses the first pricing phase of the first
								// subscription offer, and keeps "" for both when there are no
								// offers or phases.
								if (BillingClient.ProductType.INAPP.equals(item.getProductType())) {//单次商品
									price = item.getOneTimePurchaseOfferDetails().getFormattedPrice();
									currencyCode = item.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
								} else {//订阅商品,只获取第一阶段价格
									if (item.getSubscriptionOfferDetails() != null && item.getSubscriptionOfferDetails().size() > 0) {
										if (item.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() > 0) {
											price = item.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
											currencyCode = item.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
										}
									}
								}
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("sku", item.getProductId());
								jsonObject.put("title", item.getTitle());
								jsonObject.put("desc", item.getDescription());
								jsonObject.put("price", price);
								jsonObject.put("currencyCode", currencyCode);
								jsonObject.put("type", item.getProductType());
								jsonArray.put(jsonObject);
							} catch (Exception e) {

							}
						}
					}
				}
				// The cast below throws ClassCastException if context is not an Activity; the
				// callback itself runs on the UI thread.
				result.putString("data", jsonArray.toString());
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		});

	}

	private static void setLogPath(Context context, Bundle bundle, IExtraActionCallBack callback) {
		// The path, or "" when the key is absent, goes straight to PayLog, and no reply is sent.
		String logPath = bundle.getString("logPath","");
		PayLog.setLogPath(logPath);
	}

	private static void setUploadLogListener(Context context, Bundle bundle, IExtraActionCallBack callback) {
		// bundle and callback are not read here.
		PayLog.setLogSink(new LogSink() {
		});
	}


	private static void setPayNotifyListener(Context context, Bundle bundle, IExtraActionCallBack callback) {
		// Replaces PayManager's result listener. Each success or error is sent as success=true or
		// false, with the payload or error text under "data", on the UI thread.
		PayManager.setResultListener(new ResultCallback2() {
			@Override
			public void onSuccess(String data) {
				final Bundle result = new Bundle();
				result.putBoolean("success",true);
				result.putString("data",data);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}

			@Override
			public void onError(String error) {
				final Bundle result = new Bundle();
				result.putBoolean("success", false);
				result.putString("data", error);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		});
	}

	/**
	 * 执行同步本地未通知订单请求
	 * @param context
	 */
	private static void postLocalPayOrder(Context context, IExtraActionCallBack callback) {
		// Only calls PayManager.initialize with the context; the callback is not invoked here.
		PayManager.initialize(context);
	}
}
