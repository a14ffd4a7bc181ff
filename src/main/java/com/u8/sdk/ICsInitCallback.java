package com.u8.sdk;

/**
 * 初始化客服组件回调接口
 */
public interface ICsInitCallback {

    //语音下载进度，progress:当前已下载进度，totallen:语音包总的大小；单位：byte
    public void onPlayProgress(int progress,int totallen);

    //语音初始化成功
    public void onPlayInitSucc();

    //语音初始化失败
    public void onPlayInitFail();

    //视频下载进度，current:当前已下载进度，total:视频包总的大小，单位：byte
    public void onRecordProgress(int current,int total);

    //视频初始化成功
    public void onRecordInitSucc();

    //视频初始化失败
    public void onRecordInitFail();

}
