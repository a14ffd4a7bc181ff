// Stand-in for HelpShift 4.x com.helpshift.support.flows.Flow (not on Maven Central).
package com.helpshift.support.flows;

import android.content.Context;

/**
 * An entry of the contact-us screen.
 */
public interface Flow {
    String getLabel(Context context);
}
