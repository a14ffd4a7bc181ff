/*
 * Keeps a saved photo's id and owner and turns them into the attachment string that wall.post
 * takes.
 */
package com.nd.tool.share.vk.internal;

/**
 * A photo saved by photos.saveWallPhoto.
 */
public class VKSaveInfo {
    private int id;
    private int ownerId;

    public VKSaveInfo(int id, int albumId, int ownerId) {
        this.id = id;
        this.ownerId = ownerId;
    }

    /**
     * Attachment form of wall.post, e.g. "photo123_456".
     */
    public String getAttachment() {
        // ownerId comes before id, joined by an underscore, and a negative ownerId keeps its minus
        // sign in the string.
        return "photo" + ownerId + "_" + id;
    }
}
