/*
 * Base for full-screen, non-cancelable dialogs tied to an Activity, sharing immersive system-UI
 * handling, a loading overlay and registration with DialogManager. The constructor registers the
 * dialog, onStop unregisters it, and onBack defers to DialogManager. showLoading, hideLoading and
 * removeLoading become Handler messages, so the overlay is built, shown, hidden or detached on the
 * thread that created the dialog. setContentView stretches the window, wires the title and close
 * button and applies immersive flags. show then re-applies navigation hiding while the window is
 * briefly non-focusable.
 */
package com.nd.union.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.union.R;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.iview.IBaseView;
import com.nd.union.util.UnionLanguageManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class BaseDialog extends Dialog implements IBaseView {

    private static final String TAG = "BaseDialog";
    /**
     * Activity the dialog was built for; show refuses to display once it is null or finishing, and
     * onCreate passes it to the language update.
     */
    private Activity mContext;
    /**
     * Content root, recorded only by setContentView(int); when set, hide and show toggle its
     * visibility instead of hiding the window.
     */
    private View mRootView;
    /**
     * Touch-blocking overlay, created lazily on the first showProgressBar and kept afterwards.
     */
    private LinearLayout mLoadingLayout = null;
    private boolean isShow = false;
    private int layoutResID;
    private String pageName;
    private int activityUiOptions = 0;

    private static final int MSG_SHOW_LOADING = 9001;
    private static final int MSG_HIDE_LOADING = 9002;
    private static final int MSG_REMOVE_LOADING = 9003;

    /**
     * Subclasses return false to suppress the overlay; only showLoading checks this, so hide and
     * remove requests are always sent.
     */
    protected boolean loadingEnable() {
        return true;
    }

    /**
     * Built without an explicit Looper, so it binds to the Looper of the thread constructing the
     * dialog; every overlay change runs there, whichever thread asked for it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    showProgressBar();
                    break;
                case MSG_HIDE_LOADING:
                    hideProgressBar();
                    break;
                case MSG_REMOVE_LOADING:
                    removeProgressBar();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });

    /**
     * Every public subclass goes through this constructor and so gets the same full-screen theme.
     */
    protected BaseDialog(Activity activity) {
        this(activity, R.style.nd_union_dialog_full);
    }

    private BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // The back key and outside touches don't cancel; closing goes through onBack or
        // closeDialog.
        setCancelable(false);
        DialogManager.add(this);
    }

    /**
     * Sets FLAG_NOT_FOCUSABLE; show pairs it with clearFocusNotAle around super.show.
     */
    public void focusNotAle(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Hides the navigation bar now and installs a listener that re-applies the full-screen flags
     * whenever system UI visibility changes, for example after a swipe reveals the bars. The decor
     * view keeps only one such listener, so this one replaces the listener set by hideSystemUi.
     */
    public void hideNavigationBar(final Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                int flag;
                // Immersive sticky exists only from KitKat on; older versions fall back to
                // low-profile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                window.getDecorView().setSystemUiVisibility(flag);
            }
        });
    }

    /**
     * Builds a centered overlay holding the inflated loading layout and stacks it over the dialog
     * content at full size.
     */
    private void initProgressBar(Context context) {
        try {
            android.util.Log.d(TAG, "initProgressBar()->mProgressBar=" + mLoadingLayout);
            mLoadingLayout = new LinearLayout(context);
            mLoadingLayout.setGravity(Gravity.CENTER);
            LayoutInflater inflater = LayoutInflater.from(context);
            View loadingProgressBar = inflater.inflate(com.nd.union.R.layout.nd_union_dialog_loading, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLoadingLayout.addView(loadingProgressBar, params);
            // Consuming every touch stops taps from reaching the content underneath while the
            // overlay is visible.
            mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // The overlay is attached only when the content root is a FrameLayout; otherwise it
            // exists but is never on screen. Any exception in this method is swallowed.
            if (findViewById(android.R.id.content) != null) {
                if (findViewById(android.R.id.content) instanceof FrameLayout) {
                    FrameLayout viewGroup = (FrameLayout) findViewById(android.R.id.content);
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    viewGroup.addView(mLoadingLayout, params2);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Runs on the handler thread; it creates the overlay on first use and after that only toggles
     * its visibility.
     */
    private void showProgressBar() {
        if (mLoadingLayout == null) {
            initProgressBar(getContext());
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Detaches the overlay from the content root; dismiss queues this so the overlay goes away
     * with the dialog.
     */
    private void removeProgressBar() {
        if (mLoadingLayout != null) {
            View view = this.findViewById(android.R.id.content);
            if (view != null) {
                if (findViewById(android.R.id.content) instanceof FrameLayout) {
                    ((FrameLayout) view).removeView(mLoadingLayout);
                }
            }
        }
    }

    private void hideProgressBar() {
        if (mLoadingLayout != null)
            mLoadingLayout.setVisibility(View.GONE);
    }


    /**
     * Hides the soft keyboard bound to this window's token; skipped when the service or the window
     * is missing.
     */
    private void hideInputKey() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        Window window = getWindow();
        if (inputMethodManager != null && window != null) {
            inputMethodManager.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
        }

    }

    @Override
    public void showLoading() {
        // Posted rather than run directly, so callers on any thread can request it.
        if (loadingEnable())
            mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
    }

    @Override
    public void hideLoading() {
        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    @Override
    public void removeLoading() {
        mHandler.sendEmptyMessage(MSG_REMOVE_LOADING);
    }

    @Override
    public Activity getActivityContext() {
        return mContext;
    }

    /**
     * Dismisses instead of showing when the activity is missing or finishing, so no window is
     * added for it.
     */
    @Override
    public void show() {
        try {
            if (mContext == null || mContext.isFinishing()) {
                closeDialog();
                return;
            }
            Window window = this.getWindow();
            // The window is added without focus; focusability returns only after hideNavigationBar
            // has set the full-screen flags.
            focusNotAle(window);
            // The first super.show runs onCreate, and with it the subclass's setContentView.
            super.show();
            isShow = true;
            // Undoes hide(), which may have hidden only the content root.
            if (mRootView != null)
                mRootView.setVisibility(View.VISIBLE);

            hideNavigationBar(window);
            clearFocusNotAle(window);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Applies the language setting to the owning activity before subclasses inflate views in
        // their own onCreate.
        UnionLanguageManager.getInstance().updateLanguage(getActivityContext());
    }

    /**
     * Pairs with DialogManager.add in the constructor and runs when the dialog stops, including
     * after dismiss.
     */
    @Override
    protected void onStop() {
        Log.d(TAG, "onStop->" + this.toString());
        super.onStop();
        DialogManager.remove(this);
    }

    /**
     * Sets the title text from getTitleId and makes the close button call onBack; views that are
     * absent from the layout are skipped.
     */
    private void initTitle() {
        TextView textView = (TextView) this.findViewById(R.id.nd_union_tv_dialog_title);
        int titleId = this.getTitleId();
        if (textView != null) {
            // Both 0 and -1 mean the layout keeps its own title text.
            if (titleId != -1 && titleId != 0)
                textView.setText(titleId);
        }
        View close = this.findViewById(R.id.nd_union_iv_dialog_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }

    }

    /**
     * The default 0 leaves the title untouched; subclasses return a string resource id.
     */
    protected int getTitleId() {
        return 0;
    }

    /**
     * Besides inflating, this stretches the window over the screen, wires the title bar, records
     * the content root for hide and show, and turns on immersive mode.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.layoutResID = layoutResID;
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.FILL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        initTitle();
        mRootView = this.findViewById(android.R.id.content);
        hideSystemUi();
    }

    /**
     * Unlike the int overload, this records no content root and skips hideSystemUi, so hide() then
     * hides the whole window.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.FILL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        initTitle();
    }

    /**
     * With a content root, only that view goes GONE and the window stays attached; otherwise the
     * window itself is hidden.
     */
    @Override
    public void hide() {
        if (mRootView != null)
            mRootView.setVisibility(View.GONE);
        else
            super.hide();
        isShow = false;
    }

    @Deprecated
    private void initActivityUiOptions(final Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activityUiOptions = context.getWindow().getDecorView().getSystemUiVisibility();
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if ((activityUiOptions & flags) > 0) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activityUiOptions &= ~flags;
                            context.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
                        }
                    }
                });
            }
        }
    }

    @Deprecated
    private void hideSystemUi1() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (activityUiOptions != 0) {
                boolean bHideStatusBar = false;
                boolean bHideNavigationBar = false;
                if ((activityUiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) > 0
                        || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) > 0) {
                    bHideStatusBar = true;
                }
                if ((activityUiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0
                        || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) > 0) {
                    bHideNavigationBar = true;
                }

                int options = 0;
                if (bHideStatusBar) {
                    options = View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                if (bHideNavigationBar) {
                    options |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
                if (bHideStatusBar || bHideNavigationBar) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        options |= 0x00001800;
                    }

                    options &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }

                final int finalOptions = options;
                final Window window = getWindow();
                if (window != null) {

                    if (bHideNavigationBar
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                            && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }

                    window.getDecorView().setSystemUiVisibility(options);
                    window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                window.getDecorView().setSystemUiVisibility(finalOptions);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets full-screen and navigation-hiding flags, adding immersive flags and a translucent
     * navigation bar from KitKat on. It re-applies them whenever system UI visibility or decor
     * focus changes and allows drawing into the display cutout. Nothing happens below Jelly Bean.
     */
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int options = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明化导航栏
                options = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 粘性沉浸，Status和Navigation在滑动时显示，1秒后自动隐藏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
            }

            options = options | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            options &= ~0x00000100;

            // Copied into a final local so both listeners capture the same value.
            final int finalOptions = options;
            getWindow().getDecorView().setSystemUiVisibility(finalOptions);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            getWindow().getDecorView().setSystemUiVisibility(finalOptions);
                        }
                    });
            getWindow().getDecorView().setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        public void onFocusChange(View v, boolean hasFocus) {
                            getWindow().getDecorView().setSystemUiVisibility(finalOptions);
                        }
                    });

            setFullScreenWindowLayoutInDisplayCutout(getWindow());
        }
    }

    // Lets the window extend into the display cutout; below Android P falls back to vendor-specific APIs
    public void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null)
            return;
        // From Android P on, the public SHORT_EDGES cutout mode is enough and the vendor attempts
        // below are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
            return;
        }
        // Below P, this tries a vendor layout-params class found by name; any failure, such as the
        // class being absent, falls through to the next attempt.
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(attributes);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
            return;
        } catch (Exception e) {
            Log.e(TAG, "hw add notch screen flag api error");
            try {
                // The second attempt calls Window.addExtraFlags by reflection; its failures are
                // only logged and the method returns normally.
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                method.invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
            } catch (Exception e2) {
                Log.e(TAG, "xm add notch screen flag api error");
            }
        }
    }

    /**
     * Queues overlay removal and hides the keyboard before dismissing; an exception from
     * super.dismiss is swallowed, so closing never throws.
     */
    @Override
    public void dismiss() {
        Log.d(TAG, "dismiss->" + this.toString());
        // The removal message is handled later on the handler thread, so when dismiss is called on
        // that thread, super.dismiss has already run by then.
        removeLoading();
        hideInputKey();
        try {
            super.dismiss();
        } catch (Exception e) {
        }
        isShow = false;
    }

    @Deprecated
    private void resetActivityUiOptions() {
        if (activityUiOptions != 0) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 11) {
                        mContext.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
                    }
                }
            };

            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                runnable.run();
            } else {
                mContext.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Routes through dismiss, so overlay removal and keyboard hiding always happen; subclasses
     * extend this.
     */
    @Override
    public void closeDialog() {
        this.dismiss();
    }

    @Override
    public void hideMainVIew() {

    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Falls back to the runtime class name when no name was set or it is empty, so a subclass
     * instance yields its own fully qualified class name.
     */
    public String getPageName() {
        if (TextUtils.isEmpty(this.pageName)) {
            return this.getClass().getName();
        } else {
            return this.pageName;
        }
    }

    /**
     * No-op hook; BaseWebViewDialog forwards it to its presenter.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Back handling is delegated to DialogManager instead of closing this dialog directly.
     */
    @Override
    public void onBack() {
        DialogManager.back();
    }
}
