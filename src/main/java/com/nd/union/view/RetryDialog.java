/*
 * Non-cancelable dialog whose confirm button stays disabled while it counts down from a given
 * number of seconds, then re-enables and triggers a retry callback. The constructor builds a Timer
 * and a repeating task, and show starts it at one-second intervals. Each tick posts a UI update
 * through the activity that rewrites the button label and decrements the shared counter. onCreate
 * must run before ticks can render, since it finds the views and loads the default button text.
 */
package com.nd.union.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.union.R;
import com.nd.union.mvp.view.BaseDialog;
import com.nd.union.util.LanguageUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重试提示，带有倒计时按钮
 */

public class RetryDialog extends BaseDialog implements View.OnClickListener {

    private TextView contentView;

    private Button confirmBtn;

    private RetryCallback retryCallback;

    private String defaultConfirmBtnText;

    private Timer timer;

    private TimerTask timerTask;

    /**
     * Seconds left: read on the timer thread to build the label and decremented on the UI thread.
     */
    private int mCountDownSeconds;

    public RetryDialog(Activity context, int countDownSeconds, String contentTip, RetryCallback callback) {
        super(context);
        this.retryCallback = callback;
        mCountDownSeconds = countDownSeconds;

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Worked case with 3 seconds: the ticks show the default text followed by (3), (2)
                // and (1); the fourth tick writes (0) and then at once restores the plain text and
                // enables the button.
                final String confirmBtnText = defaultConfirmBtnText + "(" + mCountDownSeconds + ")";
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // True only on the first tick, which sets the content text and disables
                        // the button.
                        if (mCountDownSeconds == countDownSeconds) {
                            if (contentView != null) {
                                contentView.setText(contentTip);
                            }

                            if (confirmBtn != null) {
                                confirmBtn.setEnabled(false);
                            }
                        }

                        if (confirmBtn != null) {
                            confirmBtn.setText(confirmBtnText);
                        }

                        if (mCountDownSeconds == 0) {
                            if (confirmBtn != null) {
                                confirmBtn.setEnabled(true);
                                confirmBtn.setText(defaultConfirmBtnText);
                            }

                            if (timer != null) {
                                // Stops further ticks; the counter still drops to -1 below, and no
                                // later tick runs to see it.
                                timer.cancel();
                            }
                        }


                        mCountDownSeconds--;
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nd_union_tv_confirm_btn_confirm) {
            if (retryCallback != null) {
                retryCallback.confirm();
            }
            // The callback runs before the dialog is dismissed.
            dismiss();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nd_union_dialog_alert);
        setCancelable(false);

        confirmBtn = (Button) findViewById(R.id.nd_union_tv_confirm_btn_confirm);
        confirmBtn.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.nd_union_tv_confirm_content);
        // Ticks concatenate this value into the label, so it must be loaded before the first tick
        // renders.
        defaultConfirmBtnText = LanguageUtil.getString(getContext(), R.string.nd_union_retry_default_confirm_tip);
    }

    @Override
    public void show() {
        super.show();

        // A zero delay makes the first tick run right after the dialog appears, so the button is
        // disabled straight away.
        timer.schedule(timerTask, 0, 1000);
    }

    public interface RetryCallback {
        void confirm();
    }
}
