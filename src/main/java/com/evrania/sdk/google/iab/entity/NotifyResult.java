/*
 * Two-flag outcome of reporting a pay result.
 */
package com.evrania.sdk.google.iab.entity;

/**
 * How a pay result report went: sent means the server answered; valid means it accepted the
 * result (code "0", or "1" for one it already had).
 */
public class NotifyResult {

	/**
	 * Shared instance for the case of no reply at all: neither sent nor valid.
	 */
	public static final NotifyResult FAILED = new NotifyResult(false, false);

	private final boolean sent;
	private final boolean valid;

	public NotifyResult(boolean sent, boolean valid) {
		this.sent = sent;
		this.valid = valid;
	}

	/**
	 * Returns the sent flag, which is true whenever the server replied, whatever the code.
	 */
	public boolean isSuccss() {
		return sent;
	}

	public boolean isValid() {
		return valid;
	}
}
