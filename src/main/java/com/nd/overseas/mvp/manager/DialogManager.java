/*
 * Tracks shown dialogs in a single static, synchronized stack whose last element counts as the
 * current dialog. Dialogs enter through add and leave through remove; the other methods only
 * close, hide or show the top entry or a matching one, apart from clear dropping null entries and
 * instanceDialog moving a reused dialog to the top. instanceDialog reuses a pooled dialog of the
 * same class and Activity by moving it to the top. Otherwise it closes a same-class dialog that
 * belongs to another Activity and builds a new dialog by reflection, through a public constructor
 * whose first parameter is Activity. The showDialog and showLoadingDialog variants build on
 * instanceDialog and call show on the result.
 */
package com.nd.overseas.mvp.manager;

import android.app.Activity;
import android.util.Log;

import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.LoadingDialog;
import com.nd.overseas.util.LogDebug;

import java.lang.reflect.Constructor;
import java.util.Vector;

public final class DialogManager {

    /**
     * The last element is the current dialog; synchronized statics over a Vector serialize access
     * to it.
     */
    private static Vector<BaseDialog> mDialogPools = new Vector<>();
    
    private static String TAG = "DialogManager";

    /**
     * 添加到dialog池
     */
    public static synchronized void add(BaseDialog baseDialog) {
        // baseDialog must be non-null, since toString is called on it.
        Log.d(TAG, "add->" + baseDialog.toString());
        mDialogPools.add(baseDialog);
        Log.d(TAG, "dialog pool size:" + mDialogPools.size());
    }

    /**
     * 返回到上一个dialog
     */
    public static synchronized BaseDialog back() {
        BaseDialog dialog = null;

        if (mDialogPools != null && mDialogPools.size() > 0) {
            // Closes the top dialog, then reads the top again; that is a different dialog only if
            // closing removed the closed one from the pool.
            mDialogPools.get(mDialogPools.size() - 1).closeDialog();
        } else {
            return null;
        }

        if (mDialogPools.size() > 0) {
            dialog = mDialogPools.get(mDialogPools.size() - 1);
        } else {
            return null;
        }

        if (dialog != null) {
            // Shows the dialog now on top: for a pool [A, B], if closing B removed it, A is shown
            // and returned.
            dialog.show();
        }

        return dialog;
    }

    /**
     * 清空dialog池
     */
    public static synchronized void clear() {
        // Any exception raised in the loop is caught and ignored, so clear never throws to its
        // caller.
        try {
            Log.d(TAG, "clear->" + mDialogPools.size());
            if (mDialogPools == null || mDialogPools.size() <= 0) {
                return;
            }
            // Walks from the top down; closeDialog may shrink the pool, so each pass checks index
            // against the current size.
            for (int index = mDialogPools.size() - 1; index >= 0; index--) {
                if(mDialogPools !=null && index>=mDialogPools.size()){
                    return;
                }
                BaseDialog baseDialog = mDialogPools.get(index);
                if (baseDialog != null) {
                    baseDialog.closeDialog();
                }else{
                    // A null entry has nothing to close, so it is removed directly.
                    mDialogPools.remove(index);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 清空当前activity的dialog
     */
    public static synchronized void clearByContext(Activity activity) {
        if(activity == null){
            return;
        }
        try {
            if (mDialogPools == null || mDialogPools.size() <= 0) {
                return;
            }

            for (int index = mDialogPools.size() - 1; index >= 0; index--) {
                if(mDialogPools !=null && index>=mDialogPools.size()){
                    return;
                }
                BaseDialog baseDialog = mDialogPools.get(index);
                if (baseDialog != null) {
                    // Compares by identity, so only dialogs created for this exact Activity
                    // instance are closed.
                    if (baseDialog.getActivityContext() == activity) {
                        baseDialog.closeDialog();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 关闭当前dialog
     */
    public static synchronized void closeCurrent() {
        if (mDialogPools == null || mDialogPools.size() <= 0) {
            return;
        }

        // Closes the top dialog; its pool entry goes away only when remove is called for it.
        mDialogPools.get(mDialogPools.size() - 1).closeDialog();
    }

    /**
     * 获取当前dialog
     */
    public static synchronized BaseDialog getCurrent() {
        Log.d(TAG, "DialogManager->getCurrent");

        if (mDialogPools == null || mDialogPools.isEmpty()) {
            return null;
        }
        int position = mDialogPools.size() - 1;
        return mDialogPools.get(position);
    }

    /**
     * 隐藏当前dialog
     */
    public static synchronized void hideCurrent() {
        if (mDialogPools == null || mDialogPools.size() <= 0) {
            return;
        }

        // Only hides the dialog; it stays in the pool and remains current.
        mDialogPools.get(mDialogPools.size() - 1).hide();
    }

    /**
     * 隐藏LoadingDialog
     */
    public static synchronized void hideLoadingDialog() {
        if (mDialogPools == null || mDialogPools.size() <= 0) {
            return;
        }

        for (BaseDialog baseDialog : mDialogPools) {
            if (baseDialog == null) {
                continue;
            }

            // Matches the exact class, so subclasses of LoadingDialog are skipped; only the first
            // match, counted from the bottom of the pool, is closed.
            if (baseDialog.getClass() == LoadingDialog.class) {
                baseDialog.closeDialog();
                return;
            }

        }
    }

    /**
     * pause时隐藏LoadingDialog
     */
    public static synchronized void hideLoadingDialogOnPause() {
        if (mDialogPools == null || mDialogPools.size() <= 0) {
            return;
        }
        for (BaseDialog baseDialog : mDialogPools) {
            if (baseDialog == null) {
                continue;
            }
            if (baseDialog.getClass() == LoadingDialog.class) {
                // Loading dialogs created with loginType true survive a pause; either way, the
                // search stops at the first LoadingDialog found.
                if (!((LoadingDialog) baseDialog).isLoginType()) {
                    baseDialog.closeDialog();
                }
                return;
            }

        }
    }

    /**
     * 池中有同一activity的同类dialog就复用，否则反射新建一个
     */
    public static synchronized BaseDialog instanceDialog(Class<?> class1, Activity activity) {
        // With an empty pool there is nothing to reuse, so a new dialog is built directly from the
        // (Activity) constructor.
        if (mDialogPools == null || mDialogPools.size() <= 0) {
            try {
                // getConstructor finds only public constructors.
                Constructor<?> constructor = class1.getConstructor(Activity.class);
                constructor.setAccessible(true);
                BaseDialog dialog = (BaseDialog) constructor
                        .newInstance(new Object[] { activity });
                constructor.setAccessible(false);
                return dialog;
            } catch (Exception e) {
                e.printStackTrace();
                // Any reflection failure returns null, and showDialog then shows nothing.
                return null;
            }
        }

        for (BaseDialog baseDialog : mDialogPools) {
            if (baseDialog == null) {
                continue;
            }
            // Only the first pooled dialog of the exact class is considered; break ends the search
            // whether that dialog was reused or closed.
            if (baseDialog.getClass() == class1) {
                if(baseDialog.getActivityContext() == activity){
                    // Moves the reused dialog to the top; the method returns at once, so the loop
                    // never continues over the modified Vector.
                    mDialogPools.remove(baseDialog);
                    mDialogPools.add(baseDialog);
                    return baseDialog;
                }else{
                    // A same-class dialog belonging to another Activity is closed, and a new one
                    // is built below.
                    baseDialog.closeDialog();
                }
                break;
            }
        }

        try {
            Constructor<?> constructor2 = class1.getConstructor(Activity.class);
            constructor2.setAccessible(true);
            BaseDialog dialog2 = (BaseDialog)constructor2.newInstance(new Object[] {
                    activity });
            constructor2.setAccessible(false);
            return dialog2;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static synchronized boolean isEmpty() {
        return mDialogPools == null || mDialogPools.isEmpty();
    }

    /**
     * 从dialog池中移除
     */
    public static synchronized void remove(BaseDialog baseDialog) {
        Log.d(TAG, "remove->" + baseDialog.toString());
        if (mDialogPools.contains(baseDialog)) {
            mDialogPools.remove(baseDialog);
        }
        Log.d(TAG, "dialog pool size:" + mDialogPools.size());
    }

    /**
     * 显示dialog
     */
    public static synchronized BaseDialog showDialog(Class class1, Activity activity) {
        // The result may be a reused pooled dialog or a new one; show is called in both cases.
        BaseDialog dialog = instanceDialog(class1, activity);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 显示LodingDialog
     */
    public static synchronized void showLoadingDialog(Activity activity) {
        showDialog(LoadingDialog.class, activity);
    }

    /**
     * 显示LoadingDialog
     */
    public static synchronized void showLoadingDialog(Activity activity, boolean loginType) {
        // Requires a LoadingDialog constructor taking (Activity, boolean).
        showDialog(LoadingDialog.class, activity, new Class[] { boolean.class }, new Object[] { loginType });
    }

    /**
     * 显示LoadingDialog
     */
    public static synchronized void showLoadingDialog(Activity activity, int messageResId) {
        BaseDialog baseDialog = showDialog(LoadingDialog.class, activity);
        // instanceof already rules out null, so this branch runs only for a LoadingDialog.
        if (baseDialog != null && baseDialog instanceof LoadingDialog) {
            LoadingDialog loadingDialog = (LoadingDialog) baseDialog;
            loadingDialog.setMsg(messageResId);
        }
    }
    
    /**
     * 显示Dialog
     * @param paramTypes 参数类型列表
     * @param initargs 参数列表
     */
    public synchronized static BaseDialog showDialog(Class cls, Activity activity,
            Class[] paramTypes, Object[] initargs) {
        LogDebug.d("","BaseDialog showDialog:"+cls.getName(),activity);
        BaseDialog baseDialog = instanceDialog(cls, activity, paramTypes, initargs);
        if (baseDialog != null) {
            LogDebug.d("","BaseDialog showDialog baseDialog:"+baseDialog,activity);
            baseDialog.show();
        }
        LogDebug.d("","BaseDialog showDialog end:",activity);
        return baseDialog;
    }

    /**
     * 如果dialog池是否已存，有，就取出来，没有就新的建一个
     * 
     * @param destoryPrevious
     * @param paramTypes 参数类型列表
     * @param initargs 参数列表
     */
    public synchronized static BaseDialog showDialog(Class cls, Activity activity,
            boolean destoryPrevious, Class[] paramTypes, Object[] initargs) {
        // The current top is captured before any new dialog is created.
        BaseDialog dialog = getCurrent();
        boolean isExist = false;
        if (mDialogPools != null && mDialogPools.size() > 0) {
            for (BaseDialog baseDialog : mDialogPools) {
                if (baseDialog == null) {
                    continue;
                }
                // isExist becomes true if any pooled dialog has exactly the class cls.
                if (baseDialog.getClass() == cls) {
                    isExist = true;
                }
            }
        }
        // With destoryPrevious set, a non-loading top dialog is closed when a dialog of class cls
        // is already pooled; otherwise it is only hidden and stays in the pool.
        if (destoryPrevious && dialog != null
                && !(dialog instanceof LoadingDialog)) {
            if (isExist) {
                if (dialog != null) {
                    dialog.closeDialog();
                }
            } else {
                if (dialog != null) {
                    dialog.hide();
                }
            }
        }
        dialog = instanceDialog(cls, activity, paramTypes, initargs);

        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }
    
    /**
     * 反射实例化一个BaseDialog
     * 
     * @param paramTypes 参数类型列表，长度、顺序必须与initargs一致
     * @param initargs 参数列表
     */
    public synchronized static BaseDialog instanceDialog(Class<?> class1,
            Activity activity, Class[] paramTypes, Object[] initargs) {
        LogDebug.d("","BaseDialog instanceDialog start:",activity);
        if (mDialogPools != null && mDialogPools.size() > 0) {
            LogDebug.d("","BaseDialog instanceDialog mDialogPools'size:"+mDialogPools.size(),activity);
            for (BaseDialog baseDialog : mDialogPools) {
                if (baseDialog == null) {
                    continue;
                }
                if (baseDialog.getClass() == class1) {
                    LogDebug.d("","BaseDialog instanceDialog equals true",activity);
                    if(baseDialog.getActivityContext() == activity){
                        LogDebug.d("","BaseDialog instanceDialog equals true same",activity);
                        mDialogPools.remove(baseDialog);
                        mDialogPools.add(baseDialog);
                        return baseDialog;
                    }else{
                        LogDebug.d("","BaseDialog instanceDialog equals true no same",activity);
                        baseDialog.closeDialog();
                    }
                    break;
                }
            }
        }
        
        // The length check runs only after the reuse search, so a reusable dialog is returned
        // unchecked; a mismatch throws instead of returning null.
        if(paramTypes.length != initargs.length){
            LogDebug.d("","BaseDialog instanceDialog RuntimeException",activity);
            throw new RuntimeException("参数错误:长度不一致");
        }
        try {
            // Activity is prepended to the parameters, so paramTypes [boolean] becomes [Activity,
            // boolean] and initargs [true] becomes [activity, true].
            Class[] newParamTypes = new Class[paramTypes.length+1];
            newParamTypes[0]=Activity.class;
            System.arraycopy(paramTypes, 0, newParamTypes, 1, paramTypes.length);
            Constructor<?> constructor = class1.getConstructor(newParamTypes);
            constructor.setAccessible(true);
            Object[] newInitargs = new Object[newParamTypes.length];
            newInitargs[0]=activity;
            System.arraycopy(initargs, 0, newInitargs, 1, initargs.length);
            BaseDialog dialog = (BaseDialog) constructor.newInstance(newInitargs);
            constructor.setAccessible(false);
            return dialog;
        } catch (Exception e) {
            LogDebug.d("","BaseDialog instanceDialog Exception:"+e.getMessage(),activity);
            e.printStackTrace();
            return null;
        }
    }
}
