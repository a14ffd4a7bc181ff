/*
 * Holds the URL that the photo file is posted to, fixed at construction and read through
 * getUploadUrl.
 */
package com.nd.tool.share.vk.internal;

/**
 * Answer of photos.getWallUploadServer: where the photo file is posted.
 */
public class VKServerUploadInfo {
    private String uploadUrl;

    public VKServerUploadInfo(String uploadUrl, int albumId, int userId) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
