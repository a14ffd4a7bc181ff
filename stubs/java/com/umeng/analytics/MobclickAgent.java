// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK): keeps every event it is given
// in memory, in order, and logs it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.social.UMPlatformData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class MobclickAgent {

    private static final String TAG = "Umeng";

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    /** One kept event: its id and its values (a label is kept under "label"). */
    public static class Event {
        public final String id;
        public final Map<String, String> values;

        Event(String id, Map<String, String> values) {
            this.id = id;
            this.values = values;
        }

        @Override
        public String toString() {
            return id + " " + values;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    protected static void keep(String id, Map<String, String> values) {
        Event event = new Event(id, values == null ? new HashMap<String, String>() : new HashMap<String, String>(values));
        events.add(event);
        Log.i(TAG, "event " + event);
    }

    /**
     * Does nothing here; Umeng switches between its normal and game statistics modes.
     */
    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onKillProcess(Context context) {
        // Umeng saves its unsent statistics before the process ends; here this only becomes one
        // more kept event.
        keep("__kill_process", null);
    }

    public static void onEvent(Context context, String eventId) {
        keep(eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("label", label);
        keep(eventId, values);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        keep(eventId, map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Map<String, String> values = map == null ? new HashMap<String, String>() : new HashMap<String, String>(map);
        values.put("__ct__", String.valueOf(value));
        keep(eventId, values);
    }

    /**
     * Ignored; Umeng reads the GPU vendor and renderer from it.
     */
    public static void setOpenGLContext(GL10 gl) {
    }

    public static void onSocialEvent(Context context, UMPlatformData platform) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("platform", platform.getMeida().name());
        values.put("usid", platform.getUsid());
        values.put("gender", platform.getGender() == null ? "" : platform.getGender().name());
        keep("__social", values);
    }

    /** Test side: the events kept so far, oldest first (what the SDK would have sent). */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<Event>(events);
        }
    }
}
