// Stand-in for Glide 4's RequestManager (see Glide).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<Drawable>(context, url);
    }

    /** Drops the load still pending for the view, so its answer no longer reaches it. */
    public void clear(ImageView view) {
        // The image already shown stays in the view; Glide's clear also blanks it.
        RequestBuilder.PENDING.remove(view);
    }
}
