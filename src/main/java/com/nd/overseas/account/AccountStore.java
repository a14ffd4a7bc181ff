/*
 * Holds saved accounts in memory as an ordered Vector (newest first) plus a name-keyed map. It
 * mirrors both to a private app file. The constructor loads the file; save rewrites the whole file
 * from the list. Every add or remove keeps the two collections in step and then re-marks the
 * current account.
 */
package com.nd.overseas.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.internal.NdSdkCore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountStore {
    private static final String logTag = "b";

    /**
     * Index 0 is the newest account; getList2 exposes this same object to callers.
     */
    private Vector<Account> accounts = new Vector<Account>();
    /**
     * Accounts with an empty name sit only in the list, never in this map.
     */
    private Map<String, Account> accountsByName = new ConcurrentHashMap<String, Account>();

    AccountStore(Context context) {
        load(context);
    }

    /**
     * Debug and release builds read and write separate files, so accounts saved under one mode are
     * not seen in the other.
     */
    private String getPrefsName() {
        return NdSdkCore.getInstance().getAppInfo().isDebug() ? "nd_pref_account_debug" : "nd_pref_account_release";
    }

    /**
     * Clears every flag, then marks the first account holding the highest count. Example: counts
     * 3, 5, 5 mark only the second entry. An empty list marks nothing.
     */
    private void refreshCurrent() {
        int count = 0;
        for (Account account : accounts) {
            account.setCurrent(false);
            count = Math.max(count, account.getCount());
        }
        for (Account account : accounts) {
            if(account.getCount() == count){
                account.setCurrent(true);
                break;
            }
        }

    }

    /**
     * The "array" key must match what fromJson reads back.
     */
    private JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Account account : accounts)
            array.put(account.toJson());

        JSONObject data = new JSONObject();
        data.put("array", array);
        return data;
    }

    /**
     * 保存数据
     */
    void save(Context context) {
        // Overwrites the file completely each time. Any exception is swallowed, so the in-memory
        // list can differ from disk without notice.
        try {
            Log.d(logTag, "save begin");
            JSONObject json = toJson();
            String content = json.toString();

            Log.d(logTag, "save:" + content);
            FileOutputStream os = context.openFileOutput(getPrefsName(), Context.MODE_PRIVATE);
            os.write(content.getBytes("UTF-8"));
            os.close();
            Log.d(logTag, "save success");

        } catch (Exception ex) {
        }
    }

    private void load(Context context) {
        try {
            // Clearing first means a missing or unreadable file, as on first run, leaves an empty
            // store because the exception is swallowed.
            accounts.clear();
            accountsByName.clear();

            FileInputStream os = context.openFileInput(getPrefsName());
            String content =  readStream(os);
            Log.d(logTag, "load:" + content);
            os.close();

            fromJson(new JSONObject(content));

        } catch (Exception ex) {
        }
    }

    /**
     * Returns the live Vector, not a copy, so callers see later changes and must not remove from
     * it while iterating.
     */
    List<Account> getList2() {
        Log.d(logTag, "getList()");
        if (accounts != null)
            for (Account account : accounts) {
                Log.d(logTag, "getList:" + account.getName());
            }

        return accounts;
    }

    /**
     * A null name returns null without touching the map.
     */
    Account findByName(String name) {
        return accountsByName != null && null != name ? accountsByName.get(name) : null;
    }

    /**
     * An unknown name turns into remove(null), which returns false.
     */
    boolean removeByName(String name) {
        return remove(findByName(name));
    }

    /**
     * Account does not override equals, so the list removal matches by reference; refreshCurrent
     * runs even when nothing was removed.
     */
    boolean remove(Account account) {
        if (account == null) {
            return false;
        } else {
            Log.d(logTag, "remove:" + account.getName());

            accountsByName.remove(account.getName());
            boolean result = accounts.remove(account);

            refreshCurrent();

            return result;
        }
    }

    /**
     * Rejects an empty name. Otherwise it replaces any account with the same name, inserts the new
     * one at the front, and trims from the tail. Example: 10 stored plus a new name gives 11, so
     * the oldest is removed from both the list and the map.
     */
    boolean add(Account account) {
        if (account == null || TextUtils.isEmpty(account.getName())) {
            return false;
        } else {
            Log.d(logTag, "add:" + account.getName());

            Account old = findByName(account.getName());
            if (old != null) {
                accounts.remove(old);
            }

            accounts.add(0, account);
            accountsByName.put(account.getName(), account);

            // 清理多余的
            while (accounts.size() > AccountManager.getMaxAccounts()) {
                Account tail = accounts.remove(accounts.size() - 1);
                if (tail != null) {
                    accountsByName.remove(tail.getName());
                }
            }

            refreshCurrent();

            return true;
        }
    }

    /**
     * Without an "array" key nothing loads and refreshCurrent is skipped. The sort restores
     * newest-first order by timestamp: 100, 300, 200 become 300, 200, 100. Collections.sort is
     * stable, so entries with equal timestamps keep their file order.
     */
    private void fromJson(JSONObject data) throws JSONException {
        JSONArray array = data.optJSONArray("array");
        if (array == null) {
            return;
        }

        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.getJSONObject(i);
            Account user = new Account(obj);

            accounts.add(user);
            if (!TextUtils.isEmpty(user.getName())) {
                accountsByName.put(user.getName(), user);
            }
        }

        Collections.sort(accounts, new Comparator<Account>() {

            @Override
            public int compare(Account left, Account right) {
                long leftTimestamp = left.getTimestamp();
                long rightTimestamp = right.getTimestamp();
                if (leftTimestamp == rightTimestamp) {
                    return 0;
                }
                else if ((rightTimestamp - leftTimestamp) > 0) {
                    return 1;
                }
                else {
                    return -1;
                }
            }
        });

        refreshCurrent();
    }

    /**
     * Reads into a buffer that grows by 1024 bytes whenever it fills. Example: a 2500-byte file
     * fills 1024, grows to 2048, fills, grows to 3072, reads 452 more, then hits end of stream. It
     * decodes as UTF-8 to match save.
     */
    private static String readStream(InputStream is) throws IOException {
        byte[] buffer = new byte[1024];
        int totalRead = 0;
        for (; ; ) {
            int bytesRead = is.read(buffer, totalRead, buffer.length - totalRead);
            if (bytesRead == -1) {
                break;
            }

            totalRead += bytesRead;
            if (buffer.length == totalRead) {
                byte[] temp = new byte[buffer.length + 1024];
                System.arraycopy(buffer, 0, temp, 0, buffer.length);
                buffer = temp;
            }
        }

        return new String(buffer, 0, totalRead, "UTF-8");
    }
}
