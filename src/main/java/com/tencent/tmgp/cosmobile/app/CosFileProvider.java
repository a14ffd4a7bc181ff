/*
 * Empty subclass of the support FileProvider that adds no behaviour and gives the app its own
 * provider class.
 */
package com.tencent.tmgp.cosmobile.app;

import android.support.v4.content.FileProvider;

public class CosFileProvider extends FileProvider {
    public CosFileProvider() {
    }
}
