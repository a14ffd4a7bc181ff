/*
 * Adds two ways to build the mvp.view loading dialog. getDialogAndLoading creates one and shows it
 * at once. Builder only sets the two cancel flags, both true by default, and returns the dialog
 * still hidden for the caller to show.
 */
package com.nd.union.view;

import android.app.Activity;
import android.content.Context;

/**
 * The union loading dialog (mvp.view.LoadingDialog) with a Builder; DialogManager keeps one and
 * shows it through getDialogAndLoading.
 */
public class LoadingDialog extends com.nd.union.mvp.view.LoadingDialog {

    public LoadingDialog(Activity context) {
        super(context);
    }

    /**
     * Creates the dialog for the activity and shows it with its loading view.
     */
    public static LoadingDialog getDialogAndLoading(Activity activity) {
        // A new dialog on every call; the caller keeps the reference and must dismiss it.
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // The Builder's context must be an Activity; any other Context fails this cast with
            // ClassCastException.
            LoadingDialog dialog = new LoadingDialog((Activity) context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
