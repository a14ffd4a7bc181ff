/* Empty stand-in for the native updater library libdcloud.so: lets COSUpdate load it. Its natives are not stood in for. */
