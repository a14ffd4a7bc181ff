/*
 * Gives IUser implementations empty versions of three calls, so subclasses implement only the
 * rest.
 */
package com.u8.sdk;

/**
 * Empty bodies for the IUser calls that the user plugin (UnionOverseasSDKUser) does not implement.
 */
public abstract class U8UserAdapter implements IUser {

	@Override
	public void bindGuestAccount() {
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public void getAdvParams() {
	}
}
