/*
 * Defines the integer request codes used when asking for runtime permissions, plus a small event
 * object that holds a code, an optional Bundle and a priority. PermissionSDK passes these codes
 * when it requests permissions and matches them again in its result handler.
 */
package com.u8.sdk;

import android.os.Bundle;

public class PermissionEvent implements Comparable<PermissionEvent> {
    /**
     * 定位权限
     */
    public static final int LOCATION_PERMISSION = 20000;
    /**相机权限*/
    public static final int CAMERA_PERMISSION= 20001;
    /**存储权限*/
    public static final int STORAGE_PERMISSION = 20002;
    /**
     * 联系人权限
     */
    public static final int CONTACTS_PERMISSION = 20004;

    /**录音权限*/
    public static final int RADIO_PERMISSION = 20005;

    public static final int BLUE_PERMISSION = 20006;

    /**申请多个权限*/
    public static final int CODE_MULTI_PERMISSION = 40010;

    /**动态申请安装权限*/
    public static final int REQUEST_INSTALL_PACKAGES = 40007;

    /**获取手机状态*/
    public static final int PHONESTATE_PERMISSION = 40009;

    /**
     * PermissionSDK treats an activity result with this code as the signal to request every
     * configured permission again.
     */
    public static final int ACTIVITY_RESULT_PERMISSION = 40011;

    public static final int ACTIVITY_SINGLE_RESULT_PERMISSION = 40012;

    /**保存图片或者视频权限*/
    public static final int SAVE_IMAGE_VIDEO_PERMISSION = 40013;

    /**
     * 只读视频权限
     * */
    public static final int READ_VIDEO_PERMISSION = 40014;

    /**
     * 优先级，只需要赋值，不需做比较
     */
    public int mPriority = 0;
    /**
     * One of the code constants above, fixed at construction.
     */
    public final int mType;
    public Bundle mBundle;


    public PermissionEvent(int type) {
        mType = type;
    }

    public PermissionEvent(int type, Bundle bundle) {
        mType = type;
        mBundle = bundle;
    }

    @Override
    public int compareTo(PermissionEvent o) {
        // Every pair of events compares equal, so ordering never depends on mPriority or mType.
        return 0;
    }
}
