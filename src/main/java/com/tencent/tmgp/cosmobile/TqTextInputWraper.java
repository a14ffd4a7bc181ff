/*
 * Tracks the text of a chat dialog's edit field and forwards it, with a keyboard type, to the
 * shared GL surface view through setIME. onTextChanged keeps mText equal to the whole field.
 * handleKeyboardText pushes that text, while resetOriginText pushes the text saved by
 * setOriginText instead. An editor action pushes the final text and dismisses the dialog. Each
 * push is skipped while GL2JNIView.mGLSurfaceView is null.
 */
package com.tencent.tmgp.cosmobile;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.widget.ChatDialog;

public class TqTextInputWraper implements TextWatcher,
        TextView.OnEditorActionListener {

    private static final String TAG = TqTextInputWraper.class.getSimpleName();
    private ChatDialog mChatDialog;
    private Context mContext;

    public TqTextInputWraper(ChatDialog chatDialog, Context context) {
        mChatDialog = chatDialog;
        mContext = context;
    }

    /**
     * Starts empty, while mOriginText stays null until setOriginText, so resetOriginText called
     * before that passes null.
     */
    private String mText = "";
    private String mOriginText;

    private boolean isFullScreenEdit() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        return imm.isFullscreenMode();
    }

    public void setOriginText(String pOriginText) {
        this.mOriginText = pOriginText;
        Log.i(TAG, "tq:setOriginText pOriginText=" + mOriginText);
    }
    
    public void setCurrentText(String pText) {
        this.mText = pText;
        Log.i(TAG, "setCurrentText pText=" + mText);
    }

    public void handleKeyboardText(ConstUtil.KEYBOARD_TYPE keyboardType) {
        Log.i(TAG, "tq:handleKeyboardText(): " + mText);
        if (GL2JNIView.mGLSurfaceView != null) {
            GL2JNIView.mGLSurfaceView.setIME(mText, keyboardType);
        }
    }

    public void resetOriginText(ConstUtil.KEYBOARD_TYPE keyboardType) {
        if (GL2JNIView.mGLSurfaceView != null) {
            GL2JNIView.mGLSurfaceView.setIME(mOriginText, keyboardType);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i(TAG, "tq:onTextChanged(" + s + ")" + "start: " + start + ","
                + "count: " + count + "," + "before: " + before);
        // The full text replaces mText on every change, not just the span described by start and
        // count.
        mText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // In fullscreen input mode the text is read from the view itself, so a DONE action in that
        // mode calls setIME twice.
        if (isFullScreenEdit()) {
            if (GL2JNIView.mGLSurfaceView != null) {
                GL2JNIView.mGLSurfaceView.setIME(v.getText().toString(), ConstUtil.KEYBOARD_TYPE.NONE);
            }
        }

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (GL2JNIView.mGLSurfaceView != null) {
                mChatDialog.requestFocus();
                GL2JNIView.mGLSurfaceView.setIME(mText, ConstUtil.KEYBOARD_TYPE.NONE);
            }
        }
        // The dialog is dismissed for every editor action, not only DONE. An IllegalStateException
        // from dismiss is printed.
        try {
            mChatDialog.dismiss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Returning false leaves the action unconsumed, so the default handling for it still runs.
        return false;
    }
}
