// Stand-in for androidx.fragment.app.FragmentManager (androidx.fragment AAR): keeps the shown dialog fragments by tag.
package androidx.fragment.app;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {

    final FragmentActivity activity;
    private final Map<String, DialogFragment> fragments = new HashMap<String, DialogFragment>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public DialogFragment findFragmentByTag(String tag) {
        return fragments.get(tag);
    }

    void add(DialogFragment fragment, String tag) {
        fragments.put(tag, fragment);
    }

    void remove(DialogFragment fragment) {
        fragments.values().remove(fragment);
    }
}
