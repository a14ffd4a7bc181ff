/* Empty stand-in for the GCloud host SDK's native library libgcloud.so: lets GCloudPlayerActivity load it. */
