/*
 * Preloads rewarded ads for one ad space into a first-in first-out queue, shows one after creating
 * a zero-price order through the SDK, and reports each earned reward to the backend.
 * loadVideoAdList is the entry point: a cached ad is shown at once; otherwise every configured
 * unit is loaded and a 30-second timer polls the queue until one arrives. The path is load
 * callbacks, then addVideoAd, then loadVideoFromQueue or showVideoAd, then the create_order
 * callback, then doShowVideoAd, and on reward adRecharge. The order setters (product, role,
 * server, extra) must be called before showing, because showVideoAd and doShowVideoAd read those
 * fields. The timer path reuses the context, dialog and callback stored by the last
 * loadVideoAdList call.
 */
package com.nd.union.component.google.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.gson.Gson;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.DesHelper;
import com.nd.union.util.LogUtils;
import com.nd.union.view.LoadingDialog;
import com.nd.union.view.UnionToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

public class GoogleAdmobModule {

	/**
	 * Path sent with the "post_async" message in adRecharge.
	 */
	protected static final String AD_RECHARGE = "/jsdk/ad/advertRecharge";

	/**
	 * Seconds to wait for a fresh load when no cached ad is available; the timer ticks once per
	 * second.
	 */
	private static final long COUNTER_TIME = 30;
	private Context mContext;
	private LoadingDialog mLoadingDialog;
	/**
	 * Filled by addVideoAd when a load succeeds and drained by getAvailableAd and
	 * loadVideoFromQueue; created lazily, so null means no ad has loaded yet.
	 */
	private Queue<AdInfo> mRewardedAdQueue;

	private CountDownTimer countDownTimer;
	private long timeRemaining;
	private UnionCallback mCallback;
	/**
	 * True while the wait timer runs; in this class it only changes the log text in onAdLoaded.
	 */
	private boolean isTimeIng;
	private String spaceCode;

	private String productId;
	private String roleId;
	private String productName;
	private String description;
	private String serverId;
	private String extra;
	private List<AdInfo> mAdInfoList;
	/**
	 * Minutes a loaded ad may wait in the queue; values of 0 or less disable expiry, and values
	 * above -1 also trigger a reload after an ad fails or is dismissed, so 0 reloads but never
	 * expires, while -1 does neither.
	 */
	private int preloadAdCacheTime;


	public GoogleAdmobModule(String spaceCode, int preloadAdCacheTime) {
		this.spaceCode = spaceCode;
		this.preloadAdCacheTime = preloadAdCacheTime;
	}

	public void setPreloadAdCacheTime(int preloadAdCacheTime) {
		this.preloadAdCacheTime = preloadAdCacheTime;
	}

	/**
	 * Example: with a cache time of 30, the limit is 1,800,000 ms, so an ad created 31 minutes ago
	 * expires and its ad and create time are cleared; a create time of 0 never expires.
	 */
	private boolean isAdExpired(AdInfo adInfo, long currentTime) {
		if (adInfo == null || preloadAdCacheTime <= 0) {
			return false;
		}
		long createTime = adInfo.getCreateTime();
		if (createTime > 0 && (currentTime - createTime) > preloadAdCacheTime * 60 * 1000) {
			adInfo.setRewardedAd(null);
			adInfo.setCreateTime(0);
			return true;
		}
		return false;
	}

	/**
	 * Expired entries are polled and dropped, not put back; the returned ad is removed from the
	 * queue too, so the caller owns it.
	 */
	private AdInfo getAvailableAd(long currentTime) {
		if (mRewardedAdQueue == null || mRewardedAdQueue.isEmpty()) {
			return null;
		}
		AdInfo adInfo = mRewardedAdQueue.poll();
		while (adInfo != null && isAdExpired(adInfo, currentTime)) {
			adInfo = mRewardedAdQueue.poll();
		}
		if (adInfo != null) {
			return adInfo;
		}
		return null;
	}


	/**
	 * With isShowAd false, this only preloads units that hold no ad. When no cached ad exists,
	 * loadAll makes every unit that is not loading reload, even if it already holds an ad.
	 */
	public void loadVideoAdList(Context context, LoadingDialog loadingDialog, boolean isShowAd, UnionCallback callback) {
		boolean loadAll = false;
		if (isShowAd) {
			long currentTime = System.currentTimeMillis();
			AdInfo adInfo = getAvailableAd(currentTime);
			if (adInfo == null) {
				loadAll = true;
				mContext = context;
				mLoadingDialog = loadingDialog;
				mCallback = callback;
				createTimer(COUNTER_TIME);
			} else {
				long createTime = adInfo.getCreateTime();
				long duration = currentTime - createTime;
				// Milliseconds since the ad loaded, passed on as the play-start duration for
				// analytics.
				showVideoAd(context, loadingDialog, adInfo, true, duration, callback);
			}
		}

		if (mAdInfoList != null && !mAdInfoList.isEmpty()) {
			for (AdInfo adInfo : mAdInfoList) {
				if (adInfo.isLoading() || (!loadAll && adInfo.getRewardedAd() != null)) {
					continue;
				}
				LogUtils.d("loadVideoAdList ad unit:" + adInfo.getAdSourceContexId());
				loadSingleAd(context, adInfo);
			}
		}
	}

	/**
	 * The loading flag makes later loadVideoAdList calls skip this unit until one of the two
	 * callbacks clears it.
	 */
	private synchronized void loadSingleAd(Context context, AdInfo adInfo) {
		adInfo.setLoading(true);
		AdRequest adRequest = new AdRequest.Builder().build();
		RewardedAd.load(context, adInfo.getAdSourceContexId(), adRequest, new RewardedAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				String message = "";
				int code = 0;
				if (loadAdError != null) {
					LogUtils.d(loadAdError.toString());
					message = loadAdError.getMessage();
					code = loadAdError.getCode();
				}
				LogUtils.e("onAdLoaded fail ad unit:" + adInfo.getAdSourceContexId() + " and adSpace:"
						+ adInfo.getAdSpaceCode() + "#" + message);
				AnalyticsHelp.uploadLoadFail(context, code, adInfo.getAdSpaceCode(),message);
				adInfo.setLoading(false);
			}

			@Override
			public void onAdLoaded(RewardedAd rewardedAd) {
				if (isTimeIng) {
					LogUtils.d("onAdLoaded success ad unit:" + adInfo.getAdSourceContexId() + " and adSpace:"
							+ adInfo.getAdSpaceCode() + "加载成功");
				} else {
					LogUtils.d("onAdLoaded success ad unit:" + adInfo.getAdSourceContexId() + " and adSpace:"
							+ adInfo.getAdSpaceCode() + "预加载成功");
				}
				adInfo.setLoading(false);
				adInfo.setRewardedAd(rewardedAd);
				// The queued object is the same AdInfo held in mAdInfoList, so clearing its ad
				// later also affects the list entry.
				addVideoAd(adInfo);
				AnalyticsHelp.uploadAdLoadSuccess(context, adInfo.getAdSpaceCode(), adInfo.getCreateTime());
			}
		});
	}

	private synchronized void addVideoAd(AdInfo adInfo) {
		if (mRewardedAdQueue == null) {
			mRewardedAdQueue = new LinkedList<>();
		}
		mRewardedAdQueue.offer(adInfo);
	}

	/**
	 * Returns -2 at once when no ad is held. Otherwise it creates an order whose amount is 0
	 * (price 0 times count 1); only a successful order with a non-null OrderInfo leads to display,
	 * and any other result gives -10.
	 */
	private void showVideoAd(Context context, LoadingDialog loadingDialog, AdInfo adInfo, boolean isAdPlay, long duration, UnionCallback callback) {
		if (adInfo.getRewardedAd() == null) {
			if (callback != null) {
				callback.callback(-2, "rewardedAd is null");
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			return;
		}
		Bundle bundle = new Bundle();
		UnionPayInfo unionPayInfo = new UnionPayInfo();
		unionPayInfo.productId = productId;
		unionPayInfo.productName = productName;
		unionPayInfo.description = description;
		unionPayInfo.extra = extra;
		unionPayInfo.price = 0;
		unionPayInfo.count = 1;
		unionPayInfo.amount = unionPayInfo.price * unionPayInfo.count;
		unionPayInfo.roleId = roleId;
		unionPayInfo.serverId = serverId;

		bundle.putSerializable("payInfo", unionPayInfo);
		UnionGameSDK.sendMessage(context, "create_order", bundle, new UnionCallback<UnionOrderInfo>() {
			@Override
			public void callback(int code, UnionOrderInfo orderInfo) {
				if (code == 0 && orderInfo != null) {
					LogUtils.d("orderid:" + orderInfo.orderId + ";payNotifyUrl:" + orderInfo.payNotifyUrl);
					AnalyticsHelp.uploadCreateOrderSuccess(context, orderInfo.orderId, adInfo.getAdSpaceCode());
					doShowVideoAd(context, loadingDialog, adInfo, orderInfo.orderId, isAdPlay, duration, callback);
				} else {
					UnionToast.showToast(context, getMessage(), Toast.LENGTH_SHORT);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					AnalyticsHelp.uploadCreateOrderFail(context, code, getMessage(), adInfo.getAdSpaceCode());
					if (callback != null) {
						callback.callback(-10, getMessage());
					}
				}
			}
		});
	}

	/**
	 * The JSON of app, user, role, server and order ids is URL-encoded and set as custom data for
	 * AdMob server-side verification, so the reward callback carries the order id.
	 */
	private void doShowVideoAd(Context context, LoadingDialog loadingDialog, AdInfo adInfo, String orderId,
							   boolean isAdPlay, long duration, UnionCallback callback) {
		RewardedAd rewardedAd = adInfo.getRewardedAd();
		String appId = UnionGameSDK.getAppId();
		UnionUserInfo unionUserInfo = UnionGameSDK.getUserInfo();
		// An empty account id is sent when no user info is available.
		String accountId = unionUserInfo != null ? unionUserInfo.accountId : "";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("AppId", appId);
			jsonObject.put("UserId", accountId);
			jsonObject.put("RoleId", roleId);
			jsonObject.put("ServerId", serverId);
			jsonObject.put("OrderId", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String str = jsonObject.toString();
		// The one-argument URLEncoder.encode uses the platform default charset.
		String customData = URLEncoder.encode(str);
		ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
				.setCustomData(customData)
				.build();
		rewardedAd.setServerSideVerificationOptions(options);
		rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdShowedFullScreenContent() {
				LogUtils.d("onAdShowedFullScreenContent ad unit:" + adInfo.getAdSourceContexId());
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				String errorMsg = "";
				if (adError != null) {
					errorMsg = adError.getMessage();
				}
				callback.callback(-2, "onAdFailedToShowFullScreenContent adError:" + errorMsg);
				LogUtils.d("onAdFailedToShowFullScreenContent ad unit:" + adInfo.getAdSourceContexId());
				AnalyticsHelp.uploadPlayFailed(context, orderId, adInfo.getAdSpaceCode(), errorMsg);
				// A failed show starts a new preload round only when the cache time is above -1.
				if (preloadAdCacheTime > -1) {
					// 广告没有展示成功,加载新一轮
					loadVideoAdList(context, null, false, null);
				}


			}

			@Override
			public void onAdDismissedFullScreenContent() {
				LogUtils.d("onAdDismissedFullScreenContent ad unit:" + adInfo.getAdSourceContexId());
				if (preloadAdCacheTime > -1) {
					// 广告消失后,加载新一轮
					loadVideoAdList(context, null, false, null);
				}
			}
		});
		// The context must be an Activity, because of this cast.
		rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
			@Override
			public void onUserEarnedReward(RewardItem rewardItem) {
				LogUtils.d("onUserEarnedReward" + adInfo.getAdSourceContexId());
				// The reward item is set only so that Gson includes it in adInfoStr. The ad is
				// then cleared so this AdInfo is not shown again and the next loadVideoAdList
				// reloads it.
				adInfo.setRewardItem(rewardItem);
				Gson gson = new Gson();
				String adInfoStr = gson.toJson(adInfo);
				adInfo.setRewardedAd(null);
				adInfo.setRewardItem(null);
				// A null reward reports code 10 with the plain serialized AdInfo and skips the
				// recharge.
				if (rewardItem == null) {
					AnalyticsHelp.uploadPlayFinish(context, orderId, adInfo.getAdSpaceCode());
					callback.callback(10, adInfoStr);
					return;
				}
				int rewardAmount = 0;
				String rewardType = null;
				// If adding the reward fields throws, adInfoStr keeps its plain Gson form.
				try {
					rewardAmount = rewardItem.getAmount();
					rewardType = rewardItem.getType();
					JSONObject jsonObject = new JSONObject(adInfoStr);
					jsonObject.put("rewardAmount",rewardAmount);
					jsonObject.put("rewardType",rewardType);
					jsonObject.put("adSource", MediumManager.parseAdSource(rewardedAd));
					jsonObject.put("orderId",orderId);
					adInfoStr = jsonObject.toString();
				} catch (Exception e) {
				}
				LogUtils.d("adRecharge " + adInfo.getAdSourceContexId());
				AnalyticsHelp.uploadPlayFinishWithAward(context, orderId, adInfo.getAdSpaceCode());
				adRecharge(context, accountId, serverId, orderId, productId, callback, adInfoStr);
			}
		});

		// These run right after show() is called, before any full-screen callback: 16 means a
		// cached ad was used, and 13 means the ad was picked after waiting.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (callback != null) {
			if (isAdPlay) {
				callback.callback(16, null);
			} else {
				callback.callback(13, null);
			}
		}
		AnalyticsHelp.uploadPlayStart(context, adInfo.getAdSpaceCode(), isAdPlay, duration);
	}

	/**
	 * Builds the ids plus a Unix-seconds timestamp, DES-encrypts the JSON into "info", and posts
	 * it to AD_RECHARGE. Success gives 9 with adInfoStr. Failure gives -9 and a toast, and records
	 * an OrderInfo with NotificationOrderHandle.
	 */
	private void adRecharge(Context context, String accountId, String serverId, String orderId, String productId,
							UnionCallback callback, String adInfoStr) {
		String appid = UnionGameSDK.getAppId();
		String platformId = UnionGameSDK.getPlatformId();
		long timeSpan = System.currentTimeMillis() / 1000;

		Map<String, Object> params = new HashMap<>();
		params.put("appId", appid);
		params.put("platformId", platformId);
		params.put("accountId", accountId);
		params.put("serverId", serverId);
		params.put("orderId", orderId);
		params.put("productId", productId);
		params.put("timeSpan", String.valueOf(timeSpan));
		JSONObject jsonObject = new JSONObject(params);
		String jsonStr = jsonObject.toString();
		params.clear();

		Bundle param = new Bundle();
		try {
			// If encryption throws, "info" is absent but the request is still sent.
			param.putString("info", DesHelper.encrypt(jsonStr, new String(DesHelper.des_key)));
		} catch (Exception e) {
		}

		Bundle msg = new Bundle();
		msg.putString("path", AD_RECHARGE);
		msg.putBoolean("isNewApi", true);
		msg.putBundle("param", param);

		new LoadingDialog.Builder(context).setCancelable(false).setCancelOutside(false);
		UnionGameSDK.sendMessage(context, "post_async", msg, new UnionCallback<String>() {
			@Override
			public void callback(int code, String data) {
				if (code == 0) {
					LogUtils.d("adRecharge SUCCESS");
					AnalyticsHelp.uploadAdRechargeSuccess(context, adInfoStr);
					callback.callback(9, adInfoStr);
				} else {
					if (callback != null) {
						callback.callback(-9, getMessage());
					}
					LogUtils.d("adRecharge fail");
					UnionToast.showToast(context, getMessage());
					LogUtils.d("adRecharge fail");
					AnalyticsHelp.uploadAdRechargeFail(context, adInfoStr, code, getMessage());
					OrderInfo info = new OrderInfo();
					info.setAccountId(accountId);
					info.setAppId(UnionGameSDK.getAppId());
					info.setPlatformId(UnionGameSDK.getPlatformId());
					info.setServerId(serverId);
					info.setOrderId(orderId);
					info.setProductId(productId);
					info.setAdInfoStr(adInfoStr);
					NotificationOrderHandle.getInstance().insert(context, info);
				}
			}
		});
	}

	/**
	 * Any previous timer is cancelled first. Each tick stores the whole seconds left, rounded up
	 * (for example, 29,400 ms gives 29 + 1 = 30), and ends the wait as soon as the queue is
	 * non-empty. onFinish hands over to loadVideoFromQueue whether or not an ad arrived.
	 */
	private void createTimer(long second) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		timeRemaining = 0;
		isTimeIng = true;
		countDownTimer = new CountDownTimer(second * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeRemaining = millisUntilFinished / 1000 + 1;
				if (mRewardedAdQueue != null && !mRewardedAdQueue.isEmpty()) {
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					timeRemaining = 0;
					isTimeIng = false;
					loadVideoFromQueue(mContext, mLoadingDialog, mCallback);
				}
			}

			@Override
			public void onFinish() {
				isTimeIng = false;
				loadVideoFromQueue(mContext, mLoadingDialog, mCallback);
			}
		}.start();

	}

	public String getSpaceCode() {
		return spaceCode;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public List<AdInfo> getAdInfoList() {
		return mAdInfoList;
	}

	public void setAdInfoList(List<AdInfo> mAdInfoList) {
		this.mAdInfoList = mAdInfoList;
	}

	/**
	 * Creates the list on first use; duplicates are not checked.
	 */
	public void addAdInfo(AdInfo adInfo) {
		if (mAdInfoList == null) {
			mAdInfoList = new ArrayList<>();
		}
		mAdInfoList.add(adInfo);
	}


	/**
	 * Polls without an expiry check. An empty queue reports -8 and logs a play failure for the
	 * whole ad space.
	 */
	private synchronized void loadVideoFromQueue(Context context, LoadingDialog loadingDialog, UnionCallback callback) {
		if (mRewardedAdQueue == null || mRewardedAdQueue.isEmpty()) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			callback.callback(-8, "no load success ad");
			AnalyticsHelp.uploadPlayFailed(context,spaceCode,"no load success ad");
		} else {
			AdInfo adInfo = mRewardedAdQueue.poll();
			showVideoAd(context, loadingDialog, adInfo, false, 0, callback);
		}
	}

	/**
	 * Checks the configured ad units, not whether any ad has loaded.
	 */
	public boolean isAdEmpty() {
		return (mAdInfoList == null || mAdInfoList.isEmpty());
	}

}
