/*
 * EditText that gives focus back to the shared GL surface view when the back key is pressed, then
 * lets normal key handling run.
 */
package com.tencent.tmgp.cosmobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class TqEditText extends EditText {

    public TqEditText(Context context) {
        super(context);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GL2JNIView.mGLSurfaceView != null) {
                GL2JNIView.mGLSurfaceView.requestFocus();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public TqEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TqEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left empty without calling super, so EditText's own window-focus handling never runs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
