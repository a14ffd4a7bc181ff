// Stand-in for androidx.fragment.app.FragmentManager (androidx.fragment AAR): the activity that the dialog
// fragments it shows belong to.
package androidx.fragment.app;

/**
 * Runs no fragments or transactions, unlike androidx.
 */
public class FragmentManager {

    final FragmentActivity activity;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }
}
