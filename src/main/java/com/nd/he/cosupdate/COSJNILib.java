/*
 * Declares the native entry points of the update engine: setting up and tearing down, starting app
 * and resource update checks, reading back version strings, update text and success or error
 * flags, unpacking 7z data, reading an APK key, and controlling first-package extraction. None of
 * these methods has a Java body. They link only after COSUpdate's static initializer has loaded
 * the dcloud and dolphin libraries, so calling one before that class is initialised throws
 * UnsatisfiedLinkError.
 */
package com.nd.he.cosupdate;

public class COSJNILib {

    
    //设置apk路径，更新文件下载存放路径，供C端初始化使用
    public static native void updateInterfaceInit(String appID, String apkPath, String libPath, String cachePath, String devChannel);
  //清理相关全局变量
    public static native void updateInterfaceUninit();
  //检查app更新
    public static native void updateInterfaceCheckAppUpdate();
  //监测资源更新
    public static native void updateInterfaceUpdate();
    //获取服务的版本信息
    public static native void updateInterfaceGetVersion();
    
    
  //获取app更新信息
    public static native String getUpdateAppContext();
  //获取资源更新信息
    public static native String getUpdateResContext();
  //获取dolphin中定义的app的版本号+版本名
    public static native String getAppContext();
  //获取dolphin中定义的资源包的版本号+版本名
    public static native String getResContext();
    //获取app当前版本名
    public static native String getAppVersionDescription();
    //获取dolphin当前资源包的版本号
    public static native  String getResVersionDescription();
  //获取更新描述
    public static native String getUpdateDescription();
    //检查是否更新成功
    public static native boolean getUpdateSuccess();
  //检查是否更新出错
    public static native boolean getUpdateError();
  //解压7z数据
    public static native byte[] uz7zip(byte[] zcn, int source);
  //获取APK的UnionKey
    public static native String getApkUnionKey(String apkPath);
  //是否提示安装
    public static native boolean getUpdateNoticeInstall();
  //停止首包应用解压
    public static native void updateInterfaceStopFirstPackage();
  //等待首包应用解压
    public static native void updateInterfaceWaitFirstPackageUninit();
  //取消等待首包应用解压
    public static native void updateInterfaceStopWaitingFirstPackageUninit();

}
