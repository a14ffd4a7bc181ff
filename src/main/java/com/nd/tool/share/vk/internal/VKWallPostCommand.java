/*
 * Performs a VK wall.post call after uploading each attached image and turning it into an
 * attachment string. For every image it asks photos.getWallUploadServer for an upload URL, posts
 * the file there over HTTP, saves it with photos.saveWallPhoto and reads back the attachment. The
 * attachments are joined with commas and sent with the message, and the parsed post_id becomes the
 * command's result. All calls run synchronously inside onExecute on the VKApiManager the SDK
 * passes in.
 */
package com.nd.tool.share.vk.internal;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.VKApiResponseParser;
import com.vk.api.sdk.VKHttpPostCall;
import com.vk.api.sdk.VKMethodCall;
import com.vk.api.sdk.exceptions.VKApiException;
import com.vk.api.sdk.internal.ApiCommand;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VK分享调用，支持图片附件
 */
public class VKWallPostCommand extends ApiCommand<Integer> {
    /**
     * Sent as the friends_only flag, 1 for true and 0 for false; fromGroup is sent the same way as
     * from_group.
     */
    private boolean friendsOnly;
    private List<Uri> photos;
    private boolean fromGroup;
    /**
     * owner_id is sent only when this is non-zero; at 0 the argument is left out.
     */
    private int ownerId = 0;
    private String message;
    /**
     * Used only to resolve content Uris to file paths through the content resolver.
     */
    private Context mContext;

    /**
     * photos may be null or empty. In that case no image is uploaded and no attachments argument
     * is sent.
     */
    public VKWallPostCommand(Context context, String message, List<Uri> photos) {
        this.mContext = context;
        this.message = message;
        this.photos = photos;
    }

    @Override
    protected Integer onExecute(VKApiManager manager) throws InterruptedException, IOException, VKApiException {
        // The API version comes from the manager's config, so every call made by this command uses
        // the same version.
        VKMethodCall.Builder builder = new VKMethodCall.Builder()
                .method("wall.post")
                .args("friends_only", friendsOnly ? 1 : 0)
                .args("from_group", fromGroup ? 1 : 0)
                .version(manager.getConfig().getVersion());
        // A null or empty message leaves the message argument out, which is how image-only posts
        // are sent.
        if (!TextUtils.isEmpty(message))
            builder = builder.args("message", message);
        if (ownerId != 0)
            builder = builder.args("owner_id", ownerId);
        if (photos != null && !photos.isEmpty()) {
            // Builds a comma-separated list. For two images it holds A,B, where A and B are the
            // strings uploadPhoto returned; an image whose upload fails returns an empty string
            // and still takes its place in the list.
            StringBuffer buffer = new StringBuffer();
            int i = 0;
            for (Uri photo : photos) {
                // One upload-server request is made before each image's upload.
                VKServerUploadInfo serverUploadInfo = getServerUploadInfo(manager);
                if (i != 0) {
                    buffer.append(",");
                }
                buffer.append(uploadPhoto(photo, serverUploadInfo, manager));
                i++;
            }
            builder = builder.args("attachments", buffer.toString());
        }
        // Runs wall.post and parses {"response":{"post_id":42}} to 42. A response without those
        // keys parses to -1.
        return manager.execute(builder.build(), new VKApiResponseParser<Integer>() {
            @Override
            public Integer parse(String response) throws VKApiException {
                try {
                    return new JSONObject(response).getJSONObject("response").getInt("post_id");
                } catch (JSONException e) {
                    return -1;
                }
            }
        });
    }

    /**
     * Calls photos.getWallUploadServer and reads upload_url, album_id and user_id from its
     * response object. Any parse or call failure gives null.
     */
    private VKServerUploadInfo getServerUploadInfo(VKApiManager manager) {
        VKMethodCall methodcall = new VKMethodCall.Builder().method("photos.getWallUploadServer").version(manager.getConfig().getVersion()).build();
        try {
            return manager.execute(methodcall, new VKApiResponseParser<VKServerUploadInfo>() {
                @Override
                public VKServerUploadInfo parse(String response) throws VKApiException {
                    try {
                        JSONObject responseJson = new JSONObject(response).getJSONObject("response");
                        return new VKServerUploadInfo(responseJson
                                .getString("upload_url"), responseJson
                                .getInt("album_id"), responseJson
                                .getInt("user_id"));
                    } catch (Exception localException) {
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Uploads one image and returns its saved attachment string, or an empty string when the
     * upload or save step fails.
     */
    private String uploadPhoto(Uri uri, VKServerUploadInfo upload_url, VKApiManager manager) {
        final Uri photoUri;
        String path = uri.getPath();
        Log.e("VKShare", "uri.getPath():"+uri.getPath());
        // A path that names no existing file, such as the path part of a content Uri, is looked up
        // through MediaStore's _data column. If that yields an existing file, the upload uses a
        // file Uri for it; otherwise the original Uri is kept.
        if (!TextUtils.isEmpty(path) && !new File(path).exists()) {
            String newPath = getRealPathFromURI(mContext, uri);
            Log.e("VKShare", "getRealPathFromURI:"+newPath);
            File file = newPath != null ? new File(newPath) : null;
            if (file != null && file.exists()) {
                uri = Uri.fromFile(file);
            }
        }
        photoUri = uri;

        // The image goes in the photo form field under the name image.jpg, with a five-minute
        // timeout (300000 ms) and up to three retries.
        VKHttpPostCall httpPostCall =
                new VKHttpPostCall.Builder()
                        .url(upload_url.getUploadUrl())
                        .args("photo", photoUri, "image.jpg")
                        .timeout(TimeUnit.MINUTES.toMillis(5))
                        .retryCount(3)
                        .build();

        VKFileUploadInfo fileUploadInfo = null;
        try {
            // The upload server answers with server, photo and hash. Missing keys or a failed
            // request leave fileUploadInfo null, which skips the save step.
            fileUploadInfo = manager.execute(httpPostCall, null, new VKApiResponseParser<VKFileUploadInfo>() {
                @Override
                public VKFileUploadInfo parse(String response) throws VKApiException {
                    try {
                        Log.e("VKShare", "VKFileUploadInfo response:"+response);
                        JSONObject localJSONObject = new JSONObject(response);
                        return new VKFileUploadInfo(localJSONObject
                                .getString("server"), localJSONObject
                                .getString("photo"), localJSONObject
                                .getString("hash"));
                    } catch (Exception localException) {
                        Log.e("VKShare", "VKFileUploadInfo Exception:"+localException.toString());
                        localException.printStackTrace();
                        return null;
                    }
                }
            });
        } catch (Exception e) {
            Log.e("VKShare", "VKFileUploadInfo Exception1:"+e.toString());
            e.printStackTrace();
        }

        String saveUrl = "";
        if(fileUploadInfo != null) {
            // photos.saveWallPhoto receives back the three upload values to save the uploaded
            // photo.
            VKMethodCall
                    methodcall2 = new VKMethodCall.Builder().method("photos.saveWallPhoto").args("server", fileUploadInfo.getServer())
                    .args("photo", fileUploadInfo.getPhoto())
                    .args("hash", fileUploadInfo.getHash())
                    .version(manager.getConfig().getVersion()).build();
            try {
                VKSaveInfo vkSaveInfo = manager.execute(methodcall2, new VKApiResponseParser<VKSaveInfo>() {
                    @Override
                    public VKSaveInfo parse(String response) throws VKApiException {
                        try {
                            Log.e("VKShare", "VKSaveInfo response:"+response);
                            JSONArray respArray = new JSONObject(response).getJSONArray("response");
                            // Only the first saved photo is read; an empty array gives null, and
                            // the result stays empty.
                            if(null!=respArray && respArray.length()>0){
                                JSONObject responseJson = respArray.getJSONObject(0);
                                return new VKSaveInfo(responseJson
                                        .getInt("id"), responseJson
                                        .getInt("album_id"), responseJson
                                        .getInt("owner_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
                if(vkSaveInfo != null) {
                    // The attachment string comes from the VKSaveInfo built from id, album_id and
                    // owner_id.
                    saveUrl = vkSaveInfo.getAttachment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return saveUrl;
    }

    /**
     * 通过 _data 列把 content Uri 转成文件路径
     */
    public  String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String retstr = null;
        // Returns null when the query gives no cursor, no rows or no _data column. Only the first
        // row is read, and the cursor is closed before returning.
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0) {
                retstr= cursor.getString(column_index);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return retstr;
    }
}
