// Stand-in for the VK Android SDK (com.vk.api.sdk.utils.VKUtils; AAR, not on Maven Central).
package com.vk.api.sdk.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class VKUtils {
    /**
     * "a=1&b=2" to a map; null for null.
     */
    public static Map<String, String> explodeQueryString(String query) {
        if (query == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(Uri.decode(pair), "");
            } else {
                map.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}
