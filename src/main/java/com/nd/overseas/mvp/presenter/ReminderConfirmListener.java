/*
 * Resumes the guest permission flow when the reminder dialog is confirmed: it logs the
 * confirmation, then calls requestGuestPermission with the task's context, flag and listener.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;

class ReminderConfirmListener implements AlertPresenter {
    final PermissionReminderTask task;

    ReminderConfirmListener(PermissionReminderTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm() {
        AnalyticsHelper.customEvent(task.context, "ndsdk_guest_permission_confirm",
                "游客登录申请权限提示确认", "", "游客登录权限申请");
        task.presenter.requestGuestPermission(task.context, task.silent, task.listener);
    }

    @Override
    public boolean canClose() {
        // Returns true on every call, so closing is never blocked.
        return true;
    }
}
