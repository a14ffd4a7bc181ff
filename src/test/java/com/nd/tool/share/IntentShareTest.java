/*
 * Checks the platforms that share by starting another app. After each NdShare call, the test reads
 * the next intent the host started from its shadow and checks it. Robolectric starts any intent by
 * default, so none of the shares in the first test report anything. The last test turns activity
 * checking on so that each platform reports its not-installed error.
 */
package com.nd.tool.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.nd.tool.share.model.Share;
import com.nd.tool.share.model.ShareError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * Platforms that share by starting the app's (or the system's) share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentShareTest extends ShareTestBase {

    @Test
    public void eachAppGetsTheContentInItsIntent() throws Exception {
        File image = file("wa.png");
        // As the U8 share plugin hands WhatsApp an image.
        Uri provided = FileProvider.getUriForFile(host, host.getPackageName() + ".provider", image);
        NdShare.shareImage(host, Share.WHATSAPP, provided, callback);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(provided, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(image.length(), servedSize(provided));

        NdShare.shareText(host, Share.TELEGRAM, "hi all", callback);
        sent = shadowOf(host).getNextStartedActivity();
        assertEquals("org.telegram.messenger", sent.getPackage());
        assertEquals("hi all", sent.getStringExtra(Intent.EXTRA_TEXT));

        NdShare.shareImage(host, Share.INSTAGRAM, Uri.fromFile(image), callback);
        sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        // A file URI also goes through as given, with no content-URI conversion.
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        NdShare.shareText(host, Share.LINE, "hi all", callback);
        // LINE gets the text inside the URI rather than in an extra, and the space is encoded as
        // "+", so "hi all" becomes hi+all.
        assertEquals(Uri.parse("line://msg/text/hi+all"), shadowOf(host).getNextStartedActivity().getData());

        // Starting the app reports nothing, so the list stays empty after all four shares.
        assertEquals(Arrays.asList(), results);
    }

    @Test
    public void systemSheetOffersTheImageThroughTheFileProvider() throws Exception {
        File image = file("sys.png");
        NdShare.shareImage(host, Share.SYSTEM, Uri.fromFile(image), callback);

        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The sheet wraps the real intent, so the stream is read from the intent under
        // EXTRA_INTENT.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file URI passed in is swapped for a content URI of the ".fileProvider" authority,
        // and that provider serves the file's full size.
        assertEquals(host.getPackageName() + ".fileProvider", shared.getAuthority());
        assertEquals(image.length(), servedSize(shared));
    }

    @Test
    public void appsThatAreNotInstalledReportSo() throws Exception {
        shadowOf(host.getApplication()).checkActivities(true);
        Uri image = Uri.fromFile(file("none.png"));

        NdShare.shareImage(host, Share.WHATSAPP, image, callback);
        NdShare.shareImage(host, Share.TELEGRAM, image, callback);
        NdShare.shareImage(host, Share.INSTAGRAM, image, callback);
        NdShare.shareText(host, Share.LINE, "hi", callback);

        // Errors come in call order, one per share; LINE's constant is spelled NOT_INSTALLED_
        // rather than NOT_INSTALL_.
        assertEquals(Arrays.asList("error " + ShareError.NOT_INSTALL_WHATSAPP, "error " + ShareError.NOT_INSTALL_TELEGRAM,
                "error " + ShareError.NOT_INSTALL_INSTAGRAM, "error " + ShareError.NOT_INSTALLED_LINE), results);
        assertEquals("WhatsApp is not installed", ShareError.getErrorDesc(host, ShareError.NOT_INSTALL_WHATSAPP));
    }

    /**
     * Reads the SIZE column of the first row the provider returns for the URI.
     */
    private long servedSize(Uri uri) throws Exception {
        try (android.database.Cursor cursor = host.getContentResolver()
                .query(uri, new String[]{android.provider.OpenableColumns.SIZE}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
