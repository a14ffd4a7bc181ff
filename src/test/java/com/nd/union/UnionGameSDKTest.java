/*
 * Sends named messages through UnionGameSDK.sendMessage and checks the code each one answers with.
 * The answer is 0 when a component handled the message, -2 when none can, and -3 when no app opens
 * the group link. Each test builds its own activity, and waits for answers with
 * UnionJobsTest.Result, which polls while advancing the main looper.
 */
package com.nd.union;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.nd.union.UnionJobsTest.Result;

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

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void reviewFlowCompletesWhenPlayServicesAreInstalled() throws Exception {
        Result<String> noServices = new Result<>();
        UnionGameSDK.sendMessage(activity, "launchReview", null, noServices);
        // No Google Play services package is installed yet, so launchReview is answered with -2.
        assertEquals(-2, noServices.await().code);

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Once the package exists, the same message ends with 0; if it does not, the answer's
        // message text is shown as the failure.
        shadowOf(activity.getPackageManager()).installPackage(gms);
        Result<String> review = new Result<>();
        UnionGameSDK.sendMessage(activity, "launchReview", null, review);
        assertEquals(review.getMessage(), 0, review.await().code);
    }

    @Test
    public void emulatorCheckAnswersThroughTheAnalyticsComponent() throws Exception {
        Result<Boolean> emulator = new Result<>();
        UnionGameSDK.sendMessage(activity, "checkEmulator", null, emulator);
        assertEquals(0, emulator.await().code);
    }

    @Test
    public void messageNoComponentHandlesIsAnswered() throws Exception {
        Result<String> result = new Result<>();
        UnionGameSDK.sendMessage(activity, "admobRewardedInterstitial", null, result);
        assertEquals(-2, result.await().code);
        // The answer's message names the message that no component took.
        assertEquals("no component handles admobRewardedInterstitial", result.getMessage());
    }

    @Test
    public void customEventWithoutParamsIsAccepted() {
        UnionGameSDK.sendMessage(activity, "aysInit", null);
        UnionGameSDK.trackEvent(activity, "custom_event", null);
        // Runs the posted work; the test passes as long as neither call throws on null params.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overlappingInvitationCodeRequestsAreBothAnswered() {
        Result<String> first = new Result<>();
        Result<String> second = new Result<>();
        UnionGameSDK.sendMessage(activity, "getInvitationCode", null, first);
        UnionGameSDK.sendMessage(activity, "getInvitationCode", null, second);
        // The second request does not replace the first, so both callbacks get 0.
        assertEquals(0, first.await().code);
        assertEquals(0, second.await().code);
    }

    @Test
    public void thirdGroupUrlNoAppOpensIsAnsweredWithMinus3() {
        // With activity checking on, no app resolves the group link.
        shadowOf(activity.getApplication()).checkActivities(true);
        Bundle data = new Bundle();
        data.putString("url", "https://www.facebook.com/groups/1");
        Result<String> result = new Result<>();
        UnionGameSDK.sendMessage(activity, "openThirdGroup", data, result);
        assertEquals(-3, result.await().code);
    }
}
