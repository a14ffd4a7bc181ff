/*
 * Gives static access to a single lazily created AccountStore. It adds, removes and queries saved
 * accounts, and filters the list for login screens. Each add or remove writes the store to disk at
 * once. The list filters take entries in store order, which is newest first, and stop at 10, the
 * same cap the store uses when trimming.
 */
package com.nd.overseas.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {
    private static final String logTag = "c";
    /**
     * Created on first use with whatever Context arrives first; later calls reuse it and pass
     * their Context only for saving.
     */
    private static AccountStore store;

    public AccountManager() {
    }

    /**
     * Null is rejected here; the store also rejects an account with an empty name, and in that
     * case nothing is saved.
     */
    public static boolean addAccount(Context context, Account user) {
        if (user == null) {
            return false;
        } else {
            AccountStore store = getStore(context);
            boolean result = store.add(user);
            if (result) {
                store.save(context);
            }

            return result;
        }
    }

    /**
     * The argument is matched against account names in the store's name map, not against nick.
     */
    public static Account getAccount(Context context, String nick) {
        AccountStore s = getStore(context);
        return s.findByName(nick);
    }

    /**
     * Keeps only type 1 accounts that have a name, and only the first 10. The log reports the
     * unfiltered count, not the size returned.
     */
    public static List<Account> getLocalAccounts(Context context) {
        List<Account> originAccounts = getStore(context).getList2();
        int count = originAccounts.size();

        List<Account> newAccounts = new ArrayList();
        if (count <= 0) {
            Log.d(logTag, "local account size:" + count);
            return newAccounts;
        } else {
            for (int i = 0; i < count; ++i) {
                Account account = originAccounts.get(i);
                if (account.getAccountType() == 1 && !TextUtils.isEmpty(account.getName())) {
                    if (newAccounts.size() < 10) {
                        newAccounts.add(account);
                    }
                }
            }

            Log.d(logTag, "local account size:" + count);
            return newAccounts;
        }
    }

    private static AccountStore getStore(Context context) {
        if (store == null) {
            store = new AccountStore(context);
        }

        return store;
    }

    /**
     * True as soon as any stored account has a non-empty name, nick and sign; an empty store gives
     * false.
     */
    public static boolean hasSavedAccount(Context context) {
        List<Account> accounts = getStore(context).getList2();

        for (Account account : accounts) {
            if (!TextUtils.isEmpty(account.getName()) && !TextUtils.isEmpty(account.getNick()) && !TextUtils.isEmpty(account.getSign())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs both the auto token and the user name from UserPrefs, otherwise null. With an empty
     * store, the method builds an account from the prefs (token as sign, type -1, timestamp now,
     * count plus one) and returns it without adding it to the store. Otherwise it returns the
     * newest stored account. It returns null instead when that account lacks a sign or a name,
     * unless guest login is shown and the account type is 0.
     */
    public static Account getDefaultAccount(Context context) {
        String token = UserPrefs.getAutoToken(context);
        String name = UserPrefs.getUserName(context);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(name)) {
            List<Account> accounts = getStore(context).getList2();

            Account account;
            if (accounts.isEmpty()) {
                account = getAccount(context, name);
                if (null == account) {
                    account = new Account(name, token);
                } else {
                    account.setSign(token);
                }

                account.setTimestamp(System.currentTimeMillis());
                account.setAccountType(-1);
                account.setCount(account.getCount() + 1);
                return account;
            } else {
                account = accounts.get(0);
                if ((!NdSdkCore.getInstance().getAppInfo().isShowGuestLogin() || account.getAccountType() != 0) && (TextUtils.isEmpty(account.getSign()) || TextUtils.isEmpty(account.getName()))) {
                    return null;
                } else {
                    return account;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns true for any non-empty name, even when no account matched, and saves in either case.
     */
    public static boolean removeAccount(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            AccountStore store = getStore(context);
            store.removeByName(name);
            store.save(context);
            return true;
        }
    }

    /**
     * Matches accountType 2 together with the given platform value. Matches are collected first
     * because the store hands out its live Vector, and removing while iterating it would throw
     * ConcurrentModificationException.
     */
    public static boolean removeAccountsByType(Context context, int platform) {
        AccountStore store = getStore(context);
        List<Account> originAccounts = store.getList2();
        List<Account> accounts = new ArrayList<Account>();

        for (Account account : originAccounts) {
            if (account != null && account.getAccountType() == 2 && account.getPlatform() == platform){
                accounts.add(account);
            }
        }

        for (Account account : accounts){
            store.remove(account);
        }

        store.save(context);

        return true;
    }

    /**
     * Requires a name and a sign; guest accounts (type 0) are kept only when the app shows guest
     * login; the result holds at most 10.
     */
    public static List<Account> getAvailableAccounts(Context context) {
        List<Account> accounts = getStore(context).getList2();
        List<Account> resultAccounts = new ArrayList();
        int count = accounts.size();

        for (int i = 0; i < count; ++i) {
            Account account = accounts.get(i);
            if (!TextUtils.isEmpty(account.getName()) && !TextUtils.isEmpty(account.getSign())) {
                if (account.getAccountType() != 0 || NdSdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
                    if (resultAccounts.size() < 10) {
                        resultAccounts.add(account);
                    }
                }
            }
        }

        return resultAccounts;
    }

    /**
     * AccountStore.add trims to this value, while the list filters above hard-code the same 10, so
     * all of them must change together.
     */
    static int getMaxAccounts() {
        return 10;
    }
}
