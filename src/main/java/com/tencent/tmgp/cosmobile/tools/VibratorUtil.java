/*
 * Makes the device vibrate through the system Vibrator service. Fixed durations and patterns use
 * the plain vibrate calls, and startVibrate uses the U8SDK application context. impactFeedback
 * builds an amplitude-controlled one-shot effect.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.u8.sdk.U8SDK;

import java.lang.reflect.Method;

public class VibratorUtil {
    public static void Vibrate(Context Context, long milliseconds) {
        Vibrator vib = (Vibrator) Context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public static void Vibrate(Activity Context, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) Context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 1 makes the pattern loop from pattern[1], skipping the initial delay
        // at pattern[0] after the first pass; -1 plays it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public static void startVibrate(int millis) {
        VibratorUtil.Vibrate(U8SDK.getInstance().getApplication(), millis);
    }

    // VibrationEffect is reached by reflection; failures on older systems are ignored
    public static void impactFeedback(int style, int duration, int amplitude) {
        try {
            Class vibrationEffectClass = Class.forName("android.os.VibrationEffect");
            Method createOneShotMethod = vibrationEffectClass.getMethod("createOneShot",new Class[]{long.class, int.class});
            // createOneShot is static, so the class object passed as the receiver is ignored. The
            // int duration is converted to the long that the method signature requires.
            Object vibrationEffect = createOneShotMethod.invoke(vibrationEffectClass,new Object[]{Long.valueOf("" + duration), amplitude});

            Vibrator vibrator = (Vibrator)U8SDK.getInstance().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            Method vibrateMethod = Vibrator.class.getMethod("vibrate",new Class[]{vibrationEffectClass});
            vibrateMethod.invoke(vibrator,new Object[]{vibrationEffect});
        } catch (Exception ignored) {
        }
    }
}
