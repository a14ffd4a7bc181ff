/*
 * Loads three native libraries once, when the class is initialized, then forwards Android
 * lifecycle callbacks to GCloud.Instance, each time after the superclass handler has run. onCreate
 * initializes GCloud with this activity and finishes the activity when that returns false. Most
 * overrides put the superclass call and the forward in one try block, so an exception from the
 * superclass skips the forward and is only logged. onCreate, onStart and onStop catch nothing.
 */
package com.tencent.tmgp.cosmobile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tencent.gcloud.GCloud;
import com.tencent.tmgp.cosmobile.gamepad.GameControllerActivity;

public class GCloudPlayerActivity extends GameControllerActivity {
    protected  GCloudPlayerActivity() {}

    static {
        // Runs before any instance exists; a missing library throws UnsatisfiedLinkError, an Error
        // that no handler here catches.
        System.loadLibrary("abase");
        System.loadLibrary("TDataMaster");
        System.loadLibrary("gcloud");
    }

    private static final String tag = "GCloudPlayerActivity";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // If the superclass throws, the GCloud forward below is skipped and the exception is
            // only logged as a warning.
            super.onActivityResult(requestCode, resultCode, data);
            GCloud.Instance.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.w("Exception", "onActivityResult Exception:" + e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        try {
            // Nothing is forwarded to GCloud for configuration changes; a superclass exception is
            // logged and swallowed.
            super.onConfigurationChanged(paramConfiguration);
        } catch (Exception e) {
            Log.w("Exception", "onConfigurationChanged Exception:" + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        Log.i(tag, "GCloudPlayerActivity onCreate1");
        // The superclass setup has already run by the time a false result leads to finish().
        if(!GCloud.Instance.initialize(this)){
            Log.i(tag, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // GCloud hears of destruction only after the superclass has torn down; an exception
            // from the superclass skips this call.
            GCloud.Instance.onDestroy();
        } catch (Exception e) {
            Log.w("Exception", "onDestroy Exception:" + e.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            GCloud.Instance.onNewIntent(intent);
        } catch (Exception e) {
            Log.w("Exception", "onNewIntent Exception:" + e.toString());
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            GCloud.Instance.onPause();
        } catch (Exception e) {
            Log.w("Exception", "onPause Exception:" + e.toString());
        }

    }

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            GCloud.Instance.onRestart();
        } catch (Exception e) {
            Log.w("Exception", "onRestart Exception:" + e.toString());
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            GCloud.Instance.onResume();
        } catch (Exception e) {
            Log.w("Exception", "onResume Exception:" + e.toString());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        try {
            super.onSaveInstanceState(paramBundle);
        } catch (Exception e) {
            Log.w("Exception", "onSaveInstanceState Exception:" + e.toString());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}
