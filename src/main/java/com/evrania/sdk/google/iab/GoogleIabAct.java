/*
 * Runs a Google in-app billing purchase of one product inside a short-lived activity and reports
 * the outcome to a static callback. start stores the callback, packs the product id and a JSON
 * payload built from user id and cno into the intent, and launches the activity; onCreate reads
 * them back and calls startIab, which shows a loading view, sets up IabHelper and queries the
 * inventory. If an earlier purchase of the same product is still owned, it is recorded as a missed
 * order and consumed before the purchase flow is launched; otherwise the flow launches at once. A
 * successful purchase is saved to a database, sent to the server on a background thread with up to
 * three tries, and consumed; internalTrack decides whether the caller hears of success before or
 * after the server replies. The volatile flags hasOrder, isCancelled and cancelledByProgram are
 * shared by the asynchronous listeners to decide whether a late callback should still act.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.GooglePayLoad;
import com.evrania.sdk.google.iab.entity.NotifyResult;
import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Inventory;
import com.evrania.sdk.google.iab.gutils.Purchase;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;
import com.evrania.sdk.google.iab.utils.R2IABUtil;
import com.evrania.sdk.facebook.widget.R2LoadingView;

public class GoogleIabAct extends Activity {
	private static final String PRODUCT_ID = "_product_id";
	private static final String PAYLOAD = "_payload";
	private static final String PAY_DATA = "_pay_data";
	private static final String USER_ID = "user_id";
	private static final String CNO = "cno";
	private static final String INTERNAL_TRACK = "is_internal_track";
	/**
	 * Static, so each call to start replaces the callback of any earlier purchase; the quit
	 * methods read it when the activity closes.
	 */
	private static GoogleIabCallback<GoogleIabResult> iabCallback = null;
	private IabHelper mHelper = null;
	private String payload = "";
	/**
	 * Product id read from the pay-data bundle; if it is empty, onCreate quits with error -2
	 * before any helper or database is created.
	 */
	private String SKU_GAS = "";
	/**
	 * Passed to launchPurchaseFlow; onActivityResult hands every request code to mHelper.
	 */
	final public static int RC_REQUEST = 10001;
	/**
	 * Set true just before a purchase flow is launched, so the consume listener can tell the
	 * consume of the new purchase, where it only disposes, from the consume of a leftover
	 * purchase, where it goes on to buy.
	 */
	private volatile boolean hasOrder = false;
	private String userId = "";
	private String cno;
	private boolean internalTrack = true;
	private Intent startIntent = null;
	private Bundle iabPayData = null;
	private PayResultDbHelper payResultDbHelper = null;
	private CnoDbHelper cnoDbHelper;
	private R2PayResult r2PayResult = null;
	private GoogleIabResult googlePayResult = null;
	/**
	 * Set by onDestroy before it cancels the loading view, so the cancel listener logs instead of
	 * reporting a user cancel.
	 */
	private volatile boolean cancelledByProgram = false;
	/**
	 * Set when the loading view is cancelled; the setup, inventory and consume listeners check it
	 * and only dispose the helper instead of continuing.
	 */
	private volatile boolean isCancelled = false;
	private R2LoadingView dialog = null;

	/**
	 * Saves the tracking token and amount for the product only when the token is non-empty, the
	 * context is non-null and the built data is not empty; any exception while saving is logged
	 * and swallowed so the purchase still starts.
	 */
	public static void start(Context context, boolean internalTrack,
			String userId, String productId, String cno,
			String adjustTrackToken, double adjustTrackAmount,
			GoogleIabCallback<GoogleIabResult> callback) {
		if (!TextUtils.isEmpty(adjustTrackToken)) {
			try {
				R2AdjustData adjustData = new R2AdjustData();
				adjustData.setProductId(productId);
				adjustData.setTrackToken(adjustTrackToken);
				adjustData.setTrackAmount(adjustTrackAmount);
				if (context != null && !adjustData.isEmpty()) {
					AdjustDataDbHelper helper = new AdjustDataDbHelper(context);
					helper.insertNewAdjustData(adjustData);
				}
			} catch (Exception e) {
				GoogleIabLogger
						.i("exception when saving the adjust data");
			}
		}
		start(context, internalTrack, userId, productId, cno, callback);
	}

	/**
	 * The context must be non-null, since startActivity is called on it; FLAG_ACTIVITY_NEW_TASK
	 * lets a non-activity context start this activity.
	 */
	public static void start(Context context, boolean internalTrack,
			String userId, String productId, String cno,
			GoogleIabCallback<GoogleIabResult> callback) {
		iabCallback = callback;
		// This payload becomes the developer payload of the purchase, and
		// notifyOrderOffToSDKServer later parses it back with GooglePayLoad to recover the user id
		// and cno of a leftover purchase.
		String payload = GooglePayLoad.toJSONStr(userId, cno);
		Bundle data = new Bundle();
		data.putString(PRODUCT_ID, productId);
		data.putString(PAYLOAD, payload);
		Intent intent = new Intent(context, GoogleIabAct.class);
		intent.putExtra(PAY_DATA, data);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(CNO, cno);
		intent.putExtra(INTERNAL_TRACK, internalTrack);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startIntent = getIntent();
		if (startIntent != null) {
			iabPayData = startIntent.getBundleExtra(PAY_DATA);
			if (iabPayData != null) {
				SKU_GAS = iabPayData.getString(PRODUCT_ID);
				payload = iabPayData.getString(PAYLOAD);
			}
			// A missing bundle leaves SKU_GAS empty, so this branch also covers that case.
			if (TextUtils.isEmpty(SKU_GAS)) {
				quitOnError(new GoogleIabError(-2, "NO IAB PAY DATA"));
			} else {
				payResultDbHelper = new PayResultDbHelper(
						getApplicationContext());
				cnoDbHelper = new CnoDbHelper(getApplicationContext());
				googlePayResult = new GoogleIabResult();
				userId = startIntent.getStringExtra(USER_ID);
				cno = startIntent.getStringExtra(CNO);
				// Defaults to true when the extra is absent, which makes the caller get success
				// before the server replies.
				internalTrack = startIntent.getBooleanExtra(INTERNAL_TRACK,
						true);
				startIab();
			}
		} else {
			// Without an intent the activity closes without calling the callback.
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	private void showSystemDefaultProgressDialog() {
		// Cancels any earlier loading view so only one is shown; isCancelled is then reset for the
		// new one.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new R2LoadingView(this);
		isCancelled = false;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isCancelled = true;
				// A cancel from the user quits with onCancel; a cancel issued by onDestroy only
				// logs.
				if (!cancelledByProgram) {
					GoogleIabLogger
							.e("---user call OnCancelListener()---");
					quitOnCancel();
				} else {
					GoogleIabLogger
							.e("---onDestroy call OnCancelListener()---");
				}
			}
		});
		dialog.show();
	}

	/**
	 * Leaves the field set, so onDestroy will still call cancel on this view.
	 */
	private void dismissSystemDefaultProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Nulls mHelper after disposing, so repeated calls do nothing and onActivityResult treats a
	 * null helper as a cancel.
	 */
	private void doDispose() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	private void startIab() {
		isCancelled = false;
		showSystemDefaultProgressDialog();
		mHelper = new IabHelper(this);
		mHelper.enableDebugLogging(GoogleIabLoggerHelper.getInstance().isDebugOn());
		GoogleIabLogger
				.e("---google iab starts to set up---");
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					// If the user cancelled while setup ran, quitOnCancel has already been posted,
					// so only the helper is released here.
					if (isCancelled) {
						doDispose();
					} else {
						if (!result.isSuccess()) {
							GoogleIabLogger
									.e("google iab failed to set up");
							quitOnError(new GoogleIabError(result.getResponse(),
									"IAB SETUP FAILED [" + result.getMessage()
											+ "]"));
						} else {
							GoogleIabLogger
									.e("google iab done setting up,start to query");
							try {
								mHelper.queryInventoryAsync(mGotInventoryListener);
							} catch (Exception e) {
								e.printStackTrace();
								quitOnError(new GoogleIabError(
										-1, "exception when iab"));
							}
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			quitOnError(new GoogleIabError(-1, "exception when setup"));
		}
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (isCancelled) {
				doDispose();
			} else {
				if (!result.isSuccess()) {
					GoogleIabLogger.e(
							"google iab query failed");
					quitOnError(new GoogleIabError(result.getResponse(),
							"IAB QUERY INVENTORY FAILED [" + result.getMessage()
									+ "]"));
				} else {
					GoogleIabLogger.i(
							"google iab query succeeded");
					// Looks for an owned, unconsumed purchase of the same product; a non-null
					// result means it must be consumed before buying again.
					Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
					if (gasPurchase != null) {
						GoogleIabLogger
								.e("google iab need to comsume current product before purchasing again");
						// Records the leftover order before consuming it, so it is kept in the
						// database even though the consume removes it from the inventory.
						notifyOrderOffToSDKServer(gasPurchase);
						try {
							mHelper.consumeAsync(gasPurchase,
									mConsumeFinishedListener);
						} catch (Exception e) {
							e.printStackTrace();
							quitOnError(new GoogleIabError(
									-1, "exception when iab"));
						}
					} else {
						GoogleIabLogger
								.i("---current product is ready to buy,launch iab purchase ui---");
						// The loading view is dismissed because the purchase UI takes over the
						// screen.
						dismissSystemDefaultProgressDialog();
						try {
							// Set before launching so the consume that follows this purchase takes
							// the dispose-only branch of the consume listener.
							hasOrder = true;
							if (null != cnoDbHelper) {
								// The cno is stored while the purchase UI is open and deleted in
								// the purchase listener whatever the result.
								cnoDbHelper.insertCno(cno);
							}
							mHelper.launchPurchaseFlow(GoogleIabAct.this,
									SKU_GAS, RC_REQUEST,
									mPurchaseFinishedListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
							quitOnError(new GoogleIabError(
									-1, "exception when iab"));
						}
					}
				}
			}
		}
	};
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			GoogleIabLogger
					.e("IAB Purchase Done [ result:{response="
							+ result.getResponse() + ",message="
							+ result.getMessage() + "]");
			if (null != cnoDbHelper) {
				GoogleIabLogger
				.e("delete the cno from the cno db");
				cnoDbHelper.deleteCno(cno);
			}			
			if (result.isSuccess()) {
				GoogleIabLogger.i(
						"---google iab purchase successfully---");
				googlePayResult.setIabResult(result);
				googlePayResult.setIabPurchase(purchase);
				GoogleIabLogger.i("googleIabPayResult = "
						+ googlePayResult);
				// With internal tracking the caller is told of success now and the server is
				// notified in the background; otherwise notifySdkServerExternalTrack reports to
				// the caller only after the server replies.
				if (internalTrack) {
					notifySDKServerInternalTrack(googlePayResult);
					quitOnSuccess(googlePayResult);
				} else {
					notifySdkServerExternalTrack(googlePayResult);
				}
				try {
					// The consume runs even after quitOnSuccess was posted, because quitOnSuccess
					// does not dispose the helper; a consume exception is only printed, as the
					// caller's result is already decided.
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				GoogleIabLogger.e(
						"google iab purchase failed");
				// The code treats response -1005 as a cancel rather than an error.
				if (result.getResponse() == -1005) {
					quitOnCancel();
				} else {
					quitOnError(new GoogleIabError(result.getResponse(),
									"IAB PURCHASE FAILED [" + result.getMessage()
											+ "]"));
				}
			}
		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			GoogleIabLogger
					.e("onConsumeFinished() called in thread "
							+ Thread.currentThread().getId());
			// Trace for a leftover purchase: hasOrder is false, the consume succeeds, hasOrder
			// becomes true and the flow launches; after that purchase succeeds its consume arrives
			// with hasOrder true and only disposes the helper.
			if (hasOrder) {
				GoogleIabLogger
						.i("New Purchase Consume,Do Nothing Further");
				doDispose();
			} else {
				if (isCancelled) {
					doDispose();
				} else {
					if (!result.isSuccess()) {
						// The helper is disposed here and again in quitOnError; doDispose ignores
						// the second call.
						doDispose();
						quitOnError(new GoogleIabError(result.getResponse(),
								"IAB CONSUME FAILED [" + result.getMessage()
										+ "]"));
					} else {
						hasOrder = true;
						dismissSystemDefaultProgressDialog();
						try {
							if (null != cnoDbHelper) {
								cnoDbHelper.insertCno(cno);
							}
							mHelper.launchPurchaseFlow(GoogleIabAct.this,
									SKU_GAS, RC_REQUEST,
									mPurchaseFinishedListener, payload);
						} catch (Exception e) {
							e.printStackTrace();
							quitOnError(new GoogleIabError(
									-1, "exception when iab"));
						}
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GoogleIabLogger
				.e("GoogleIabAct onActivityResult() called with (requestCode="
						+ requestCode + ",resultCode=" + resultCode + ")");
		// A null helper means it was already disposed, so a late result is reported as a cancel.
		if (mHelper == null) {
			quitOnCancel();
		} else {
			try {
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					GoogleIabLogger
							.e("IabHelper does not process onActivityResult ");
				} else {
					GoogleIabLogger
							.e("IabHelper has processed onActivityResult");
				}
			} catch (Exception e) {
				// An exception here closes the activity without calling the callback.
				finish();
			}
		}
	}

	private void quitOnSuccess(final GoogleIabResult rst) {
		// Posted to the UI thread because the external-track path calls this from a background
		// thread; unlike the other quit methods it does not dispose the helper, leaving it for the
		// pending consume.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GoogleIabLogger
						.e("quitOnSuccess() called in thread "
								+ Thread.currentThread().getId());
				if (iabCallback != null) {
					iabCallback.onSuccess(rst);
				}
				GoogleIabAct.this.finish();
			}
		});
	}

	private void quitOnCancel() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Disposes the helper before the callback, then finishes, so no listener continues
				// the flow after a cancel.
				doDispose();
				GoogleIabLogger
						.e("quitOnCancel() called in thread "
								+ Thread.currentThread().getId());
				if (iabCallback != null) {
					iabCallback.onCancel();
				}
				GoogleIabAct.this.finish();
			}
		});
	}

	private void quitOnError(final GoogleIabError error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same order as quitOnCancel: dispose, notify the caller, finish.
				doDispose();
				GoogleIabLogger
						.e("quitOnError() called in thread "
								+ Thread.currentThread().getId());
				if (iabCallback != null) {
					iabCallback.onError(error);
				}
				GoogleIabAct.this.finish();
			}
		});
	}

	private void notifySDKServerInternalTrack(GoogleIabResult result) {
		String adref = R2IABUtil.getAdref(getApplicationContext());
		String gameid = R2IABUtil.getGameid(getApplicationContext());
		// Fresh purchases are marked "n"; notifyOrderOffToSDKServer marks leftover orders "y".
		String missed = "n";
		r2PayResult = new R2PayResult(
				getApplicationContext(),
				SKU_GAS,
				userId,
				gameid,
				cno,
				result.getOrderId(),
				result.getOriginalJson(),
				result.getSignature(),
				adref,
				missed);
		GoogleIabLogger
				.e("notifySDKServerInternalTrack is called, start to send the pay result to the sdk server");
		// The record is written to the database before sending, so if all tries fail it stays
		// there for GoogleIabOrdersHandler to resend; an insert exception is printed and sending
		// still proceeds.
		if (payResultDbHelper != null) {
			GoogleIabLogger
					.e("pay result is saved to db");
			try {
				payResultDbHelper.insertNewPayResult(r2PayResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		new Thread() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				boolean isSuccess = false;
				int times = 3;// 发三次
				// Sends at most three times, stopping at the first success; an exception counts as
				// a failed try.
				while (times > 0) {
					try {
						isSuccess = PayResultSender.notifySdkServer(
								r2PayResult, getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isSuccess) {
						break;
					}
					times--;
				}
				if (isSuccess) {
					GoogleIabLogger
							.e("pay result is successfully sent to the server this time,now delete it from the db");
					// The database record is removed only after a confirmed send, so an unsent
					// result is never lost.
					if (payResultDbHelper != null) {
						try {
							payResultDbHelper.deletePayResult(r2PayResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					GoogleIabLogger
							.e("failed to send pay result to the server this time,now start the sending thread to handle it");
					// The caller already got success on this path, so a failed send is only handed
					// to the background handler.
					GoogleIabOrdersHandler
							.start(getBaseContext());
				}
			}
		}.start();
	}

	private void notifySdkServerExternalTrack(GoogleIabResult result) {
		String adref = R2IABUtil.getAdref(getApplicationContext());
		String gameid = R2IABUtil.getGameid(getApplicationContext());
		String missed = "n";
		r2PayResult = new R2PayResult(
				getApplicationContext(),
				SKU_GAS,
				userId,
				gameid,
				cno,
				result.getOrderId(),
				result.getOriginalJson(),
				result.getSignature(),
				adref,
				missed);
		GoogleIabLogger
				.e("notifySdkServerExternalTrack, start to send the pay result to the sdk server");
		if (payResultDbHelper != null) {
			GoogleIabLogger
					.e("pay result is saved to db");
			try {
				payResultDbHelper.insertNewPayResult(r2PayResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		new Thread() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				// Starts as FAILED, so if every try throws, the loop ends with a failed result.
				NotifyResult notifyResult = NotifyResult.FAILED;
				int times = 3;// 发三次
				while (times > 0) {
					try {
						notifyResult = PayResultSender
								.notifySdkServerFirstTime(r2PayResult,
										getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (notifyResult.isSuccss()) {
						break;
					}
					times--;
				}
				if (notifyResult.isSuccss()) {
					GoogleIabLogger
							.e("pay result is successfully sent to the server this time,now delete it from the db");
					if (payResultDbHelper != null) {
						try {
							payResultDbHelper.deletePayResult(r2PayResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A send can succeed while the reply is not valid; that case gives error -11,
					// and three failed tries give error -12.
					if (notifyResult.isValid()) {
						quitOnSuccess(googlePayResult);
					} else {
						quitOnError(new GoogleIabError(-11,
										"Although pay result is successfully sent to the server this time, response code is not 0 or 1"));
					}
				} else {
					GoogleIabLogger
							.e("failed to send pay result to the server this time,now start the sending thread to handle it");
					// The caller gets the error first, then the handler is started to resend the
					// record still in the database.
					quitOnError(new GoogleIabError(-12,
									"failed to send pay result to the server this time"));
					GoogleIabOrdersHandler.start(getBaseContext());
				}
			}
		}.start();
	}

	private void notifyOrderOffToSDKServer(Purchase purchase) {
		GoogleIabLogger
				.d("notifyOffOrderToSDKServer() is called");
		// Reads the user id and cno from the stored payload rather than from this activity's
		// fields, since the leftover purchase may belong to an earlier order.
		String developerPayload = purchase.getDeveloperPayload();
		GooglePayLoad googlePayLoad = new GooglePayLoad(developerPayload);
		String userid = googlePayLoad.getUserid();
		String cno = googlePayLoad.getCno();
		String adref = R2IABUtil.getAdref(getApplicationContext());
		// Created here if missing, so this method works even when called before onCreate sets it
		// up.
		if (payResultDbHelper == null) {
			payResultDbHelper = new PayResultDbHelper(getApplicationContext());
		}
		// Skips a cno whose result is already stored, so a leftover purchase still queued for
		// sending is not inserted twice.
		if (!payResultDbHelper.exists(cno)) {
			GoogleIabLogger
					.d("notify OffOrder To SDK Server");
			String missed = "y";
			String productId = purchase.getSku();
			String iabOrderId = purchase.getOrderId();
			String originalJson = purchase.getOriginalJson();
			String signature = purchase.getSignature();
			String gameid = R2IABUtil.getGameid(getApplicationContext());
			R2PayResult r2PayResult_orderoff = new R2PayResult(
					getApplicationContext(), 
					productId, 
					userid, 
					gameid, 
					cno, 
					iabOrderId, 
					originalJson, 
					signature, 
					adref, 
					missed);
			// The leftover order's cno is removed from the cno database once its result is queued
			// for sending.
			if (null != cnoDbHelper) {
				cnoDbHelper.deleteCno(cno);
			}
			payResultDbHelper.insertNewPayResult(r2PayResult_orderoff);
			GoogleIabOrdersHandler.start(getApplicationContext());
		}
	}
	
	@Override
	protected void onStart() {
		GoogleIabLogger.e(getClass().getSimpleName()+"-onStart() called");
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		GoogleIabLogger.e(getClass().getSimpleName()+"-onRestart() called");
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		GoogleIabLogger.e(getClass().getSimpleName()+"-onResume() called");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		GoogleIabLogger.e(getClass().getSimpleName()+"-onPause() called");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		GoogleIabLogger.e(getClass().getSimpleName()+"-onStop() called");
		super.onStop();
	}

	@SuppressWarnings({ "static-access", "deprecation" })
	@Override
	protected void onDestroy() {
		GoogleIabLogger.e(getClass().getSimpleName()+"-onDestroy() called");
		if (dialog != null) {
			// Marks the cancel as coming from the program, so the cancel listener does not call
			// quitOnCancel while the activity is being destroyed.
			cancelledByProgram = true;
			dialog.cancel();
			dialog = null;
		}
		super.onDestroy();
	}
}
