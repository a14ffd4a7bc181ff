/*
 * Single callback passing a text string and a uuid, named onSpeekCallback.
 */
package com.u8.sdk;

public interface IXfCallback {
	void onSpeekCallback(String text, String uuid);
}
