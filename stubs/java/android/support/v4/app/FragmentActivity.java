// Stand-in for the support library's android.support.v4.app.FragmentActivity (AAR, not on Maven Central).
package android.support.v4.app;

import android.app.Activity;

/**
 * No support fragment manager, unlike the support library.
 */
public class FragmentActivity extends Activity {
}
