// Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent (AAR, not on Maven Central).
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Content that a share dialog hands to the Facebook app as intent extras.
 */
public abstract class ShareContent {
    public abstract Bundle toBundle();
}
