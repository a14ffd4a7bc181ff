package com.u8.sdk;

/**
 * Permission helper; check methods return true when already granted, void ones request
 * asynchronously.
 */
public interface IU8Permission extends IPlugin {

    public final static int PLUGIN_TYPE = 1002;

    /**
     * 检查启动所需权限
     */
    boolean checkStartPermissions();

    /**
     * 检查接受短信权限
     */
    boolean checkSMSPermission();

    /**
     * 检查联系人权限
     */
    boolean checkReadContactPermission();

    /**
     * 检查录音权限
     */
    boolean checkRecordAudioPermission();

    /**
     * 检查手机存储权限
     */
    boolean checkExternalStoragePermission();
    
    /**
     * 检查视频权限
     */
    boolean checkReadVideoPermission();
    
    
    /**
     * 检查权限状态，权限状态值以上面检查权限状态相对，不一致不准
     */
    boolean checkPermissionState(int permission);

    /**
     * 检查相机和存储权限
     */
    void checkSdcardCameraPermission();

    /**
     * 检查定位权限
     */
    void checkLocationPermission();

    /**
     * 检查相机权限
     */
    void checkCameraPermission();
    
    /**
     * 检查手机权限
     */
    void checkReadPhonePermission();
    
    

    /**
     * 安装Apk
     */
    void installApk(String apkPath);

    /**
     * 保存游戏图片或录像到系统相册
     * @param type 0 图片 1 视频
     * @param path 图片：图片绝对路径，视频：视频绝对路径
     */
    void saveImgOrVideoToGallery(int type, String path);

    /**
     * 权限申请回调处理
     * @param requestCode 请求码
     * @param permissions 请求权限数组
     * @param grantResults 申请的权限授权结果
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults);

}
