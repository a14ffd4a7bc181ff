/*
 * Single callback carrying a data string on success.
 */
package com.u8.sdk;

public interface IMagicWindowListener {
	public void onSuccess(String data);
}
