/*
 * OBB plugin type 1003: download-service setup with IDownloadHelperComplete hooks, and an OBB
 * check.
 */
package com.u8.sdk;

public interface IU8Obb extends IPlugin{

    public final static int PLUGIN_TYPE = 1003;

    void initDownloadService(IDownloadHelperComplete iDownloadHelperComplete);

    void checkObb();
}
