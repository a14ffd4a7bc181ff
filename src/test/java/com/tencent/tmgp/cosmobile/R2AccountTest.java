/*
 * Checks the R2 account plug-in as the engine reaches it through R2Func, with the game started
 * before each test and R2 requests sent to the stub server's R2Handler path through the
 * r2.api.base system property. Engine calls report their results in the log, which the tests read
 * through U8JobsTest.waitForLog, passing 2 for the second login result in a test.
 * R2Handler.INSTANCE holds the server-side accounts, so tests can check what the server keeps
 * after a client call. Other tests start the plug-in's own screens from the intents recorded by
 * the game activity and answer them through Robolectric activity results.
 */
package com.tencent.tmgp.cosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.tencent.tmgp.cosmobile.U8JobsTest.waitFor;
import static com.tencent.tmgp.cosmobile.U8JobsTest.waitForLog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2LoginWithGuestId;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.iab.GoogleIabAct;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.facebook.StandInAccounts;
import com.helpshift.support.activities.ParentActivity;
import com.tencent.tmgp.cosmobile.msdk.R2Func;
import com.u8.sdk.plugin.U8Account;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.R2Handler;
import stubserver.StubServer;

/**
 * The R2 account plug-in (type 7) as the engine reaches it through R2Func, from the game's start,
 * against the R2 server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class R2AccountTest {

	/**
	 * The main game activity returned by Start.launch(); screens started by plug-in calls are read
	 * from its shadow.
	 */
	private Activity game;

	@Before
	public void startGame() throws Exception {
		// Set before launch, so that plug-in requests go to the stub server's R2 path.
		System.setProperty("r2.api.base", StubServer.start() + R2Handler.PATH);
		game = Start.launch();
	}

	@Test
	public void doLoginLogsIntoTheStandInAndTheSavedTokenKeepsTheAccount() throws Exception {
		String muid = login();
		assertNotNull(R2Handler.INSTANCE.account(muid));

		// A second doFBLogin uses the token saved by the first and must log in as the same muid.
		R2Func.doFBLogin();
		JSONObject again = new JSONObject(waitForLog("U8 login result: ", 2));
		assertEquals(muid, again.getString("muid"));
	}

	@Test
	public void withStorageAccessTheTokenIsKeptOffSharedStorageAndAnOldCopyMovesIntoTheAppFile() throws Exception {
		// Even with storage permissions granted, the login must leave no token file at the
		// shared-storage path.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		File shared = new File(R2Constants.getNewTokenSavePath(game));
		File app = new File(game.getFilesDir(), R2Constants.getNewTokenSaveName());
		String muid = login();
		assertFalse(shared.exists());

		// a copy left on the SD card, and none in the app file
		shared.getParentFile().mkdirs();
		// Moves the app's own token file to shared storage, which builds the old-copy layout; the
		// rename fails if the login did not write the app file.
		assertTrue(app.renameTo(shared));
		R2Func.doFBLogin();
		assertEquals(muid, new JSONObject(waitForLog("U8 login result: ", 2)).getString("muid"));
		// The next login takes the shared copy, removes it and writes the app file again.
		assertFalse(shared.exists());
		assertTrue(app.exists());
	}

	@Test
	public void bindAccountBindsTheFacebookIdAndATakenIdShowsTheSwitchDialog() throws Exception {
		String muid = login();
		SharedPreferenceUtil.saveOrUpdateFbLoginInfo(game, "fb-777", "Alice"); // an earlier Facebook login here
		// Binding platform 2 with the saved FB id attaches it to the logged-in muid and makes the
		// saved name its nickname.
		R2Func.bindAccount(2, "fb-777");
		assertTrue(waitForLog("U8 result 40001: ", 1).contains("BIND_PLATFORM_SUCCESS"));
		assertEquals(muid, R2Handler.INSTANCE.findByOpenId("2", "fb-777").muid);
		assertEquals("Alice", R2Func.getNickName(2));

		// A second account made directly already owns fb-888, so binding that id to the first
		// account leads to the switch dialog.
		final R2Login other = new R2Login(game, null);
		other.initThirdPartyUidLoginData("fb-888", "2");
		String otherMuid = other.executeSync().getR2Uid();

		R2Func.bindAccount(2, "fb-888");
		final String hint = game.getString(game.getResources().getIdentifier("r2_as_dialog_switch_fb_account_hint",
				"string", game.getPackageName()));
		// the switch dialog, not R2's own progress dialog
		AlertDialog dialog = waitFor(new Callable<AlertDialog>() {
			@Override
			public AlertDialog call() {
				// Keeps returning null, which keeps waitFor polling, until the newest alert is
				// showing with exactly the switch hint.
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && shadowOf(d).getMessage() != null
						&& hint.equals(shadowOf(d).getMessage().toString()) ? d : null;
			}
		});
		Start.screenshot(game, "target/r2-switch.png");
		// Confirming switches to the account that owns fb-888, and that account's muid is logged.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(otherMuid, new JSONObject(waitForLog("U8 switch account: ", 1)).getString("muid"));
	}

	@Test
	public void getWebLoginTokenReturnsTheStandInsToken() throws Exception {
		String muid = login();
		// The token must be non-empty and equal the one the server issued for this muid.
		String token = R2Func.getWebLoginToken();
		assertFalse(token.isEmpty());
		assertEquals(R2Handler.INSTANCE.webToken(muid), token);
	}

	@Test
	public void aGameRequestGoesThroughTheFacebookStandIn() throws Exception {
		// An FB session valid for an hour is logged in first, so the request goes straight to
		// FbUtilActivity.
		StandInAccounts.logIn("alice", Collections.singleton("public_profile"), new Date(System.currentTimeMillis() + 3600000));
		R2Func.doFBGameRequest("Join me", "1001,1002");
		Intent start = shadowOf(game).getNextStartedActivity();
		assertEquals(FbUtilActivity.class.getName(), start.getComponent().getClassName());
		FbUtilActivity fb = Robolectric.buildActivity(FbUtilActivity.class, start).setup().get();
		Intent toFacebook = shadowOf(fb).getNextStartedActivityForResult().intent;
		// The comma-separated recipients arrive as a list under "to".
		assertEquals(new ArrayList<String>(java.util.Arrays.asList("1001", "1002")), toFacebook.getStringArrayListExtra("to"));
		// An OK result with an empty intent counts as success and finishes the screen.
		shadowOf(fb).receiveResult(toFacebook, Activity.RESULT_OK, new Intent());
		assertTrue(waitForLog("U8 result 40001: ", 1).contains("GAME_REQUEST_SUCCESS"));
		assertTrue(fb.isFinishing());
	}

	@Test
	public void showFAQsOpensTheFaqScreen() throws Exception {
		U8Account.getInstance().showFAQs("Hero", "12", "3");
		Intent start = shadowOf(game).getNextStartedActivity();
		ParentActivity faq = Robolectric.buildActivity(ParentActivity.class, start).setup().get();
		// The FAQ screen is checked by the texts it shows, collected from every TextView under its
		// content.
		List<String> lines = texts((ViewGroup) faq.findViewById(android.R.id.content));
		assertTrue(lines.toString(), lines.contains("FAQ") && lines.contains("Payment") && lines.contains("My Issues"));
		Start.screenshot(faq, "target/r2-faq.png");
	}

	@Test
	public void thePurchaseScreenAnswersUnpaid() throws Exception {
		final List<String> answers = new ArrayList<String>();
		// Records whichever callback fires, so the test can check that exactly one answer arrived.
		GoogleIabAct.start(game, true, "100001", "gem_100", "cno-1", new GoogleIabCallback<GoogleIabResult>() {
			@Override
			public void onSuccess(GoogleIabResult result) {
				answers.add("paid");
			}

			@Override
			public void onError(GoogleIabError error) {
				answers.add("error " + error);
			}

			@Override
			public void onCancel() {
				answers.add("cancel");
			}
		});
		Intent start = shadowOf(game).getNextStartedActivity();
		final GoogleIabAct iab = Robolectric.buildActivity(GoogleIabAct.class, start).setup().get();
		Intent toStore = waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(iab).getNextStartedActivityForResult();
				return r == null ? null : r.intent;
			}
		});
		Start.screenshot(iab, "target/r2-purchase.png");
		// A cancelled store result must reach onCancel only, with no error and no payment.
		shadowOf(iab).receiveResult(toStore, Activity.RESULT_CANCELED, new Intent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Returning null keeps waitFor polling until a callback has fired.
				return answers.isEmpty() ? null : true;
			}
		});
		assertEquals("[cancel]", answers.toString());
	}

	@Test
	public void aGuestLoginWithARejectedTokenEndsInError1001() throws Exception {
		final List<String> answers = new ArrayList<String>();
		// The saved token is one the server does not know, so the guest login ends in error code
		// 1001.
		R2LoginTokenUtil.saveOrUpdateLoginToken(game, "no-such-token");
		new R2LoginWithGuestId(game, new R2Callback<ResponseLoginData>() {
			@Override
			public void onSuccess(ResponseLoginData result) {
				answers.add("ok");
			}

			@Override
			public void onError(R2Error error) {
				answers.add("error " + error.getCode());
			}

			@Override
			public void onCancel() {
				answers.add("cancel");
			}
		}).doLogin();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answers.isEmpty() ? null : true;
			}
		});
		assertEquals("[error 1001]", answers.toString());
	}

	/**
	 * Starts a login through the engine entry point and returns the muid from the first login
	 * result logged in this test.
	 */
	private String login() throws Exception {
		R2Func.doFBLogin();
		return new JSONObject(waitForLog("U8 login result: ", 1)).getString("muid");
	}

	/**
	 * Collects the text of every TextView under group, depth-first in child order; subclasses such
	 * as buttons and edit fields count too, and views that are neither kind are skipped.
	 */
	private static List<String> texts(ViewGroup group) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			} else if (v instanceof ViewGroup) {
				out.addAll(texts((ViewGroup) v));
			}
		}
		return out;
	}
}
