/*
 * Holds the server, photo and hash strings of an upload answer, set once in the constructor and
 * only read afterwards through the getters.
 */
package com.nd.tool.share.vk.internal;

/**
 * Answer of the photo upload, handed on to photos.saveWallPhoto.
 */
public class VKFileUploadInfo {
    private String server;
    private String photo;
    private String hash;

    public VKFileUploadInfo(String server, String photo, String hash) {
        this.server = server;
        this.photo = photo;
        this.hash = hash;
    }

    public String getServer() {
        return server;
    }

    public String getPhoto() {
        return photo;
    }

    public String getHash() {
        return hash;
    }
}
