// Stand-in for androidx.fragment.app.DialogFragment (androidx.fragment AAR): shows the fragment's
// dialog (onCreateDialog) with its view (onCreateView) over the activity, and runs onStart.
package androidx.fragment.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment {

    private FragmentManager manager;
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    /**
     * Shows the dialog at once instead of through a fragment transaction as androidx does, so the
     * dialog is already showing when this returns.
     */
    public void show(FragmentManager manager, String tag) {
        this.manager = manager;
        dialog = onCreateDialog(null);
        View view = onCreateView(LayoutInflater.from(getActivity()), null, null);
        if (view != null) {
            dialog.setContentView(view);
        }
        dialog.show();
        onStart();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (manager != null) {
            manager = null;
        }
    }

    public boolean isAdded() {
        return manager != null;
    }

    public Activity getActivity() {
        return manager == null ? null : manager.activity;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
