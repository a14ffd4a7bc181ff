// Stand-in for the Facebook SDK's com.facebook.share.model.SharePhotoContent (AAR, not on Maven Central).
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = builder.photos;
    }

    /**
     * Photos given by Uri travel as "PHOTOS" Uris, photos given as bitmaps as "PHOTO_BITMAPS".
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        ArrayList<android.net.Uri> uris = new ArrayList<>();
        ArrayList<android.graphics.Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : photos) {
            if (photo.getImageUrl() != null) {
                uris.add(photo.getImageUrl());
            } else if (photo.getBitmap() != null) {
                bitmaps.add(photo.getBitmap());
            }
        }
        bundle.putParcelableArrayList("PHOTOS", uris);
        bundle.putParcelableArrayList("PHOTO_BITMAPS", bitmaps);
        return bundle;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
