/*
 * Checks answers NdShare gives before any app is started: QQ is rejected as unsupported, and the
 * overload that takes an analytics JSON string still passes the platform's error to the caller's
 * callback.
 */
package com.nd.tool.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.nd.tool.share.model.Share;
import com.nd.tool.share.model.ShareError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NdShareTest extends ShareTestBase {

    @Test
    public void platformMissingFromShareConfigIsNotSupported() {
        NdShare.shareText(host, Share.QQ, "hello", callback);

        assertEquals(Arrays.asList("error " + ShareError.PLATFORM_NO_SUPPORT), results);
        assertEquals("This platform is not supported for sharing",
                ShareError.getErrorDesc(host, ShareError.PLATFORM_NO_SUPPORT));
    }

    @Test
    public void analyticsWrappedShareStillReportsToTheCaller() {
        // With activity checking on and Telegram absent, the share fails, so the not-installed
        // error is the only answer.
        shadowOf(host.getApplication()).checkActivities(true);

        NdShare.shareText(host, Share.TELEGRAM, "hello", "{\"scene\":\"test\"}", callback);

        assertEquals(Arrays.asList("error " + ShareError.NOT_INSTALL_TELEGRAM), results);
    }
}
