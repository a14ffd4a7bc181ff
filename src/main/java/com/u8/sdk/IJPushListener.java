/*
 * Single callback delivering a task id, registered through IJPush.setIJPushListener.
 */
package com.u8.sdk;

public interface IJPushListener {
	void onReceiveTaskId(String taskid);
}
