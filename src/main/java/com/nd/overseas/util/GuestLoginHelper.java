/*
 * Runs the post-login flow for guest accounts that have a password. onGuestLoginSuccess clears
 * open dialogs and, when the app enables screenshots, shows the account info dialog and hides it
 * behind a confirm or alert prompt. On confirmation it renders the hidden dialog's window to a
 * bitmap and stores it through ScreenshotUtil. Storage permission is requested first when
 * DeviceInfo.isTargetSdk30 is false and the permission is missing. The branches that save, skip or
 * decline the screenshot report code 0 with the current user info to the listener passed down
 * through every step.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ScreenshotUserInfoDialog;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.permission.PermissionHelper2;
import com.nd.overseas.permission.PermissionInfo;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.internal.NdSdkCore;

import java.util.List;
import com.nd.paysdk.core.utils.LanguageUtils;

public class GuestLoginHelper {
    /**
     * Captures the info dialog's decor view and saves it, then closes the dialog and reports code
     * 0 whether or not capture succeeded; exceptions during capture or saving are only printed, so
     * the caller still gets its callback.
     */
    private static void saveScreenshot(BaseDialog dialog, BaseView baseView, NdCallbackListener<NdUserInfo> callback) {
        try {
            // 存储截屏
            View view = dialog.getWindow().getDecorView();
            Bitmap bitmap = ScreenshotUtil.drawViewToBitmap(view);
            if (bitmap == null) {
                // A null result from drawViewToBitmap falls back to the second capture method; if
                // both return null nothing is saved but the flow continues.
                bitmap = ScreenshotUtil.getViewBitmap(view);
            }
            if (bitmap != null) {
                // From API 29 the gallery insert is tried first; ScreenshotUtil.saveScreenshot is
                // used as a fallback only when that insert failed and DeviceInfo.isTargetSdk30 is
                // false.
                if (Build.VERSION.SDK_INT >= 29) {
                    // Android 10 及以上先尝试保存到相册
                    boolean saveSucc = ScreenshotUtil.saveBitmapToGallery(baseView.getActivityContext(), bitmap);
                    // android11 及以上不授权不能存储图片
                    if (!DeviceInfo.isTargetSdk30(baseView.getActivityContext()) && !saveSucc) {
                        ScreenshotUtil.saveScreenshot(baseView.getActivityContext(), bitmap);
                    }
                } else {
                    // 存系统图库
                    ScreenshotUtil.saveScreenshot(baseView.getActivityContext(), bitmap);
                }
            }
            // The decor view's drawing cache is released after capture, even when no bitmap was
            // produced.
            view.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 取消申请权限后的退出弹窗UI
        dialog.closeDialog();
        callback.callback(0, NdSdkCore.getInstance().getUserInfo());
    }

    /**
     * Checks storage permission before saving: when the app does not target SDK 30 and the
     * permission is missing, the request runs asynchronously and the save, or the
     * close-and-report, happens in its callback; otherwise the screenshot is saved at once.
     */
    private static void saveScreenshotWithPermission(BaseDialog dialog, BaseView baseView, NdCallbackListener<NdUserInfo> callback) {
        // 不满足截屏条件（无授权&&android10&&api不满足），则申请权限
        if (!DeviceInfo.isTargetSdk30(baseView.getActivityContext()) && !PermissionHelper2.hasExternalStoragePermission(baseView.getActivityContext())) {
            // 弹窗申请手机存储权限
            String permissionTip = LanguageUtils.getString(baseView.getActivityContext(), Res.string.nd_guest_store_permission_msg);

            // 监听权限申请结果
            PermissionHelper2.PermissionCallback permissionCallback = new PermissionHelper2.PermissionCallback() {
                @Override
                public void onPermissionsChecked(List<PermissionInfo> permissionList) {
                    // 判断 android11 可用存储的方式
                    if (PermissionHelper2.hasExternalStoragePermission(baseView.getActivityContext())) {
                        saveScreenshot(dialog, baseView, callback);
                    } else {
                        // 取消申请权限后的退出弹窗UI
                        dialog.closeDialog();
                        // Permission still missing after the request: the screenshot is skipped,
                        // but login still completes with code 0.
                        callback.callback(0, NdSdkCore.getInstance().getUserInfo());
                    }
                }
            };
            // The guest storage-permission flag is cleared right after this call returns, before
            // the user answers, so the flag changes whether the request is later granted or
            // denied.
            PermissionHelper2.requestExternalStorage(baseView.getActivityContext(), permissionTip, true, permissionCallback);
            // 教育拒绝场景
            UserPrefs.setGuestStorePermission(baseView.getActivityContext(), false);
        } else {
            // 存储截屏
            saveScreenshot(dialog, baseView, callback);
        }
    }

    public static void onGuestLoginSuccess(BaseView baseView, String loginType, NdCallbackListener<NdUserInfo> listener) {
        // 登录成功，关闭所有弹窗
        DialogManager.clear();
        NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
        String password = "", userName = "";
        // A null user leaves password and user name empty, which sends the flow to the immediate
        // code 0 branch below.
        if (userInfo != null) {
            password = userInfo.getPwd();
            userName = userInfo.getUserName();
        }

        // Both an empty password and a disabled screenshot setting skip every dialog and report
        // code 0 straight away.
        if (!TextUtils.isEmpty(password) && NdSdkCore.getInstance().getAppInfo().isShowScreenshot()) {
            String title = LanguageUtils.getString(baseView.getActivityContext(), Res.string.nd_guest_account_info_title);
            // 游戏启用账号密码保存，强制弹出游客弹窗让用户记住账号密码
            GuestLoginHelper.showAccountScreenshot(baseView, Res.string.nd_account_password_save_to_album, title, userName, password, false, listener);
        } else {
            listener.callback(0, NdSdkCore.getInstance().getUserInfo());
        }

        // The analytics event is sent in both branches, after the screenshot flow has been started
        // or the listener has already been called.
        AnalyticsHelper.customEvent(baseView.getActivityContext(), "ndsdk_guest_login_success", "游客登录成功", loginType, "游客登录");
    }

    /**
     * Returns true when any one of three conditions holds: the app targets SDK 30 per DeviceInfo,
     * external storage permission is already granted, or the stored guest-permission flag is still
     * set. For example, once the flag has been cleared on a device without the permission and
     * without SDK 30 targeting, this returns false and showAccountScreenshot reports success
     * without any dialog.
     */
    public static boolean shouldShowGuestPermission(Context context) {
        //第一次弹窗申请权限后记录状态即退出弹窗，不再弹窗
        boolean showGuestPer = UserPrefs.showGuestStorePermission(context);
        //如果android 11或以上就不机型需要申请权限 就弹窗
        boolean isAndroid11Above = DeviceInfo.isTargetSdk30(context);
        //保存账号密码需把InfoDialog截图存到本地，如果设备大于等于Android11的，或者已经得到保存图片的权限，就弹窗
        boolean isExternalStorageManager = PermissionHelper2.hasExternalStoragePermission(context);
        Log.d("HW_ND", "isShowGuestPermission:" + showGuestPer + ";isAndroid11Above" + isAndroid11Above + ";isExternalStorageManager:" + isExternalStorageManager);
        return isAndroid11Above || isExternalStorageManager || showGuestPer;
    }

    public static void showAccountScreenshot(BaseView baseView, final int confirmTip, final String accountTitle, final String user, final String pwd, final boolean showTipPreAction, final NdCallbackListener<NdUserInfo> callback) {
        // 游客登录成功后进行截屏的逻辑
        if (shouldShowGuestPermission(baseView.getActivityContext())) {
            // 显示账号信息
            BaseDialog infoDialog = DialogManager.showDialog(ScreenshotUserInfoDialog.class, baseView.getActivityContext(), new Class[]{String.class, String.class, String.class}, new Object[]{accountTitle, user, pwd});
            showScreenshotAlert(infoDialog, baseView, confirmTip, showTipPreAction, callback);
        } else {
            // 直接登陆成功返回
            callback.callback(0, NdSdkCore.getInstance().getUserInfo());
        }
    }

    /**
     * Hides the info dialog and asks the user to confirm saving: showFirst picks a two-button
     * confirm dialog, otherwise a single-button alert. The hidden dialog is kept, so its window
     * can still be captured or closed later.
     */
    private static void showScreenshotAlert(BaseDialog dialog, BaseView baseView, int confirmTip, boolean showFirst, NdCallbackListener<NdUserInfo> callback) {
        // 游客登录成功，对截图进行弹窗提示确认
        // 隐藏账号信息提示框，展示保存提示框
        dialog.hide();
        if (showFirst) {
            LoginDialogLauncher.showConfirmDialog(baseView.getActivityContext(), 0,
                    confirmTip, Res.string.nd_alert_default_cancel_tip, Res.string.nd_alert_default_confirm_tip,
                    new BasePresenter() {
                        @Override
                        public void onDetach() {
                            // In the confirm dialog, onDetach starts the permission check and
                            // save, while onAttach closes the info dialog and reports code 0
                            // without saving.
                            GuestLoginHelper.saveScreenshotWithPermission(dialog, baseView, callback);
                        }

                        @Override
                        public void onAttach() {
                            // 取消申请权限后的退出弹窗UI
                            dialog.closeDialog();
                            callback.callback(0, NdSdkCore.getInstance().getUserInfo());
                        }
                    });
        } else {
            LoginDialogLauncher.showAlertDialog(baseView.getActivityContext(), 0,
                    confirmTip, Res.string.nd_alert_default_confirm_tip, new AlertPresenter() {
                        @Override
                        public boolean canClose() {
                            // Closing the alert hides the info dialog and unregisters it from
                            // DialogManager before returning true; no callback is sent from here.
                            dialog.hide();
                            if (dialog instanceof BaseDialog) {
                                DialogManager.remove((BaseDialog) dialog);
                            }
                            return true;
                        }

                        @Override
                        public void onConfirm() {
                            // The confirm event is logged before the permission check and save
                            // begin.
                            AnalyticsHelper.customEvent(baseView.getActivityContext(), "ndsdk_guest_screenshot_confirm", "游客账号首次登录存入相册", "", "游客登录权限申请");
                            GuestLoginHelper.saveScreenshotWithPermission(dialog, baseView, callback);
                        }
                    });
        }
    }
}
