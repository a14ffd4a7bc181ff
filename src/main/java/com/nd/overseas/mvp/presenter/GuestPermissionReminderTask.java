/*
 * Shows the guest login reminder that lite apps see before the storage permission request;
 * postGuestPermissionReminder posts it to run later. It keeps the guestLogin arguments so that the
 * confirm button can pass them on to requestGuestPermission through
 * GuestPermissionConfirmListener.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.SdkUtil;

class GuestPermissionReminderTask implements Runnable {

    final BaseView view;
    final NdCallbackListener listener;
    final boolean isDefaultGuest;
    final boolean showErrorToast;
    final BaseLoginPresenter presenter;

    GuestPermissionReminderTask(BaseLoginPresenter presenter, BaseView view, NdCallbackListener listener, boolean isDefaultGuest, boolean showErrorToast) {
        this.presenter=presenter;
        this.view = view;
        this.listener = listener;
        this.isDefaultGuest = isDefaultGuest;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void run() {
        String appName = SdkUtil.getAppName(view.getActivityContext());
        // Passed as null, so no title text is supplied to the dialog.
        String title = null;
        // The app name is supplied three times to fill the reminder's format arguments.
        String message = LanguageUtils
                .getString(view.getActivityContext(),
                        Res.string.nd_guest_login_reminder, appName,
                        appName, appName);
        String positiveButton = LanguageUtils
                .getString(view.getActivityContext(),
                        Res.string.nd_confirm);
        LoginDialogLauncher.showAlertTextDialog(view.getActivityContext(),
                title, message, positiveButton,
                new GuestPermissionConfirmListener(this));
    }
}
