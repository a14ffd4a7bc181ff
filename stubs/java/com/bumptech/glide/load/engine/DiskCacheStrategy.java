// Stand-in for Glide 4's DiskCacheStrategy (see com.bumptech.glide.Glide).
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL, NONE, DATA, RESOURCE, AUTOMATIC
}
