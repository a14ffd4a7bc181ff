/*
 * Keeps one saved login record and converts it to and from the JSON form that AccountStore writes
 * to disk. The JSON constructor and toJson are inverse paths. Id, name and sign pass through DES
 * encryption and hex encoding. The other fields are stored as plain values. The current flag is
 * never serialized; the store recomputes it after each load or change.
 */
package com.nd.overseas.account;

import android.text.TextUtils;

import com.nd.overseas.util.serect.DesCipher;
import com.nd.overseas.util.serect.HexUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
    /**
     * Set only from outside, by AccountStore.refreshCurrent; toJson does not write it and the JSON
     * constructor does not read it.
     */
    private boolean current;

    private String name;

    private String id;

    private String nick;

    private String sign;

    /**
     * Callers treat 1 as a listed local account, 2 as a platform-bound account removable by
     * platform, 0 as a guest account, and -1 for accounts built from saved prefs.
     */
    private int accountType;

    private int platform;

    private long timestamp;

    /**
     * Usage counter; getDefaultAccount increments it, and the store marks the account with the
     * highest count as current.
     */
    private int count;

    public Account(String name, String sign) {
        this.name = name;
        this.sign = sign;
    }

    public int getAccountType() {
        return this.accountType;
    }

    public int getCount() {
        return this.count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return this.nick;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return this.sign;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isCurrent() {
        return this.current;
    }

    /**
     * A null or empty id, name or sign becomes "" rather than a missing key, so a round trip turns
     * null into "".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject proxy = new JSONObject();
        proxy.put("id", encrypt(this.id));
        proxy.put("name", encrypt(this.name));
        proxy.put("sign", encrypt(this.sign));
        proxy.put("nick", this.nick);
        proxy.put("accountType", this.accountType);
        proxy.put("platform", this.platform);
        proxy.put("timestamp", this.timestamp);
        proxy.put("count", this.count);

        return proxy;
    }

    @Override
    public String toString() {
        return "Account{id:" + this.id + ",name:" + this.name + ",sign:" + this.sign + ",nick:" + this.nick + ",accountType:" + this.accountType + "," +
                "platform:" + this.platform + ",timestamp:" + this.timestamp + ",count:" + this.count + "}";
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return this.name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getPlatform() {
        return this.platform;
    }

    /**
     * The bytes come from the platform default charset, which matches the plain new String in
     * decrypt. A cipher failure is only printed, and the field is saved as "", so data can be lost
     * silently.
     */
    private static String encrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            DesCipher des = newCipher();

            try {
                byte[] iE = des.encrypt(content.getBytes());
                return HexUtil.bytesToHex(iE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * Missing keys fall back to "" or 0. The timestamp fallback reads this.timestamp, which is
     * still 0 here because no assignment has run yet.
     */
    public Account(JSONObject json) {
        this.name = decrypt(json.optString("name", ""));
        this.id = decrypt(json.optString("id", ""));
        this.sign = decrypt(json.optString("sign", ""));
        this.nick = json.optString("nick", "");
        this.accountType = json.optInt("accountType", 0);
        this.platform = json.optInt("platform", 0);
        this.timestamp = json.optLong("timestamp", this.timestamp);
        this.count = json.optInt("count", 0);
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * Empty input or any decode or decrypt failure yields "", so an account written with a
     * different key loads with empty name, id and sign.
     */
    private static String decrypt(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            DesCipher des = newCipher();
            try {
                return new String(des.decrypt(HexUtil.hexToBytes(string)));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * A new cipher is made per call, always from the same key string; changing that key makes
     * every previously saved file unreadable.
     */
    private static DesCipher newCipher() {
        return new DesCipher("CIPHER_KEY_PLACEHOLDER");
    }
}
