/*
 * Contract for the saved-account login list, switching between the list, the auto-login view and a
 * selected Account.
 */
package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.account.Account;

public interface LoginListView extends BaseView {

    void initView();


    void showLoginList();

    void showAutoLoginView();

    void hideAutoLoginView();

    void showSelectAccount(Account account);

}
