/*
 * Task-id callback for IGetuiR2; same shape as IGetuiListener but a distinct type.
 */
package com.u8.sdk;

public interface IGetuiR2Listener {
	void onReceiveTaskId(String taskid);
}
