// Stand-in for Glide 4's DataSource (see com.bumptech.glide.Glide).
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE
}
