/*
 * Starts the game and then triggers the jobs the engine asks for. Handler messages open the chat
 * keyboard, VideoHelper's static calls create and play a video widget, LocationInfoUtil is asked
 * for a fix, and ScreenRecordJniFunc starts a recording. Robolectric shadows supply the media
 * info, the GPS provider and fix, the memory figures and the capture consent. Results are read
 * back from views, dialogs, the player position and ShadowLog lines found through logged.
 */
package com.tencent.tmgp.cosmobile;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.LocationInfoUtil;
import com.tencent.tmgp.cosmobile.video.VideoHelper;

import org.galdavan.lib.CaptureScreenService;
import org.galdavan.lib.ScreenRecordJniFunc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs the native engine starts through COSActivity's handler and the engine's static calls:
 * login video, keyboard input, video widgets, location, screen recording.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {

	@Test
	public void loginVideoViewShowsAtStart() throws Exception {
		Activity activity = Start.launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView).getVisibility());
	}

	@Test
	public void imeCodeOpensChatDialogThatHandsTypedTextOn() throws Exception {
		Start.launch();
		// The message carries "hi" as its object, which becomes the dialog's starting text. Both
		// argument fields are 0.
		COSActivity.getHandler().obtainMessage(COSEvent.UI_SHOW_IMM_OPEN, 0, 0, "hi").sendToTarget();
		Start.settle(300);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(ConstUtil.mIsShowedKeyboard);
		LinearLayout row = (LinearLayout) dialog.findViewById(R.id.linearlayout);
		// The input field is the first child of the dialog's linearlayout row.
		TqEditText edit = (TqEditText) row.getChildAt(0);
		assertEquals("hi", edit.getText().toString());
		edit.append(" there");
		// The log is cleared before OK is pressed, so logged can only match the line this click
		// writes: the starting text with the appended text, "hi there".
		ShadowLog.clear();
		((Button) dialog.findViewById(R.id.OK)).performClick();
		Start.settle(100);

		assertFalse(dialog.isShowing());
		assertFalse(ConstUtil.mIsShowedKeyboard);
		assertTrue(logged("tq:handleKeyboardText(): hi there"));
	}

	@Test
	public void videoHelperPlaysLocalFileIntoItsWidget() throws Exception {
		Start.launch();
		File file = new File(ConstUtil.mStrWorkDir, "clip.mp4");
		new FileOutputStream(file).close();
		// An empty file is enough here. The shadow player plays from the media info registered for
		// this path: 10000 ms long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));

		// The returned tag is how the following VideoHelper calls address this widget.
		int tag = VideoHelper.createVideoWidget(3);
		VideoHelper.setVideoUrl(tag, file.getPath());
		VideoHelper.startVideo(tag, 0);
		Start.settle(300);
		// Advancing the main looper's clock by 2 s moves the shadow player forward. The position
		// must therefore reach at least 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertTrue(VideoHelper.getCurrentPosition(tag) >= 1000);
	}

	@Test
	public void locationStartsFromHandlerAndAnswersWithTheFix() throws Exception {
		Start.launch();
		// The fine-location permission is granted before the request, so the lookup can read the
		// GPS provider.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.5);
		fix.setLongitude(116.25);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The simulated fix is what the answer must carry. The log check expects latitude 39.5 and
		// longitude 116.25 as JSON fields.
		shadowOf(lm).simulateLocation(fix);

		ShadowLog.clear();
		LocationInfoUtil.getInstance().getLocationInfo("food", 1, 10, 500, "a1");
		Start.settle(300);

		assertTrue(logged("\"latitude\":39.5,\"longitude\":116.25"));
	}

	@Test
	public void screenRecordingAsksForCaptureAndStartsTheService() throws Exception {
		Activity activity = Start.launch();
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.availMem = 1L << 30;
		// The shadow ActivityManager reports 1 << 30 = 1073741824 bytes of available memory.
		shadowOf(am).setMemoryInfo(mi);
		String out = ScreenRecordJniFunc.getRecordBaseDir() + "/rec.mp4";

		ScreenRecordJniFunc.beginScreenRecord(out, false, false, 640, 360, 0);
		ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
		// The consent screen must be started for a result with request code 0x11, which is 17.
		assertEquals(0x11, consent.requestCode);

		// Answering that request with RESULT_OK must lead to CaptureScreenService being started
		// with an intent.
		shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CaptureScreenService.class.getName(), service.getComponent().getClassName());
		// the service takes the consent on to the capture; Robolectric gives no media projection,
		// so the recording stops there and no file is written
		ShadowLog.clear();
		Robolectric.buildService(CaptureScreenService.class, service).create().startCommand(0, 1);
		assertTrue(logged("media projection is null"));
		ScreenRecordJniFunc.endScreenRecords();
		// The recording stopped before capture, so after endScreenRecords no output file exists.
		assertFalse(new File(out).exists());
	}

	/**
	 * Scans every ShadowLog entry for a message that contains text, skipping null messages. It
	 * returns false when nothing matches, including right after the log was cleared.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
