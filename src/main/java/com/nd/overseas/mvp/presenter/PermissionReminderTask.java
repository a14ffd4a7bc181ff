/*
 * Shows the guest-login reminder dialog that lite apps see before storage permission is requested,
 * and keeps the arguments LoginPresenter needs to resume. run is posted by postGuestLoginReminder;
 * confirming hands control to ReminderConfirmListener, which calls requestGuestPermission with
 * these fields.
 */
package com.nd.overseas.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.SdkUtil;

class PermissionReminderTask implements Runnable {
    final LoginPresenter presenter;
    final Context context;
    /**
     * Holds LoginPresenter's close flag under this name.
     */
    final boolean silent;
    final NdCallbackListener listener;

    PermissionReminderTask(LoginPresenter presenter, Context context, boolean silent, NdCallbackListener listener) {
        this.presenter = presenter;
        this.context = context;
        this.silent = silent;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The app name fills all three placeholders of the reminder text; context must be an
        // Activity for the dialog cast below.
        String gameName = SdkUtil.getAppName(context);

        String msg = LanguageUtils.getString(context, Res.string.nd_guest_login_reminder,
                gameName, gameName, gameName);

        String confirm = LanguageUtils.getString(context, Res.string.nd_confirm);

        LoginDialogLauncher.showAlertTextDialog((Activity) context, null, msg, confirm,
                new ReminderConfirmListener(this));
    }
}
