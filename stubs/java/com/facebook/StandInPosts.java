// Part of the Facebook SDK stand-in (not SDK API): posts and game requests kept by the Graph stand-in.
package com.facebook;

import java.util.List;

public final class StandInPosts {

    private StandInPosts() {
    }

    public static String post(String userId) {
        return GraphRequest.addPost(userId);
    }

    public static String request(String fromId, List<String> to, String message, String data) {
        return GraphRequest.addRequest(fromId, to, message, data);
    }
}
