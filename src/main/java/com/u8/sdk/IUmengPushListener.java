/*
 * Single callback whose parameter is named streamId, unlike the other listeners' taskid.
 */
package com.u8.sdk;

public interface IUmengPushListener {
	void onReceiveTaskId(String streamId);
}
