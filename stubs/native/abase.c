/* Empty stand-in for the GCloud host SDK's native library libabase.so: lets GCloudPlayerActivity load it. */
