/*
 * Relays results from the U8QGSK plugin to native game code. init registers one listener, and each
 * of its callbacks forwards its string payload to GL2JNILib.onQGSKCallback, tagged with an int
 * code that names which callback fired. A payload is forwarded only while
 * COSActivity.LOAD_ALL_SO_SUCC is true, and any Exception from the native call is swallowed. A
 * result that arrives while the flag is false is dropped rather than kept for later. getInstance
 * creates the single shared object lazily, without locking.
 */
package com.tencent.tmgp.cosmobile.tools;

import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.GL2JNILib;
import com.u8.sdk.IQGSKCallBackListener;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8QGSK;

public class QGSKUtils {

    /**
     * Set lazily by getInstance and never reset, so every caller after the first shares one
     * object.
     */
    private static QGSKUtils instance;
    /**
     * Codes 1 to 8, one per listener method, are all that tells the single native entry point
     * which callback produced a payload.
     */
    private static final int LOGIN_TYPE = 1;
    private static final int GAME_MAKE_FRIEND_TYPE = 2;
    private static final int UNBIND_GROUP_TYPE = 3;
    private static final int GAME_JOIN_GROUP_TYPE = 4;
    private static final int GAME_BIND_GROUP_TYPE = 5;
    private static final int CHECK_JOIN_GROUP_TYPE = 6;
    private static final int CHECK_BIND_GROUP_TYPE = 7;
    private static final int GET_USER_INFO_TYPE = 8;

    private QGSKUtils() {

    }

    public static QGSKUtils getInstance() {

        if (instance == null) {
            instance = new QGSKUtils();
        }
        return instance;
    }


    public void init() {
        // Registers one anonymous listener; results that U8QGSK delivers before init runs never
        // reach this code.
        U8QGSK.getInstance().setQGSKCallBackListener(new IQGSKCallBackListener() {
            @Override
            public void onCheckBindGroup(String s) {
                // The flag is read when each result arrives; while it is false the payload is
                // dropped, not queued, and the same holds for every callback below.
                if (COSActivity.LOAD_ALL_SO_SUCC) {
                    try {
                        GL2JNILib.onQGSKCallback(CHECK_BIND_GROUP_TYPE, s);
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onCheckJoinGroup(String s) {
                if (COSActivity.LOAD_ALL_SO_SUCC) {
                    try {
                        GL2JNILib.onQGSKCallback(CHECK_JOIN_GROUP_TYPE, s);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onGameBindGroup(String s) {
                if (COSActivity.LOAD_ALL_SO_SUCC) {
                    try {
                        GL2JNILib.onQGSKCallback(GAME_BIND_GROUP_TYPE, s);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onGameJoinGroup(String s) {
                if (COSActivity.LOAD_ALL_SO_SUCC) {
                    try {
                        GL2JNILib.onQGSKCallback(GAME_JOIN_GROUP_TYPE, s);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onGameMakeFriend(String s) {
                if (COSActivity.LOAD_ALL_SO_SUCC) {
                    try {
                        GL2JNILib.onQGSKCallback(GAME_MAKE_FRIEND_TYPE, s);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onGetUserInfo(String s) {
                if (COSActivity.LOAD_ALL_SO_SUCC) {
                    try {
                        GL2JNILib.onQGSKCallback(GET_USER_INFO_TYPE, s);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onLogin(String s) {
                // Only the login callback logs its payload before forwarding.
                Log.i("s6","callback:" + s);
                if (COSActivity.LOAD_ALL_SO_SUCC) {
                    try {
                        GL2JNILib.onQGSKCallback(LOGIN_TYPE, s);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onUnBindGroup(String s) {
                if (COSActivity.LOAD_ALL_SO_SUCC) {
                    try {
                        GL2JNILib.onQGSKCallback(UNBIND_GROUP_TYPE, s);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
