// Stand-in for the Facebook SDK's com.facebook.GraphRequest (AAR, not on Maven Central).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A Graph API call, answered by an in-memory stand-in of the Graph: the users who logged in,
 * the game requests sent through GameRequestDialog and the posts made through ShareApi.
 * Paths: GET /me, /me/friends, /me/invitable_friends, /me/apprequests, /me/picture (with
 * redirect=false: data.url on the stand-in picture of the user); the friends lists hold the other
 * users who logged in (id, name, picture); POST /me/feed;
 * DELETE /{requestId}_{userId}. A call without a live token fails as the Graph does.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final Map<String, String> USER_NAMES = new HashMap<String, String>();
    private static final List<JSONObject> REQUESTS = new ArrayList<JSONObject>();
    private static int nextId = 1;

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this(accessToken, graphPath, parameters, httpMethod);
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        GraphRequest request = new GraphRequest(accessToken, graphPath, null, HttpMethod.GET);
        request.callback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphResponse executeAndWait() {
        synchronized (GraphRequest.class) {
            return answer();
        }
    }

    public void executeAsync() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = executeAndWait();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }).start();
    }

    static synchronized void addUser(String userId, String name) {
        USER_NAMES.put(userId, name);
    }

    static synchronized String addRequest(String fromId, List<String> to, String message, String data) {
        try {
            String requestId = String.valueOf(nextId++);
            for (String recipient : to) {
                JSONObject request = new JSONObject();
                request.put("id", requestId + "_" + recipient);
                request.put("message", message);
                request.put("data", data == null ? "" : data);
                // The time here is Unix seconds as a string, while the Graph gives created_time as
                // an ISO 8601 timestamp.
                request.put("created_time", String.valueOf(System.currentTimeMillis() / 1000));
                request.put("from", new JSONObject().put("id", fromId).put("name", nameOf(fromId)));
                request.put("to", new JSONObject().put("id", recipient).put("name", nameOf(recipient)));
                request.put("application", new JSONObject().put("id", FacebookSdk.getApplicationId()));
                REQUESTS.add(request);
            }
            return requestId;
        } catch (Exception e) {
            throw new FacebookException(e.toString());
        }
    }

    static synchronized String addPost(String userId) {
        return userId + "_" + (nextId++);
    }

    private static String nameOf(String userId) {
        String name = USER_NAMES.get(userId);
        return name == null ? "" : name;
    }

    private GraphResponse answer() {
        if (accessToken == null || accessToken.isExpired()) {
            return error("An active access token must be used to query information about the current user.");
        }
        String me = accessToken.getUserId();
        // Query parameters written into the path are dropped, so "/me/picture?redirect=false" does
        // not count as redirect=false. The SDK sends such parameters on to the Graph.
        String graphPath = this.graphPath.contains("?") ? this.graphPath.substring(0, this.graphPath.indexOf('?')) : this.graphPath;
        try {
            if (httpMethod == HttpMethod.DELETE) {
                String id = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
                for (Iterator<JSONObject> it = REQUESTS.iterator(); it.hasNext(); ) {
                    JSONObject request = it.next();
                    if (request.getString("id").equals(id) && request.getJSONObject("to").getString("id").equals(me)) {
                        it.remove();
                        return ok(new JSONObject().put("success", true));
                    }
                }
                return error("Unsupported delete request.");
            }
            // Any fields parameter is ignored. Only id and name come back, which are the fields
            // the Graph gives by default.
            if ("/me".equals(graphPath)) {
                return ok(new JSONObject().put("id", me).put("name", nameOf(me)));
            }
            if ("/me/apprequests".equals(graphPath)) {
                JSONArray data = new JSONArray();
                for (JSONObject request : REQUESTS) {
                    if (request.getJSONObject("to").getString("id").equals(me)) {
                        data.put(request);
                    }
                }
                return ok(new JSONObject().put("data", data));
            }
            // Only the redirect=false form is answered. Without it the Graph returns the image
            // itself, but here the call falls through to the unknown-path error.
            if ("/me/picture".equals(graphPath) && parameters != null && "false".equals(parameters.getString("redirect"))) {
                int width = parameters.getInt("width", 50);
                int height = parameters.getInt("height", 50);
                return ok(new JSONObject().put("data", new JSONObject().put("width", width).put("height", height)
                        .put("url", "https://graph.facebook.com/" + me + "/picture?width=" + width + "&height=" + height)));
            }
            // Both lists hold every other user who logged in, with no friendship or permission
            // check. The Graph lists only friends who use the app and granted user_friends.
            if ("/me/friends".equals(graphPath) || "/me/invitable_friends".equals(graphPath)) {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String> user : USER_NAMES.entrySet()) {
                    if (!user.getKey().equals(me)) {
                        data.put(new JSONObject().put("id", user.getKey()).put("name", user.getValue()).put("picture", new JSONObject()
                                .put("data", new JSONObject().put("is_silhouette", false).put("url", "https://graph.facebook.com/" + user.getKey() + "/picture"))));
                    }
                }
                return ok(new JSONObject().put("data", data));
            }
            return error("Unknown path components: " + graphPath);
        } catch (Exception e) {
            return error(e.toString());
        }
    }

    private static GraphResponse ok(JSONObject json) {
        return new GraphResponse(json.toString(), null);
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}
