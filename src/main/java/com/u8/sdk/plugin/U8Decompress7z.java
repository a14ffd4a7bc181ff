/*
 * Keeps the 7z plugin fetched by init() and forwards the callback registration, the merge of split
 * archives from the assets, and the extraction. Each forwarding call does nothing while the field
 * is null, so callers branch on isPluginSupport() instead of waiting for a callback that never
 * comes.
 */
package com.u8.sdk.plugin;

import android.content.res.AssetManager;

import com.u8.sdk.IDecompress7z;
import com.u8.sdk.IDecompress7zCallback;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the 7z plugin (type 1008). Without the plugin isPluginSupport() is false and the
 * caller copies the asset files itself.
 */
public class U8Decompress7z {

    private static U8Decompress7z instance;

    private IDecompress7z decompressPlugin;

    private U8Decompress7z() {
    }

    public static U8Decompress7z getInstance() {
        if (instance == null) {
            instance = new U8Decompress7z();
        }
        return instance;
    }

    public void init() {
        decompressPlugin = (IDecompress7z) PluginFactory.getInstance().initPlugin(IDecompress7z.PLUGIN_TYPE);
    }

    public boolean isPluginSupport() {
        // Reports only whether init() got a plugin, not whether any archive exists; false also
        // before init() has run.
        return decompressPlugin != null;
    }

    public void initDecompress(IDecompress7zCallback callback) {
        if (decompressPlugin == null) {
            return;
        }
        decompressPlugin.initDecompress(callback);
    }

    public void merge7zFiles(AssetManager assetManager, String zipName) {
        if (decompressPlugin == null) {
            return;
        }
        decompressPlugin.merge7zFiles(assetManager, zipName);
    }

    public void extractFile(String zipName, String extractPath) {
        if (decompressPlugin == null) {
            return;
        }
        decompressPlugin.extractFile(zipName, extractPath);
    }
}
