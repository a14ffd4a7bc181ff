// Stand-in for Glide 4's RequestOptions (see com.bumptech.glide.Glide): caching choices, not used by the stand-in.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public RequestOptions skipMemoryCache(boolean skip) {
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }
}
