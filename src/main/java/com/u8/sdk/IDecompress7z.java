package com.u8.sdk;

import android.content.res.AssetManager;

/**
 * Plugin for 7z extraction; initDecompress must supply the callback before other calls report
 * progress or completion.
 */
public interface IDecompress7z extends IPlugin{

    int PLUGIN_TYPE = 1008;

    /**
     * 初始化解压服务
     * @param callback 回调函数
     */
    void initDecompress(IDecompress7zCallback callback);

    /**
     * 合并7z分包文件
     * @param assetManager
     * @param zipName 资源文件路径
     */
    void merge7zFiles(AssetManager assetManager, String zipName);

    /**
     * 解压文件
     * @param zipName 压缩文件路径
     * @param extractPath 解压路径
     */
    void extractFile(String zipName, String extractPath);

    /**
     * 解压assets资源目录中的文件
     * @param assetManager
     * @param zipName assets目录中的压缩文件路径
     * @param extractPath 解压路径
     */
    void extractAsset(AssetManager assetManager, String zipName, String extractPath);
}
