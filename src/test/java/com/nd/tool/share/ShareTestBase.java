/*
 * Before each test a fresh host activity is built and NdShare.init is run on it. The callback
 * appends one string per answer to results. Tests compare the whole list, so both the order and
 * the count of answers are checked.
 */
package com.nd.tool.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A host activity that has done NdShare.init as the U8 share plugin does, and a callback that
 * records what each share reports.
 */
public abstract class ShareTestBase {
    protected Activity host;
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    protected final List<String> results = new ArrayList<>();
    protected final ShareCallback callback = new ShareCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onTerminate() {
            results.add("terminate");
        }

        @Override
        public void onError(int errorCode) {
            results.add("error " + errorCode);
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };

    @Before
    public void initShare() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        NdShare.init(host);
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    /**
     * Writes an 8×8 PNG whatever the name, so each file has a nonzero length.
     */
    protected File file(String name) throws Exception {
        File file = new File(host.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Runs the main looper until a result arrives from a worker thread. */
    protected void awaitResult() throws InterruptedException {
        // Stops after 500 rounds of 10 ms, about five seconds, without failing, and leaves the
        // caller's assertion to report a missing answer. Each idle runs what the worker thread
        // posted to the main thread.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
