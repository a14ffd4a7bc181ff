/*
 * Acceleration plugin type 25: start with an id, stop, and an INetWorkKitListener.
 */
package com.u8.sdk;

public interface INetWorkKit extends IPlugin {
    int PLUGIN_TYPE = 25;
    //初始化
    void startAcceleration(String ID);
    //设置回调
    void setNetWorkKitListener(INetWorkKitListener netWorkKitListener);
    //停止加速
    void stopAcceleration();

}
