/* Empty stand-in for the native updater library libdolphin.so: lets COSUpdate load it. Its natives are not stood in for. */
