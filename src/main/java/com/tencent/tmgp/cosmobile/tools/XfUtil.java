/*
 * Sends text to the U8XfVoice plugin's speech synthesis and forwards its result callback into
 * GL2JNILib. The callback reaches GL2JNILib only when ConstUtil.LOAD_ALL_SO_SUCC is set, and
 * exceptions from that call are swallowed.
 */
package com.tencent.tmgp.cosmobile.tools;

import com.tencent.tmgp.cosmobile.GL2JNILib;
import com.u8.sdk.IXfCallback;
import com.u8.sdk.plugin.U8XfVoice;

public class XfUtil {
    public static void xfSpeechToText(String message, int pitch, int dataCount, int speed){
        // startSpeak takes dataCount before pitch, which is the reverse of this method's own
        // parameter order.
        U8XfVoice.getInstance().startSpeak (message, dataCount, pitch, speed, new IXfCallback() {
            @Override
            public void onSpeekCallback(String resultCode, String msg) {
                if (ConstUtil.LOAD_ALL_SO_SUCC) {
                    try {
                        GL2JNILib.onSpeekCallback(resultCode, msg);
                    } catch (Exception e) {
                    }
                }

            }
        });
    }

    public static void xfStopListening(){
        U8XfVoice.getInstance().stopListening();
    }
}
