/*
 * Checks the platforms whose share waits for an answer: Facebook and VK answer through
 * onActivityResult, and TikTok and WeChat through their entry activities and onResume. The other
 * app never runs here, so each test builds the reply by hand and hands back the request code read
 * from the started intent. Most tests first share with the package missing and take that error off
 * results before installing it.
 */
package com.nd.tool.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.nd.tool.share.model.Share;
import com.nd.tool.share.model.ShareError;
import com.nd.tool.share.tiktok.tiktokapi.TikTokEntryActivity;
import com.nd.tool.share.vk.internal.VKWebViewAuthActivity;
import com.nd.tool.share.wechat.wxapi.WXEntryActivity;
import com.vk.api.sdk.VKApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 * Platforms that share through their SDK: the app (or web page) answers, and the answer comes
 * back through the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkShareTest extends ShareTestBase {

    @Test
    public void facebookSharesAnImageThroughTheAppAndReportsItsAnswer() throws Exception {
        File image = file("fb.png");
        NdShare.shareImage(host, Share.FACEBOOK, Uri.fromFile(image), callback);
        // remove(0) takes this error off the list, so the final check sees only the answers that
        // follow.
        assertEquals("error " + ShareError.NOT_INSTALLED_FB, results.remove(0));
        assertEquals("Facebook is not installed", ShareError.getErrorDesc(host, ShareError.NOT_INSTALLED_FB));

        install("com.facebook.katana");
        NdShare.shareImage(host, Share.FACEBOOK, Uri.fromFile(image), callback);
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", sent.intent.getPackage());
        assertEquals(Uri.fromFile(image), sent.intent.getParcelableArrayListExtra("PHOTOS").get(0));
        // Passing back the same request code routes the result to this share; RESULT_OK with a
        // postId reports success.
        NdShare.onActivityResult(host, sent.requestCode, Activity.RESULT_OK, new Intent().putExtra("postId", "1_2"));

        NdShare.shareURL(host, Share.FACEBOOK, "title", "text", Uri.fromFile(image), "https://game.example/s", callback);
        sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Uri.parse("https://game.example/s"), sent.intent.getParcelableExtra("LINK"));
        // A cancelled result with null data reports cancel, not an error.
        NdShare.onActivityResult(host, sent.requestCode, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("success", "cancel"), results);
    }

    @Test
    public void vkLogsInOnTheWebPageThenPostsTheImageToTheWall() throws Exception {
        File image = file("vk.png");
        // VK first opens its login page for a result; the image is posted only after a token comes
        // back.
        NdShare.shareImage(host, Share.VK, Uri.fromFile(image), callback);
        VKWebViewAuthActivity auth = authPage();
        // An error in the redirect fragment ends the login, and the page's result, once handed to
        // onActivityResult, reports SHARE_FAILED.
        redirect(auth, "https://oauth.vk.com/blank.html#error=access_denied");
        NdShare.onActivityResult(host, 0x11a, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        assertEquals(Arrays.asList("error " + ShareError.SHARE_FAILED), results);
        results.clear();

        NdShare.shareImage(host, Share.VK, Uri.fromFile(image), callback);
        auth = authPage();
        assertTrue(shadowOf(webView(auth)).getLastLoadedUrl().startsWith("https://oauth.vk.com/authorize?"));
        // The attachment checked below is built for the user_id 77 from this fragment.
        redirect(auth, "https://oauth.vk.com/blank.html#access_token=t0k&expires_in=0&user_id=77");
        NdShare.onActivityResult(host, 0x11a, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        // The upload and wall post finish off the main thread, so the test polls for the answer.
        awaitResult();

        assertEquals(Arrays.asList("success"), results);
        Map<String, String> post = VKApiManager.getWall().get(VKApiManager.getWall().size() - 1);
        assertEquals("photo77_1", post.get("attachments"));
    }

    /**
     * Builds the login activity from the intent NdShare started, set up through resume so that its
     * WebView exists.
     */
    private VKWebViewAuthActivity authPage() {
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(0x11a, sent.requestCode);
        return Robolectric.buildActivity(VKWebViewAuthActivity.class, sent.intent).setup().get();
    }

    private static WebView webView(Activity auth) {
        return auth.findViewById(com.nd.tool.share.vk.R.id.webView);
    }

    /**
     * The WebView loads nothing under Robolectric, so the redirect goes straight to the page's
     * WebViewClient, as a navigation would.
     */
    private static void redirect(Activity auth, String url) {
        WebView webView = webView(auth);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void tiktokHandsTheVideoToTheAppAndReadsItsAnswer() throws Exception {
        File video = file("clip.mp4");
        NdShare.shareVideo(host, Share.TikTok, Uri.fromFile(video), callback);
        assertEquals("error " + ShareError.NOT_INSTALLED_TIKTOK, results.remove(0));

        install("com.zhiliaoapp.musically");
        NdShare.shareVideo(host, Share.TikTok, Uri.fromFile(video), callback);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.zhiliaoapp.musically", sent.getPackage());
        // TikTok receives plain file paths in a string list, not URIs.
        assertEquals(Arrays.asList(video.getPath()), sent.getStringArrayListExtra("_aweme_open_sdk_params_video_paths"));
        Robolectric.buildActivity(TikTokEntryActivity.class, new Intent()
                .putExtra("_bytedance_params_type", 4).putExtra("_bytedance_params_error_code", 0)).create();
        // By this onResume the entry activity has taken a reply with error code 0, and the share
        // ends as success.
        NdShare.onResume(host);

        NdShare.shareVideo(host, Share.TikTok, Uri.fromFile(video), callback);
        // With no reply before onResume, the share ends as terminate.
        NdShare.onResume(host);

        assertEquals(Arrays.asList("success", "terminate"), results);
    }

    @Test
    public void tiktokReportsANonMp4VideoOnceAndNothingOnTheNextResume() throws Exception {
        install("com.zhiliaoapp.musically");
        // The file holds the same PNG content as clip.mp4; only the .png name differs.
        NdShare.shareVideo(host, Share.TikTok, Uri.fromFile(file("clip.png")), callback);
        NdShare.onResume(host);
        // The format error ends the share, so the following onResume reports nothing more.
        assertEquals(Arrays.asList("error " + ShareError.VIDEO_FILE_FORMAT_ERROR), results);
    }

    @Test
    public void wechatSendsTheTextToTheAppAndReadsItsAnswer() {
        NdShare.shareText(host, Share.WX_SESSION, "hello", callback);
        assertEquals("error -10001", results.remove(0)); // WeChat's not-installed code

        install("com.tencent.mm");
        NdShare.shareText(host, Share.WX_TIMELINE, "hello", callback);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("hello", sent.getStringExtra("_wxtextobject_text"));
        // Timeline shares carry scene 1.
        assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // Replies come in through WXEntryActivity: error code 0 reports success, and -2 below
        // reports cancel.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", 0)).create();

        NdShare.shareText(host, Share.WX_SESSION, "hello", callback);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", -2)).create();

        assertEquals(Arrays.asList("success", "cancel"), results);
    }
}
