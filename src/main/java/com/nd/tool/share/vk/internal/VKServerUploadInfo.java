package com.nd.tool.share.vk.internal;

/**
 * Answer of photos.getWallUploadServer: where the photo file is posted.
 */
public class VKServerUploadInfo {
    private String uploadUrl;
    private int albumId;
    private int userId;

    public VKServerUploadInfo(String uploadUrl, int albumId, int userId) {
        this.uploadUrl = uploadUrl;
        this.albumId = albumId;
        this.userId = userId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
