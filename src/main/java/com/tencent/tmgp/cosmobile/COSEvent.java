/*
 * Defines integer event codes and a small event object that pairs one code with an optional Bundle
 * payload and a priority field. The codes sit in numeric bands: 30000s for library loading,
 * integrity and update steps, 40000s for permission requests and signal checks, 90000s for UI
 * actions, and 100000s for battery, OBB dialog and render notices.
 */
package com.tencent.tmgp.cosmobile;

import android.os.Bundle;

/**
 * Implements Comparable, but the ordering comes only from compareTo below and does not depend on
 * the type or the priority.
 */
public class COSEvent implements Comparable<COSEvent> {
    /*加载so文件*/
    public static final int LOAD_LIBRARY = 30000;

    public static final int LIBRARY_LOADED = 30001;

    public static final int DO_INIT_GCLOUD_UPDATE_JOB = 30003;

    public static final int DO_LOAD_SO_FILE = 30004;

    public static final int VERIFY_FILE_INTEGRITY_FAIL = 30005;

    public static final int VERIFY_FILE_INTEGRITY_SUCC = 30006;

    public static final int DO_REDOWNLOAD_SOURCE = 30007;

    public static final int DO_CHECK_GCLOUD_UPDATE = 30008;

    public static final int DO_DOLPHIN_INTERFACE_UNINIT = 30009;

    public static final int DO_DOLPHIN_INTERFACE_CONTINUE_UPDATE_AND_SOURCE_UPDATE = 30010;

    public static final int DO_DOLPHIN_CHECK_VERSION = 30011;

    public static final int DO_DOLPHIN_VERSION_CALLBACK = 30012;

    public static final int DO_LOAD_SO_FILE_IN_MAIN = 30013;

    public static final int CHECK_AND_DELETE_RESFILE = 30014;

    public static final int CHECK_AND_LOAD_SO_FILE = 30015;

    public static final int DO_LOAD_SO_FILE_SUCC = 30016;

    public static final int DO_AYNCDOWNLOAD_INIT = 30017;

    public static final int DO_AYNCDOWNLOAD_START = 30018;

    public static final int DO_AYNCDOWNLOAD_PROCESS = 30019;

    public static final int DO_AYNCDOWNLOAD_END = 30020;

    public static final int DO_DOLPHIN_INTERFACE_UPDATE = 30021;

    public static final int DOWLOAD_ASSETS_RES_FILES = 30022;

    public static final int UI_SHOW_ROOT_VIEW = 90001;
    /*显示ROOTVIEW和Loading界面*/
    public static final int UI_SHOW_ROOT_VIEW_AND_LOADING_VIEW = 90002;
    /*网络检测不满足启动条件*/
    public static final int UI_SHOW_NO_NETWORK_HINT_DIALOG = 90003;
    /*选择照片Dialog*/
    public static final int UI_SHOW_SELECT_PHOTO_DIALOG = 90004;
    /*显示横向的界面，Portrait 还是 landscape*/
    public static final int UI_SHOW_DEFAULTLANDSCAPE = 90005;
    /*评论界面*/
    public static final int UI_SHOW_COMMENT_APP = 90006;
    /*过渡动画显示*/
    public static final int UI_SHOW_LLLOADING_VIEW = 90007;
    /*开启输入法*/
    public static final int UI_SHOW_IMM_OPEN = 90008;
    /*打开输入法*/
    public static final int UI_SHOW_IMM = 90009;
    /*关闭输入法*/
    public static final int UI_SHOW_IMM_CLOSE = 90010;
    /*刷新输入法*/
    public static final int UI_SHOW_IMM_REFRESH = 90011;

    public static final int UI_SHOW_EXIT_GAME = 90012;

    public static final int UI_SHOW_ON_EXIT_GAME = 90013;
    /*Ayn下载列表*/
    public static final int UI_SHOW_AYNCLIST = 90014;

    /**
     * 检测设备的电池信息
     */
    public static final int BATTERY_CHERK_START = 100001;
    public static final int BATTERY_CHERK_END = 100002;

    public static final int SHOW_OBB_DIALOG = 100003;
    public static final int CLOSE_OBB_DIALOG = 100004;
    public static final int SENT_JNI_RENDER_FINISHED = 100005;
    public static final int BATTERY_STATUS_START = 100006;
    public static final int BATTERY_STATUS_END = 100007;

    /*请求相机和SD卡读写权限*/
    public static final int REQUEST_CAMERA_SDCARD_PERMISSION = 40000;

    public static final int REQUEST_LOCATION_PERMISSION = 40001;

    public static final int REQUEST_CAMERA_PERMISSION = 40002;

    public static final int REQUEST_SDCARD_PERMISSION = 40003;

    public static final int REQUEST_STORAGE_PERMISSION = 40004;

    public static final int REQUEST_MICROPHONE_PERMISSION = 40005;

    /**
     * This is declared before 40006, which belongs to CHECK_AND_PRINT_RSSI below, so a new code
     * must be checked against the whole list to stay distinct, since mType alone identifies an
     * event.
     */
    public static final int REQUEST_INSTALL_PACKAGES = 40007;

    /*检测并打印网络信号强度*/
    public static final int CHECK_AND_PRINT_RSSI = 40006;


    /**
     * This is set once by either constructor. Neither constructor checks it against the constants,
     * so any int is accepted.
     */
    public final int mType;
    /**
     * This starts at 0 and no constructor sets it, so a caller that wants another priority assigns
     * it after creation.
     */
    public int mPriority = 0;
    /**
     * This stays null when the one-argument constructor is used, so code that reads the payload
     * must handle its absence.
     */
    public Bundle mBundle;


    public COSEvent(int type) {
        mType = type;
    }

    /**
     * The bundle reference is stored as given, so later changes the caller makes to that same
     * Bundle show through this event.
     */
    public COSEvent(int type, Bundle bundle) {
        mType = type;
        mBundle = bundle;
    }

    @Override
    public int compareTo(COSEvent another) {
        // Every pair compares equal, whatever their mType and mPriority, so a sorted or
        // priority-ordered collection gets no meaningful order among events.
        return 0;
    }
}
