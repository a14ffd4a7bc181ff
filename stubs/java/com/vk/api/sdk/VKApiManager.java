// Stand-in for the VK Android SDK (com.vk.api.sdk.VKApiManager; AAR, not on Maven Central).
package com.vk.api.sdk;

import android.net.Uri;

import com.vk.api.sdk.exceptions.VKApiException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the calls in memory, as the VK service would for the logged-in user: an upload server
 * per user, uploaded files keyed by their hash, saved wall photos and wall posts.
 */
public class VKApiManager {
    private static final int WALL_ALBUM_ID = -14;
    private static final List<Map<String, String>> wall = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final VKApiConfig config;
    private final Map<String, Integer> uploads = new HashMap<>();
    private int userId;
    private int nextPhotoId = 1;

    public VKApiManager(VKApiConfig config) {
        this.config = config;
    }

    void setUserId(int userId) {
        this.userId = userId;
    }

    public VKApiConfig getConfig() {
        return config;
    }

    /**
     * Test side: the wall posts made so far: "post_id", "owner_id", "message", "attachments".
     */
    public static List<Map<String, String>> getWall() {
        return wall;
    }

    public <T> T execute(VKMethodCall call, VKApiResponseParser<T> parser) throws VKApiException {
        Map<String, String> args = call.getArgs();
        try {
            JSONObject answer = new JSONObject();
            switch (call.getMethod()) {
                case "photos.getWallUploadServer":
                    answer.put("response", new JSONObject()
                            .put("upload_url", "https://pu.vk.com/upload/" + userId)
                            .put("album_id", WALL_ALBUM_ID)
                            .put("user_id", userId));
                    break;
                case "photos.saveWallPhoto":
                    Integer size = uploads.remove(args.get("hash"));
                    if (size == null) {
                        throw new VKApiException("photos.saveWallPhoto: unknown upload");
                    }
                    answer.put("response", new JSONArray().put(new JSONObject()
                            .put("id", nextPhotoId++)
                            .put("album_id", WALL_ALBUM_ID)
                            .put("owner_id", userId)));
                    break;
                case "wall.post":
                    Map<String, String> post = new HashMap<>();
                    post.put("post_id", String.valueOf(wall.size() + 1));
                    post.put("owner_id", String.valueOf(userId));
                    post.put("message", args.get("message"));
                    post.put("attachments", args.get("attachments"));
                    wall.add(post);
                    answer.put("response", new JSONObject().put("post_id", wall.size()));
                    break;
                default:
                    throw new VKApiException("unknown method " + call.getMethod());
            }
            return parser.parse(answer.toString());
        } catch (JSONException e) {
            throw new VKApiException(e.getMessage());
        }
    }

    /**
     * Reads each file part and answers with its server, photo and hash.
     */
    public <T> T execute(VKHttpPostCall call, Object progressListener, VKApiResponseParser<T> parser) throws VKApiException {
        // Accepts only the upload_url this manager gave out for the current user and never calls
        // progressListener, while the SDK posts to whatever URL the call names and reports upload
        // progress.
        if (call.getUrl() == null || !call.getUrl().endsWith("/upload/" + userId)) {
            throw new VKApiException("bad upload url " + call.getUrl());
        }
        try {
            JSONObject answer = new JSONObject();
            for (Map.Entry<String, Uri> part : call.getFiles().entrySet()) {
                byte[] data = read(new File(part.getValue().getPath()));
                StringBuilder hash = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                    hash.append(String.format("%02x", b));
                }
                uploads.put(hash.toString(), data.length);
                answer.put("server", String.valueOf(userId))
                        .put(part.getKey(), "[{\"photo\":\"" + hash + "\"}]")
                        .put("hash", hash.toString());
            }
            return parser.parse(answer.toString());
        } catch (Exception e) {
            throw new VKApiException(e.getMessage());
        }
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }
}
