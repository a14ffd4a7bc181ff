/*
 * Confirm handler for the guest permission reminder: it logs the confirm event and then calls
 * requestGuestPermission with the arguments held by the task, which leads on to guest login.
 * canClose returns true, so the dialog may always close.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;

class GuestPermissionConfirmListener implements AlertPresenter {
    final GuestPermissionReminderTask task;

    GuestPermissionConfirmListener(GuestPermissionReminderTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm() {
        //展示游客申请权限，并尝试进行游客申请。
        AnalyticsHelper.customEvent(task.view.getActivityContext(),
                "ndsdk_guest_permission_confirm",
                "游客登录申请权限提示确认", "", "游客登录权限申请");

        task.presenter.requestGuestPermission(task.view, task.listener, task.isDefaultGuest, task.showErrorToast);
    }

    @Override
    public boolean canClose() {
        return true;
    }
}
