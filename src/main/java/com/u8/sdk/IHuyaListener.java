/*
 * Single result callback with a code, a success flag and a string parameter.
 */
package com.u8.sdk;

public interface IHuyaListener {
	void onHuyaCallback(int realcode,boolean isSuccess,String param);  //isSuccess 是指是否调用成功
}
