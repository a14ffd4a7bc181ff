/*
 * Describes one rewarded-ad slot: its configured identifiers and sort position, plus the runtime
 * state of the RewardedAd loaded for it, the reward, a loading flag and the time the ad was
 * attached. The runtime fields are marked transient, so any serialization that honors that
 * modifier carries only the configuration. Attaching an ad through setRewardedAd also stamps its
 * creation time, so the ad and its timestamp stay paired unless setCreateTime later overrides the
 * stamp.
 */
package com.nd.union.component.google.admob;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdInfo {
    // 广告位
    private String adSpaceCode;
    // 广告名称
    private String adName;
    // 广告对应Admob广告位ID
    private String adSourceId;
    // adSourceId对应上下文ID
    private String adSourceContexId;
    // 广告位排序
    private int adSortIndex;
    //加载的激励视频广告
    private transient RewardedAd mRewardedAd;
    //激励视频广告奖励
    private transient RewardItem mRewardItem;
    //是否处于加载状态
    private transient boolean isLoading;
    //创建时间
    private transient long createTime;

    public String getAdSpaceCode() {
        return adSpaceCode;
    }

    public void setAdSpaceCode(String adSpaceCode) {
        this.adSpaceCode = adSpaceCode;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getAdSourceContexId() {
        return adSourceContexId;
    }

    public void setAdSourceContexId(String adSourceContexId) {
        this.adSourceContexId = adSourceContexId;
    }

    public int getAdSortIndex() {
        return adSortIndex;
    }

    public void setAdSortIndex(int adSortIndex) {
        this.adSortIndex = adSortIndex;
    }

    public RewardedAd getRewardedAd() {
        return mRewardedAd;
    }

    public void setRewardedAd(RewardedAd rewardedAd) {
        mRewardedAd = rewardedAd;
        // Stamped on every call, even when the ad is null, so createTime marks the last attach
        // rather than the first load; call setCreateTime afterwards to keep an earlier value.
        this.createTime = System.currentTimeMillis();
    }

    public RewardItem getRewardItem() {
        return mRewardItem;
    }

    public void setRewardItem(RewardItem rewardItem) {
        mRewardItem = rewardItem;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
