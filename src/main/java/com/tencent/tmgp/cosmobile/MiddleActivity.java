/*
 * Receives a deep-link launch, logs the link data carried in the "lmLinkProperties" intent extra,
 * and saves the sharer's uid to preferences under "LINKME_SHARE_UID" before closing itself. The
 * activity shows no screen of its own.
 */
package com.tencent.tmgp.cosmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.microquation.linkedme.android.util.LinkProperties;
import com.tencent.tmgp.cosmobile.tools.PreferenceUtil;

public class MiddleActivity extends Activity {

    public final String TAG = "LinkedME-MiddleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //解析深度跳转传入的参数
        if (getIntent() != null) {
            //获取传递的 LinkProperties 参数
            LinkProperties linkProperties = (LinkProperties) getIntent()
                    .getParcelableExtra("lmLinkProperties");
            // A launch without this extra, such as an ordinary start, skips straight to finish.
            if (linkProperties != null) {
                Log.i(TAG, "Channel " + linkProperties.b()); //获取渠道的名字
                Log.i(TAG, "control params " + linkProperties.a()); //获取自定义信息内容
                Log.i(TAG, "link(deep link) " + linkProperties.c()); //deep 对应的链接
                Log.i(TAG, " is new install or not " + linkProperties.d()); //是否是新安装 true:是新安装;false:不是新安装.
                // The cast assumes the "uid" value is a String; any other type throws
                // ClassCastException here.
                String uid = (String) linkProperties.a().get("uid");
                if (uid != null) {
                    Log.d(TAG, " uid " + uid);
                    //保存分享者的 uid
                    PreferenceUtil.putString(COSActivity.sThis,"LINKME_SHARE_UID",uid);
                }
            }
        }
        // This runs on every path, whether or not link data or a uid was found.
        finish();
    }

    /**
     * Opens the activity of class classz with an explicit intent from this activity; onCreate
     * never calls it.
     */
    public void openActivity(String sceneName, String sceneData, String roomId, String customerID, Class classz) {
        Intent intent = new Intent(MiddleActivity.this, classz);
        if (!TextUtils.isEmpty(sceneName)) {
        }
        if (!TextUtils.isEmpty(sceneData)) {
        }
        if (!TextUtils.isEmpty(roomId)) {
        }
        if (!TextUtils.isEmpty(customerID)) {
        }
        startActivity(intent);
    }
}
