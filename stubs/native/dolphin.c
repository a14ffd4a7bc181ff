/* Empty stand-in for the native updater library libdolphin.so: lets COSUpdate load it; the updater's natives stand in libdcloud.so (dcloud.c). */
