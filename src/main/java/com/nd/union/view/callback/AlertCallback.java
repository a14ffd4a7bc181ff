package com.nd.union.view.callback;

/**
 * Callbacks a dialog uses to confirm and to ask whether it may close.
 */
public interface AlertCallback {

	/**
	 * Confirm to the alertdialog
	 */
	public void confirm();

	/**
	 * @return If the alertDialog can close
	 */
	public boolean closable();
}
