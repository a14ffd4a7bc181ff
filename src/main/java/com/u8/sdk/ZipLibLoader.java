/*
 * Lets the 7z extractor load its native library through ReLinker, using the U8 application as
 * context.
 */
package com.u8.sdk;

import com.getkeepsafe.relinker.ReLinker;
import com.hzy.lib7z.Z7Extractor;

public class ZipLibLoader implements Z7Extractor.LibLoader {
    @Override
    public void loadLibrary(String libraryName) {
        /*使用ReLinker加载zip库*/
        ReLinker.loadLibrary(U8SDK.getInstance().getApplication(), libraryName);
    }
}
