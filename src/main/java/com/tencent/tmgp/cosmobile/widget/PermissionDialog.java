/*
 * Fixed-size dialog for permission prompts. The constructor inflates the permission_dialog layout
 * and sizes the window, so every view field is set before any setter runs. setContent then fills
 * the texts and chooses which buttons show according to DialogState, and callers attach a click
 * handler to each button.
 */
package com.tencent.tmgp.cosmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.R;

public class PermissionDialog extends Dialog {
    private Context mContext;
    private TextView mtvTitle;
    private TextView mtvContent;
    private TextView mtvOk;
    private TextView mtvOk2;
    private TextView mtvCancel;
    private TextView mtvHint;
    /**
     * Holds the last state passed to setContent and stays null until the first call.
     */
    private PermissionDialog.DialogState mDialogType;

    public enum DialogState {
        RETRY_CANCEL,
        OK,
        SETTING_EXIT,
    }

    public PermissionDialog(Context context) {
        super(context, R.style.cos_activity_Dialog);
        mContext = context;
        init();
    }

    private float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    protected void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.permission_dialog, null);
        setContentView(layout);

        mtvTitle = (TextView) layout.findViewById(R.id.tv_title);
        mtvContent = (TextView) layout.findViewById(R.id.tv_content);
        mtvOk = (TextView) layout.findViewById(R.id.tv_ok);
        mtvOk2 = (TextView) layout.findViewById(R.id.tv_ok2);
        mtvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        mtvHint = (TextView) layout.findViewById(R.id.tv_netstate);

        Window dialogWindow = getWindow();
        // The window is 385 by 204 density-independent pixels converted to pixels: at density 2.0
        // that is 770 by 408, and at density 1.5 the cast truncates 577.5 to 577, giving 577 by
        // 306.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        float d = getDensity(mContext);
        lp.width = (int)(d * 385); // 宽度
        lp.height = (int)(d * 204); // 高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        // Touches outside the window do not close the dialog; the back key keeps the Dialog
        // default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * The listener setters work at any time after construction because init has already found the
     * views; each call replaces that button's previous listener.
     */
    public void setOkButtonListener(View.OnClickListener listener) {
        mtvOk.setOnClickListener(listener);
    }

    public void setOk2ButtonListener(View.OnClickListener listener) {
        mtvOk2.setOnClickListener(listener);
    }

    public void setCancelButtonListener(View.OnClickListener listener) {
        mtvCancel.setOnClickListener(listener);
    }

    /**
     * A null type sets only the three texts and leaves every button's visibility as it was.
     */
    public void setContent(String title, String content, String hint,PermissionDialog.DialogState type) {
        mDialogType = type;
        mtvTitle.setText(title);
        mtvContent.setText(content);
        mtvHint.setText(hint);
        // RETRY_CANCEL and SETTING_EXIT hide the second button and relabel the first and cancel
        // buttons, but they do not set those two visible, so their visibility stays whatever an
        // earlier call left.
        if (mDialogType == PermissionDialog.DialogState.RETRY_CANCEL) {
            mtvOk2.setVisibility(View.GONE);
            mtvOk.setText(R.string.permission_retry);
            mtvCancel.setText(R.string.permission_quit);
        } else if (mDialogType == PermissionDialog.DialogState.OK) {
            mtvOk2.setVisibility(View.VISIBLE);
            mtvOk2.setText(R.string.ok);
            mtvOk.setVisibility(View.GONE);
            mtvCancel.setVisibility(View.GONE);
        } else if (mDialogType == PermissionDialog.DialogState.SETTING_EXIT) {
            mtvOk2.setVisibility(View.GONE);
            mtvOk.setText(R.string.permission_setting);
            mtvCancel.setText(R.string.permission_quit);
        }
    }

    /**
     * Replaces the body text with styled text; call it after setContent, because setContent writes
     * the plain text again.
     */
    public void setContentBySpan(SpannableString spanContent) {
        mtvContent.setText(spanContent);
    }

}
