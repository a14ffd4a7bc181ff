package com.nd.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Component messages through UnionGameSDK, as com.u8.sdk.UnionOverseasSDK sends
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionGameSDKTest {

    private Activity activity;

    static final class Result<T> extends UnionCallback<T> {
        volatile boolean done;
        int code;
        T data;

        @Override
        public void callback(int code, T data) {
            this.code = code;
            this.data = data;
            done = true;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T> Result<T> await(Result<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", result.done);
        return result;
    }

    @Test
    public void reviewFlowCompletesWhenPlayServicesAreInstalled() throws Exception {
        Result<String> noServices = new Result<>();
        UnionGameSDK.sendMessage(activity, "launchReview", null, noServices);
        assertEquals(-2, await(noServices).code);

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        Result<String> review = new Result<>();
        UnionGameSDK.sendMessage(activity, "launchReview", null, review);
        assertEquals(review.getMessage(), 0, await(review).code);
    }

    @Test
    public void emulatorCheckAnswersThroughTheAnalyticsComponent() throws Exception {
        Result<Boolean> emulator = new Result<>();
        UnionGameSDK.sendMessage(activity, "checkEmulator", null, emulator);
        assertEquals(0, await(emulator).code);
    }

    @Test
    public void messageNoComponentHandlesIsAnswered() throws Exception {
        Result<String> result = new Result<>();
        UnionGameSDK.sendMessage(activity, "admobRewardedInterstitial", null, result);
        assertEquals(-2, await(result).code);
        assertEquals("no component handles admobRewardedInterstitial", result.getMessage());
    }
}
