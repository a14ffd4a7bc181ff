/*
 * Builds a centered, fixed-size dialog from the update_dialog layout and relabels its buttons by
 * DialogType. The constructor runs init, which paints the title with a vertical gradient, finds
 * the text views and sets the window size from screen density. Callers then call setContent to
 * pick the button set and attach click handlers through the three setters. None of the handlers
 * dismiss the dialog by themselves; the caller's listener must do that.
 */
package com.tencent.tmgp.cosmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.tools.Typefaces;
import com.u8.sdk.U8SDK;

public class UpdateDialog extends Dialog {

    /**
     * Each value selects, in setContent, which of tv_ok, tv_ok2, tv_cancel and tv_netstate are
     * shown and which string resources label them.
     */
    public static enum DialogType {

        OK_CANCEL, YES_NO, RETRY_CANCEL, OK, FIX_EXIT

    }

    private Context mContext;

    private DialogType mDialogType;

    private TextView mtvContent;
    private TextView mtvOk;
    private TextView mtvOk2;
    private TextView mtvCancel;
    private TextView mtvNetstate;

    public UpdateDialog(Context context) {
        super(context, R.style.cos_activity_Dialog);
        mContext = context;
        init();
    }

    //初始化各控件
    protected void init() {

        // Inflated with no parent, so the root's layout params are not applied; the size comes
        // from the window attributes set below instead.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.update_dialog, null);
        setContentView(mView);

        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);

        // The gradient runs from y=0 down to the text size in pixels; CLAMP repeats the end colour
        // past that. It is set on the title's Paint, so it colours glyphs only, and invalidate
        // forces a redraw with it.
        Shader shader = new LinearGradient(0, 0, 0, tvTitle.getPaint()
                .getTextSize(), Color.parseColor("#BBB6A2"), Color
                .parseColor("#F4F0D9"), Shader.TileMode.CLAMP);
        tvTitle.getPaint().setShader(shader);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.invalidate();
        mtvContent = (TextView) mView.findViewById(R.id.tv_content);
        mtvOk = (TextView) mView.findViewById(R.id.tv_ok);
        mtvOk2 = (TextView) mView.findViewById(R.id.tv_ok2);
        mtvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        mtvNetstate = (TextView) mView.findViewById(R.id.tv_netstate);

        //如果为HE渠道，设置为特定字体
        if (U8SDK.getInstance().getTDChannelID().equals("he_vietnam")) {
            Typeface tf = Typefaces.get(mContext, "fonts/Lato-Regular.ttf");
            tvTitle.setTypeface(tf);
            mtvContent.setTypeface(tf);
            mtvOk.setTypeface(tf);
            mtvOk2.setTypeface(tf);
            mtvCancel.setTypeface(tf);
            mtvNetstate.setTypeface(tf);
        }

        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Size is fixed in dp and converted to pixels: at density 2.0 the window is (int)884.0 by
        // (int)468.0, i.e. 884 x 468 px; at 1.5 it is 663 x 351.
        float density = getDensity(mContext);
        int width = (int) (442.0f * density);// 定义宽度
        int high = (int) (234.0f * density);// 定义高度
        p.width = width;
        p.height = high;
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);

        setCanceledOnTouchOutside(false);
    }

    /**
     * The text and netState are always set, but tv_netstate is shown only for OK_CANCEL. A null or
     * unmatched type changes no visibility or labels.
     */
    public void setContent(String content, String netState, final DialogType dialogType) {
        mDialogType = dialogType;
        mtvContent.setText(content);
        mtvNetstate.setText(netState);
        if (mDialogType == DialogType.OK_CANCEL) {
            mtvNetstate.setVisibility(View.VISIBLE);
            mtvOk2.setVisibility(View.GONE);
            mtvOk.setText(R.string.ok);
            mtvCancel.setText(R.string.cancel);
        } else if (mDialogType == DialogType.YES_NO) {
            mtvNetstate.setVisibility(View.GONE);
            mtvOk2.setVisibility(View.GONE);
            mtvOk.setText(R.string.yes);
            mtvCancel.setText(R.string.no);
        } else if (mDialogType == DialogType.RETRY_CANCEL) {
            mtvNetstate.setVisibility(View.GONE);
            mtvOk2.setVisibility(View.GONE);
            mtvOk.setText(R.string.retry);
            mtvCancel.setText(R.string.cancel);
        } else if (mDialogType == DialogType.OK) {
            mtvNetstate.setVisibility(View.GONE);
            mtvOk2.setVisibility(View.VISIBLE);
            mtvOk2.setText(R.string.ok);
            mtvOk.setVisibility(View.GONE);
            mtvCancel.setVisibility(View.GONE);
        } else if (mDialogType == DialogType.FIX_EXIT) {
            mtvNetstate.setVisibility(View.GONE);
            mtvOk2.setVisibility(View.GONE);
            mtvOk.setText(R.string.btn_fix);
            mtvCancel.setText(R.string.btn_exit);
        }
    }

    /**
     * Replaces the text from setContent; call it after setContent or the plain string overwrites
     * the spans.
     */
    public void setContentBySpan(SpannableString s) {
        mtvContent.setText(s);
    }

    public void setOkButtonListener(View.OnClickListener listener) {
        mtvOk.setOnClickListener(listener);
    }

    public void setCancelButtonListener(View.OnClickListener listener) {
        mtvCancel.setOnClickListener(listener);
    }

    /**
     * tv_ok2 is the single button used by the OK type, so attach its handler here rather than
     * through setOkButtonListener.
     */
    public void setOk2ButtonListener(View.OnClickListener listener) {
        mtvOk2.setOnClickListener(listener);
    }

    private float getDensity(Context mContext) {
        return mContext.getResources().getDisplayMetrics().density;
    }
}
