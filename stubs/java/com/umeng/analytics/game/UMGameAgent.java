// Stand-in for com.umeng.analytics.game.UMGameAgent (Umeng game analytics SDK): keeps the player's
// level and the game events in memory (through MobclickAgent's event list).
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMGameAgent extends MobclickAgent {

    private static int playerLevel;

    public static void init(Context context) {
    }

    /**
     * Does nothing in this stub, unlike the Umeng SDK, where onResume and onPause mark the start
     * and end of a session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onProfileSignIn(String provider, String puid) {
    }

    public static void onProfileSignOff() {
    }

    public static void setPlayerLevel(int level) {
        playerLevel = level;
    }

    public static void startLevel(String level) {
        keep("__start_level", one("level", level));
    }

    public static void failLevel(String level) {
        keep("__fail_level", one("level", level));
    }

    public static void finishLevel(String level) {
        keep("__finish_level", one("level", level));
    }

    public static void pay(double money, double coin, int source) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("cash", String.valueOf(money));
        values.put("coin", String.valueOf(coin));
        values.put("source", String.valueOf(source));
        keep("__pay", values);
    }

    private static Map<String, String> one(String key, String value) {
        Map<String, String> values = new HashMap<String, String>();
        values.put(key, value);
        values.put("user_level", String.valueOf(playerLevel));
        return values;
    }
}
