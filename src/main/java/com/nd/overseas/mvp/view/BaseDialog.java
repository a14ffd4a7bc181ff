/*
 * Gives every SDK screen the same lifecycle: the constructor joins DialogManager, show refuses to
 * open over a finishing activity, setContentView stretches the window and wires the title and
 * close button, and closeDialog hides the keyboard, dismisses and leaves the pool. Subclasses
 * supply the layout and may override the title id, cutout handling and activity-result hook.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;

/**
 * Base of the SDK's screens: a full-window dialog over the game's activity that joins the
 * DialogManager pool when built and leaves it when closed, with a title, a close button and a
 * loading layer.
 */
public abstract class BaseDialog extends Dialog implements BaseView {

    private static final String TAG = "BaseDialog";
    private Activity mContext;
    protected View mRootView;
    private View mLoadingLayout;

    public BaseDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = activity;
        // Not cancelable, so the system back key and outside taps do not close it; closing goes
        // through closeDialog or onBack.
        setCancelable(false);
        // Registration happens at construction, before show, so a dialog that is built but never
        // shown still sits in the pool until closeDialog runs.
        DialogManager.add(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate->" + this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Runs first so findViewById below can find the layout's title and close views.
        super.setContentView(layoutResID);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.FILL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Short-edges cutout mode exists only from Android P, so both the subclass opt-in and
            // the SDK check are needed.
            if (isDisplayInCutOut() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
            }
        }
        mRootView = findViewById(android.R.id.content);
        initTitle();
    }

    private void initTitle() {
        TextView titleView = (TextView) findViewById(Res.id.nd_tv_dialog_title);
        int titleId = getTitleId();
        // Zero, the default from getTitleId, and -1 both leave the layout's own title text in
        // place.
        if (titleView != null && titleId != 0 && titleId != -1) {
            titleView.setText(titleId);
        }
        View close = findViewById(Res.id.nd_iv_dialog_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button steps back through DialogManager rather than closing this
                    // dialog directly.
                    onBack();
                }
            });
        }
    }

    protected int getTitleId() {
        return 0;
    }

    protected boolean isDisplayInCutOut() {
        return false;
    }

    @Override
    public Activity getActivityContext() {
        return mContext;
    }

    @Override
    public void show() {
        try {
            // With a null or finishing activity the dialog is closed and removed from the pool
            // instead of shown; any exception from showing is only printed.
            if (mContext == null || mContext.isFinishing()) {
                closeDialog();
                return;
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideMainVIew() {
    }

    @Override
    public void showLoading() {
        if (mLoadingLayout == null) {
            View content = findViewById(android.R.id.content);
            // The overlay is added only when the content root is a FrameLayout; otherwise
            // showLoading does nothing.
            if (!(content instanceof FrameLayout)) {
                return;
            }
            mLoadingLayout = LayoutInflater.from(getContext()).inflate(Res.layout.nd_dialog_loading, (ViewGroup) content, false);
            mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch keeps taps from reaching the views underneath while
                    // loading shows.
                    return true;
                }
            });
            ((FrameLayout) content).addView(mLoadingLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The overlay is inflated once and reused; later calls only make it visible again.
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeDialog() {
        // The keyboard is hidden before dismiss, while the window's decor view is still attached.
        hideInputKey();
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try, so the dialog leaves the pool even when dismiss throws.
        DialogManager.remove(this);
    }

    public void onBack() {
        DialogManager.back();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    private void hideInputKey() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        Window window = getWindow();
        if (inputMethodManager != null && window != null) {
            inputMethodManager.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
        }
    }
}
