/* Empty stand-in for the GCloud host SDK's native library libTDataMaster.so: lets GCloudPlayerActivity load it. */
