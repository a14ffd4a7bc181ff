package com.u8.sdk;

/**
 * 视频录制异步回调接口
 */
public interface ICsRecordCallback {

    //视频录制失败
    public void onRecordFailure(String result);

    //视频录制成功
    public void onRecordSuccess();

    //视频录制离线
    public void recordOffline();

}
