/*
 * Single callback delivering a task id; IGetui.setGetuiListener accepts it.
 */
package com.u8.sdk;

public interface IGetuiListener {
	void onReceiveTaskId(String taskid);
}
