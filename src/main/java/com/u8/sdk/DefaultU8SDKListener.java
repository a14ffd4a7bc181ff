/*
 * Gives an empty body for each listener callback it declares, so a caller can extend it and
 * override only the results it needs. Both switch-account overloads are empty here as well.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public class DefaultU8SDKListener implements IU8SDKListener{
    @Override
    public void onInitResult(InitResult initResult) {
    }

    @Override
    public void onLoginResult(String s) {
    }

    @Override
    public void onAuthResult(UToken uToken) {
    }

    @Override
    public void onPayResult(PayResult payResult) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onGetUserProfile(String s) {
    }

    @Override
    public void onResult(int i, String s) {
    }

    @Override
    public void onSwitchAccount() {
    }

    @Override
    public void onSwitchAccount(String s) {
    }

}
