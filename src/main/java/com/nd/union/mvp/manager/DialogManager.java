/*
 * Keeps a class-wide stack of BaseDialog instances, where the last element of the Vector is the
 * dialog treated as current, plus one shared LoadingDialog that is never put on that stack. The
 * showDialog and instanceDialog paths first look for an entry of exactly the requested class. If
 * it belongs to the same Activity it is moved to the top and reused; otherwise a new instance is
 * built by reflection, with the Activity as its first constructor argument. The back, close and
 * hide methods act on the top entry. They call closeDialog or hide but do not take entries out
 * themselves, except that clear drops null entries. Every public method is static and synchronized
 * on the class, so pool reads and writes are serialized. Loading-dialog work is posted to the UI
 * thread with runOnUiThread.
 */
package com.nd.union.mvp.manager;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.nd.union.mvp.view.BaseDialog;
import com.nd.union.mvp.view.MaskDialog;
import com.nd.union.view.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Vector;

public final class DialogManager {

    private static String TAG = "DialogManager";

    /**
     * Stack of open dialogs: index size()-1 is the current one, and index 0 the oldest still held.
     */
    private static Vector<BaseDialog> mDialogPools = new Vector<BaseDialog>();
    /**
     * Assigned only inside the UI-thread runnables of showLoadingDialog and never cleared, so
     * after the first use it keeps pointing at the last loading dialog created.
     */
    private static LoadingDialog loadingDialog = null;

    /**
     * Pushes onto the top without a duplicate check, so adding one instance twice gives it two
     * entries; a null argument throws NullPointerException in the log call.
     */
    public static synchronized void add(BaseDialog dialog){
        Log.d(TAG, "add->"+dialog.toString());
        mDialogPools.add(dialog);
        Log.d(TAG, "dialog pool size:"+mDialogPools.size());
    }

    /**
     * The second size check and re-read are needed because closeDialog may change the pool. The
     * dialog shown and returned is whatever is last after closeDialog returns, which is the one
     * below only if the closed dialog left the pool.
     */
    public static synchronized BaseDialog back(){

        if(mDialogPools!=null && mDialogPools.size()>0) {
            mDialogPools.get(mDialogPools.size()-1).closeDialog();

            if(mDialogPools.size() > 0) {
                BaseDialog lastDialog = mDialogPools.get(mDialogPools.size()-1);
                if (lastDialog != null) {
                    lastDialog.show();
                    return lastDialog;
                }
            }
        }

        return null;

    }

    /**
     * Walks from the top down, closing each entry; null entries are removed here directly. Any
     * exception stops the walk silently.
     */
    public static synchronized void clear(){
        try {
            Log.d(TAG, "clear->" + DialogManager.mDialogPools.size());
            if (mDialogPools != null && mDialogPools.size() > 0) {
                for (int i = mDialogPools.size() - 1; i >= 0; i--) {
                    // Guards against the pool shrinking by more than one entry during a
                    // closeDialog call, which would leave i past the end.
                    if (mDialogPools != null && i >= mDialogPools.size()) {
                        break;
                    }

                    BaseDialog dialog = mDialogPools.get(i);
                    if (dialog != null) {
                        dialog.closeDialog();
                    } else {
                        mDialogPools.remove(i);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same top-down walk as clear, but closes only dialogs whose getActivityContext is this exact
     * Activity object; null entries are left in place.
     */
    public static synchronized void clearByContext(Activity activity){
        if(activity==null){
            return;
        }
        try {
            if (mDialogPools != null && mDialogPools.size() > 0) {
                for (int i = mDialogPools.size() - 1; i >= 0; i--) {
                    if (mDialogPools != null && i >= mDialogPools.size()) {
                        break;
                    }

                    BaseDialog dialog = mDialogPools.get(i);
                    if (dialog != null && dialog.getActivityContext() == activity) {
                        dialog.closeDialog();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Closes the top dialog only; unlike back, nothing below it is re-shown.
     */
    public static synchronized void closeCurrent(){

        if(mDialogPools!=null && mDialogPools.size()>0){
            mDialogPools.get(mDialogPools.size()-1).closeDialog();
        }


    }



    /**
     * 获取当前dialog
     */
    public static synchronized BaseDialog getCurrent(){
        // Returns the top entry without removing it, or null when the pool is empty.
        Log.d(TAG, "DialogManager->getCurrent");
        if(mDialogPools!=null && !mDialogPools.isEmpty()){
            int index = DialogManager.mDialogPools.size() - 1;
            BaseDialog dialog = mDialogPools.get(index);
            return dialog;
        }
        return null;
    }

    /**
     * The hidden dialog stays in the pool, so it is still what getCurrent returns and what back or
     * closeCurrent will close.
     */
    public static synchronized void hideCurrent(){

        if(mDialogPools!=null && mDialogPools.size()>0){
            mDialogPools.get(mDialogPools.size()-1).hide();
        }


    }

    /**
     * API 17 is required because Activity.isDestroyed appears there. The dismiss is skipped when
     * the owning Activity is finishing or destroyed. The field keeps its reference, so a later
     * showLoadingDialog for the same Activity just re-shows it.
     */
    public synchronized static void hideLoadingDialog(){
        if(loadingDialog!=null && Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){

            if(loadingDialog.getActivityContext()!=null
                    && !loadingDialog.getActivityContext().isFinishing()
                    && !loadingDialog.getActivityContext().isDestroyed()){

                loadingDialog.getActivityContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }

        }
    }


    /**
     * Closes the first MaskDialog from the bottom of the pool; the exact class comparison means
     * subclasses of MaskDialog are not matched.
     */
    public static synchronized void hideMaskDialog(){

        if(mDialogPools!=null && mDialogPools.size()>0){
            for (BaseDialog one: mDialogPools){
                if(one!=null && one.getClass()==MaskDialog.class) {
                    one.closeDialog();
                    // Leaving the for-each right after closeDialog keeps the Vector's fail-fast
                    // iterator from running on after the pool may have changed.
                    break;
                }
            }
        }
    }


    /**
     * 实例化Dialog
     * @param dialogClass
     */
    public static synchronized BaseDialog instanceDialog(Class<?> dialogClass, Activity activity){

        // Reuse check: the first entry of exactly dialogClass decides. If that entry is bound to
        // another Activity it is closed and a fresh one is built for this Activity; a reused
        // dialog is returned without being shown.
        if(mDialogPools!=null && mDialogPools.size()>0){
            for (BaseDialog one: mDialogPools){
                if(one!=null && one.getClass()==dialogClass) {
                    // 如果调用的界面和上次界面不是统一个窗口
                    // 关闭该页面，重新构建页面
                    if(one.getActivityContext() != activity){
                        one.closeDialog();
                        break;
                    }

                    //刷新顺序
                    DialogManager.mDialogPools.remove(one);
                    // Remove then add moves the entry to the top. Without the removal before it,
                    // the same dialog would appear twice.
                    DialogManager.mDialogPools.add(one);

                    return one;
                }
            }
        }

        // getConstructor finds only a public constructor taking exactly (Activity). A missing
        // constructor, a throwing constructor or a failed cast is printed and yields null. The new
        // instance is not added to the pool here.
        try {
            Class<?>[] paramTypes = new Class<?>[1];
            paramTypes[0] = Activity.class;

            Constructor<?> constructor = dialogClass.getConstructor(paramTypes);
            constructor.setAccessible(true);
            Object[] params = new Object[1];
            params[0] = activity;

            Object instance = constructor.newInstance(params);
            constructor.setAccessible(false);
            return (BaseDialog)instance;

        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Removes only the first occurrence of this instance; a null argument throws
     * NullPointerException in the log call.
     */
    public static synchronized void remove(BaseDialog dialog){
        Log.d(TAG, "remove->"+dialog.toString());
        if(mDialogPools.contains(dialog)){
            mDialogPools.remove(dialog);
        }
        Log.d(TAG, "dialog pool size:"+mDialogPools.size());

    }


    public static synchronized void showDialog(Class dialogClass, Activity activity){

        // Shows the reused or newly built dialog; a null result from a failed construction is
        // ignored.
        BaseDialog dialog = DialogManager.instanceDialog(dialogClass, activity);
        if(dialog!=null){
            dialog.show();
        }

    }


    /**
     * Returns at once below API 17 or for a finishing or destroyed Activity. The first call
     * creates the dialog; later calls build a new one when the Activity differs and otherwise
     * re-show the existing one, all on the UI thread.
     */
    public synchronized static void showLoadingDialog(final Activity context){

        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN_MR1){
            return;
        }

        if(context==null || context.isFinishing() || context.isDestroyed()){
            return;
        }

        if(loadingDialog==null){

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the Activity can finish between posting the runnable
                    // and running it.
                    if(context!=null && !context.isFinishing() && !context.isDestroyed()) {
                        loadingDialog = LoadingDialog.getDialogAndLoading(context);
                    }
                }
            });

        } else {

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(context!=null && context!=loadingDialog.getActivityContext()){
                        loadingDialog = LoadingDialog.getDialogAndLoading(context);
                    } else {
                        loadingDialog.show();
                    }
                }
            });


        }


    }

    public synchronized static void showMaskDialog(Activity activity){

        // Only a MaskDialog on top blocks a new request; one lower in the pool is instead found by
        // instanceDialog and moved to the top.
        BaseDialog dialog = getCurrent();
        if(dialog!=null && dialog instanceof MaskDialog){
            return;
        }

        DialogManager.showDialog(MaskDialog.class, activity);

    }

    // 根据类类型，打开dialog
    public static synchronized BaseDialog showDialog(Class dialogClass, Activity activity, Class[] paramsType, Object[] paramsValue){

        // When an existing dialog of this class for the same Activity is reused, paramsValue is
        // ignored and the old instance keeps its original arguments.
        BaseDialog dialog = DialogManager.instanceDialog(dialogClass, activity, paramsType, paramsValue);
        if(dialog!=null){
            dialog.show();
        }

        return dialog;
    }

    /**
     *
     * @param dialogClass dialog类
     * @param activity 上下文窗口
     * @param hasBack 是否需要返回
     * @param paramsType 参数类型数组
     * @param paramsValue 参数值数组
     */
    public static synchronized BaseDialog showDialog(Class dialogClass, Activity activity, boolean hasBack, Class[] paramsType, Object[] paramsValue){

        // Read before instanceDialog can reorder the pool. isInDialogPools becomes true if any
        // entry has exactly dialogClass, whatever its Activity.
        BaseDialog prevDialog = getCurrent();
        boolean isInDialogPools = false;

        if(mDialogPools!=null && mDialogPools.size()>0){
            for (BaseDialog one:mDialogPools) {
                if(one!=null && one.getClass()==dialogClass) {
                    isInDialogPools = true;
                }
            }
        }

        // The previous top dialog is closed when the requested class is already pooled, because
        // that entry is about to be moved on top. Otherwise it is only hidden so back can re-show
        // it. With pool [A,B], asking for A closes B; asking for a new C hides B. LoadingDialog
        // tops and hasBack false leave it as is.
        if (hasBack) {
            if (prevDialog != null) {
                if(!(prevDialog instanceof LoadingDialog)) {
                    if (isInDialogPools) {
                        prevDialog.closeDialog();
                    } else {
                        prevDialog.hide();
                    }
                }
            }
        }

        BaseDialog dialog = DialogManager.instanceDialog(dialogClass, activity, paramsType, paramsValue);
        if(dialog!=null){
            dialog.show();
        }

        return dialog;
    }


    // 根据类类型，实例化界面
    public static synchronized BaseDialog instanceDialog(Class<?> dialogClass, Activity activity, Class[] paramsType, Object[] paramsValue){



        // Same reuse rules as the single-argument instanceDialog: an exact class match for the
        // same Activity is moved to the top and returned; for another Activity it is closed and
        // rebuilt.
        if(mDialogPools!=null && mDialogPools.size()>0){
            for (BaseDialog one: mDialogPools){
                if(one!=null && one.getClass()==dialogClass) {
                    // 如果调用的界面和上次界面不是统一个窗口
                    // 关闭该页面，重新构建页面
                    if(one.getActivityContext() != activity){
                        one.closeDialog();
                        break;
                    }

                    // 刷新顺序
                    DialogManager.mDialogPools.remove(one);
                    DialogManager.mDialogPools.add(one);
                    return one;
                }
            }
        }

        // This check is outside the try, so a length mismatch reaches the caller as
        // RuntimeException; null arrays throw NullPointerException here.
        if(paramsType.length != paramsValue.length) {
            throw new RuntimeException("参数错误:长度不一致");
        } else {
            int length = paramsType.length;

            try {
                // The Activity is prepended to both arrays. With paramsType {String.class} and
                // paramsValue {"x"}, the lookup is for constructor (Activity, String) and the call
                // passes (activity, "x"). The types must equal the declared ones; int parameters
                // need int.class.
                Class<?>[] allParamsType = new Class<?>[length + 1];
                allParamsType[0] = Activity.class;
                System.arraycopy(paramsType, 0, allParamsType, 1, length);

                Constructor<?> constructor = dialogClass.getConstructor(allParamsType);
                constructor.setAccessible(true);
                Object[] allParamsValue = new Object[length+1];
                allParamsValue[0] = activity;
                System.arraycopy(paramsValue, 0, allParamsValue, 1, length);

                Object instance = constructor.newInstance(allParamsValue);
                constructor.setAccessible(false);
                return (BaseDialog)instance;

            } catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }
    }
}
