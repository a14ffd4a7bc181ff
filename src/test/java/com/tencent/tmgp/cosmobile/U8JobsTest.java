/*
 * Calls the engine's MsdkFunc entry points after a full launch and checks what they cause. It
 * looks at the OverseasHandler, UnionHandler and AnalyticsHandler state of the stub server, at
 * AppsFlyer's logged events and at the "Loggers" log lines. It also holds waitFor and waitForLog,
 * the polling helpers R2AccountTest imports. login creates the test account once per process, asks
 * for the login record, fills the overseas login dialog and returns the parsed login result. Log
 * lines and handler state build up within a test, so later results are read by occurrence number.
 */
package com.tencent.tmgp.cosmobile;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.union.UnionGameSDK;
import com.tencent.tmgp.cosmobile.msdk.MsdkFunc;
import com.u8.sdk.U8SDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.AnalyticsHandler;
import stubserver.OverseasHandler;
import stubserver.UnionHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The U8 jobs from the program's start: the engine's MsdkFunc calls reach the union, overseas and
 * share SDKs through the U8 plugins, against the server stand-in; results come back through the
 * game's U8 listener (logged by COSActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class U8JobsTest {

	private static final String PLAYER = "u8player";
	private static final String PASSWORD = "secret123";

	private Activity game;

	@Before
	public void startGame() throws Exception {
		game = Start.launch();
	}

	@Test
	public void u8LoginShowsTheOverseasScreenAndTheGameGetsTheLoginAndItsTokenThenLogsOut() throws Exception {
		JSONObject login = login();
		assertEquals(0, login.getInt("code"));
		// The game's openid must be the uin the overseas server holds for the account.
		assertEquals(OverseasHandler.INSTANCE.account(PLAYER).uin, login.getString("openid"));
		String auth = waitForLog("U8 auth result: ", 1);
		// A successful auth logs "true " followed by U8's user id. It is the first auth line in
		// this test.
		assertEquals("true " + U8SDK.getInstance().getUserID(), auth);
		// the engine reads the logged-in ND account
		assertEquals(login.getString("openid"), new JSONObject(MsdkFunc.getNewNdInfo()).getString("id"));

		MsdkFunc.getUserProfile();
		assertEquals(PLAYER, new JSONObject(waitForLog("U8 user profile: ", 1)).getJSONObject("data").getString("nickName"));

		// a session the servers never issued to the account is refused by the auth server
		MsdkFunc.loginASByAuth("{\"AccountId\":\"" + login.getString("openid") + "\",\"SessionId\":\"forged\"}");
		// The forged session gives a second auth line of "false null": failure and no user id.
		assertEquals("false null", waitForLog("U8 auth result: ", 2));

		MsdkFunc.thirdPartyLogout();
		// Logout finishes asynchronously. The poll waits until both SDKs report no user, returning
		// null until then.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return NdOverseasSdk.getUserInfo() == null && UnionGameSDK.getUserInfo() == null ? true : null;
			}
		});
	}

	@Test
	public void backKeyAsksTheUserPluginToExitWhichLeavesItToTheGame() throws Exception {
		game.onBackPressed();
		// The back key must produce result code 105 with an empty message.
		assertEquals("", waitForLog("U8 result 105: ", 1));
	}

	@Test
	public void payReachesThePaySdkAndComesBackUnpaid() throws Exception {
		login();
		// the union charges only for a role the game reported
		MsdkFunc.submitExtraData("{\"roleid\":\"role-1\",\"rolename\":\"Hero\",\"rolelev\":\"5\",\"serverid\":1,"
				+ "\"servername\":\"S1\",\"submittype\":3,\"accountid\":\"" + U8SDK.getInstance().getUserID() + "\"}");
		// The role reported just before uses submittype 3 with U8's own user id, so the union has
		// a role to charge for.
		MsdkFunc.doPay(2, "order-1", 60, "60 gems", "US", "USD", 99, 1, 60, "role-1", "Hero", 5, "{}", 1);
		// Either result code 33 or 11 ends the wait. The line found then serves as the message for
		// both assertions that follow.
		String unpaid = waitFor(new Callable<String>() {
			@Override
			public String call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Loggers")) {
					if (item.msg.startsWith("U8 result 33: ") || item.msg.startsWith("U8 result 11: ")) {
						return item.msg;
					}
				}
				return null;
			}
		});
		assertTrue(unpaid, UnionHandler.INSTANCE.requests().toString().contains("order/create"));
		boolean overseasPay = false;
		for (OverseasHandler.Request r : OverseasHandler.INSTANCE.requests()) {
			// Any overseas request with act 10005 counts; more than one is allowed.
			overseasPay |= r.act == 10005;
		}
		assertTrue(unpaid, overseasPay);
	}

	@Test
	public void shareReachesNdShare() throws Exception {
		// this device has no WhatsApp to take the share
		shadowOf(game.getApplication()).checkActivities(true);
		MsdkFunc.share(9, "Join me", "", "content", "", "");
		assertTrue(waitForLog("U8 result 24: ", 1).startsWith("-20005_"));
		// nor the Facebook app
		MsdkFunc.share(5, "Join me", "", "content", "https://example.org/join", "");
		assertTrue(waitForLog("U8 result 24: ", 2).startsWith("-20007_"));
	}

	@Test
	public void submitExtraDataReachesTheUnionTrackEvent() throws Exception {
		MsdkFunc.submitExtraData("{\"roleid\":\"role-7\",\"rolename\":\"Hero\",\"rolelev\":\"3\",\"serverid\":2,"
				+ "\"servername\":\"S2\",\"submittype\":2,\"accountid\":\"10000001\"}");
		// submittype 2 must reach AppsFlyer as a create_role event for this role. The next test
		// uses submittype 3 for af_login.
		Map<String, Object> event = waitFor(new Callable<Map<String, Object>>() {
			@Override
			public Map<String, Object> call() {
				List<Map<String, Object>> events = AppsFlyerLib.getInstance().getLoggedEvents();
				for (Map<String, Object> e : events) {
					if ("create_role".equals(e.get("eventName")) && "role-7".equals(e.get("roleId"))) {
						return e;
					}
				}
				return null;
			}
		});
		assertEquals("S2", event.get("serverName"));
	}

	@Test
	public void enterGameLogsTheAppsFlyerLogin() throws Exception {
		MsdkFunc.submitExtraData("{\"roleid\":\"role-8\",\"rolename\":\"Hero\",\"rolelev\":\"3\",\"serverid\":2,"
				+ "\"servername\":\"S2\",\"submittype\":3,\"accountid\":\"10000001\"}");
		// The lambda yields null until a matching event is logged, so a timeout in waitFor is the
		// failure here.
		waitFor(() -> AppsFlyerLib.getInstance().getLoggedEvents().stream()
				.filter(e -> "af_login".equals(e.get("eventName")) && "role-8".equals(e.get("customerUserId"))).findFirst().orElse(null));
	}

	@Test
	public void analyticsStartsWithTheUnionsAnalyticsAppAndGetsTheStartsEvents() throws Exception {
		JSONObject initDone = waitFor(() -> {
			for (AnalyticsHandler.Received r : AnalyticsHandler.INSTANCE.received()) {
				if ("sdk_init_channel_success".equals(r.data.optString("target"))) {
					return r.data;
				}
			}
			return null;
		});
		// The first analytics request the server received must be the init one, so init comes
		// before every other event.
		assertEquals("init", AnalyticsHandler.INSTANCE.received().get(0).endpoint);
		assertFalse(initDone.optString("sessionId").isEmpty());
	}

	/** callU8LoginRecord, then the overseas login screen filled and sent: the game's login result. */
	private JSONObject login() throws Exception {
		// The handler keeps accounts across tests in one process, so the account is added only the
		// first time.
		if (OverseasHandler.INSTANCE.account(PLAYER) == null) {
			OverseasHandler.INSTANCE.addAccount(PLAYER, PASSWORD, null);
		}
		MsdkFunc.callU8LoginRecord();
		LoginDialog screen = waitFor(new Callable<LoginDialog>() {
			@Override
			public LoginDialog call() {
				Object d = DialogManager.getCurrent();
				// Only a showing LoginDialog ends the wait; other dialogs, or none, keep it
				// polling.
				return d instanceof LoginDialog && ((LoginDialog) d).isShowing() ? (LoginDialog) d : null;
			}
		});
		// A short settle lets the dialog lay out before the screenshot and before its fields are
		// filled.
		Start.settle(300);
		Start.screenshot(game, "target/u8-login.png");
		((TextView) screen.findViewById(Res.id.nd_et_login_account)).setText(PLAYER);
		((TextView) screen.findViewById(Res.id.nd_et_login_password)).setText(PASSWORD);
		// performClick returns true only when a click listener is attached, so a dead confirm
		// button fails here.
		assertTrue(screen.findViewById(Res.id.nd_tv_confirm_btn_confirm).performClick());
		return new JSONObject(waitForLog("U8 login result: ", 1));
	}

	/** The text after the prefix of the n-th game log line that starts with it (R2AccountTest waits with it too). */
	static String waitForLog(final String prefix, final int n) throws Exception {
		return waitFor(new Callable<String>() {
			@Override
			public String call() {
				int seen = 0;
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Loggers")) {
					if (item.msg.startsWith(prefix) && ++seen == n) {
						return item.msg.substring(prefix.length());
					}
				}
				return null;
			}
		});
	}

	/**
	 * Idles the main looper before each check and polls every 20 ms for up to 15000 ms. A null
	 * from the callable means "not yet", while an exception from it ends the wait at once. The
	 * timeout is an AssertionError.
	 */
	static <T> T waitFor(Callable<T> until) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = until.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
