/*
 * Checks the plugins U8 starts and the listeners attached to the Application: the manifest's
 * Application class, HelpShift installation, the union config, the AppsFlyer and Umeng tracking
 * facades, the JPush receivers and the Getui intent service. initU8 repeats the game's startup on
 * a bare activity: hosts to the stub server, init, then onCreate(null). Several assertions read
 * the last entries of a library's event list, so they depend on the calls made just before them.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.helpshift.Core;
import com.igexin.sdk.message.GTTransmitMessage;
import com.nd.union.UnionGameSDK;
import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.Start;
import com.u8.sdk.plugin.U8AppFlyer;
import com.u8.sdk.plugin.U8GetuiR2;
import com.u8.sdk.plugin.U8JPush;
import com.u8.sdk.plugin.U8Umeng;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plugins of the program's list and its application listeners, started as the program starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class U8PluginsTest {

	private Activity initU8() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		Start.pointAtStandIn(activity);
		U8SDK.getInstance().init(activity);
		// A null bundle stands for a first creation with no saved state, so the plugins run their
		// normal create path.
		U8SDK.getInstance().onCreate(null);
		return activity;
	}

	@Test
	public void applicationListenersRanAtStart() {
		// Robolectric creates the manifest's Application class before the test runs, so these
		// checks need no initU8.
		assertTrue(RuntimeEnvironment.getApplication() instanceof U8Application);
		// HelpShiftApplication installed HelpShift with the program's parameters
		assertSame(RuntimeEnvironment.getApplication(), Core.getInstalledApplication());
		assertEquals("cosmobile_helpshift_app_id", Core.getInstalledAppId());
		// UnionApplication handed the union its app settings
		assertNotNull(UnionGameSDK.getUnionConfig());
	}

	@Test
	public void trackingFacadesReachAppsFlyerAndUmeng() {
		initU8();
		U8AppFlyer.getInstance().trackPayEvent("p1", 4.99, "order9", "USD");
		List<Map<String, Object>> events = AppsFlyerLib.getInstance().getLoggedEvents();
		// The newest AppsFlyer event is the one just tracked.
		Map<String, Object> pay = events.get(events.size() - 1);
		assertEquals("af_pay", pay.get("eventName"));
		assertEquals("p1", pay.get("af_content_id"));
		// 4.99 is boxed to a Double for this comparison, so the event must hold af_revenue as a
		// Double, not as a string.
		assertEquals(4.99, pay.get("af_revenue"));
		assertEquals("order9", pay.get("UID"));

		U8Umeng.getInstance().login("player7");
		Map<String, String> role = new HashMap<String, String>();
		role.put("role", "r1");
		U8Umeng.getInstance().createRole(role);
		List<MobclickAgent.Event> umeng = MobclickAgent.getEvents();
		// Login and createRole each add one event, which puts the login second to last and the
		// role event last.
		MobclickAgent.Event login = umeng.get(umeng.size() - 2);
		assertEquals("__login", login.id);
		assertEquals("player7", login.values.get("userid"));
		assertEquals("__create_role", umeng.get(umeng.size() - 1).id);
	}

	@Test
	public void jpushReceiverKeepsRegistrationAndOpensTheGame() {
		Activity activity = initU8();
		Intent reg = new Intent("cn.jpush.android.intent.REGISTRATION");
		reg.putExtra("cn.jpush.android.REGISTRATION_ID", "reg-42");
		// Broadcasts are delivered on the main looper, so it is idled before the registration id
		// is read.
		activity.sendBroadcast(reg);
		ShadowLooper.idleMainLooper();
		assertEquals("reg-42", U8JPush.getInstance().getClientId());

		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
		opened.putExtra("cn.jpush.android.MSG_ID", "m5");
		activity.sendBroadcast(opened);
		ShadowLooper.idleMainLooper();
		// The opened notification must start COSActivity carrying its message id, and the same id
		// becomes JPush's task id.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(COSActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("m5", started.getStringExtra("cn.jpush.android.MSG_ID"));
		assertEquals("m5", U8JPush.getInstance().getTaskId());
	}

	@Test
	public void getuiServiceKeepsClientIdAndMessage() {
		initU8();
		final List<String> heard = new ArrayList<String>();
		U8GetuiR2.getInstance().setGetuiListener(new IGetuiR2Listener() {
			@Override
			public void onReceiveTaskId(String taskid) {
				heard.add(taskid);
			}
		});
		// The push SDK starts the service that UGetuiSDK registered and calls it
		GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
		service.onReceiveClientId(service, "cid-7");
		service.onReceiveMessageData(service, new GTTransmitMessage("task-3", "hello".getBytes()));

		assertEquals("cid-7", U8GetuiR2.getInstance().getClientId());
		assertEquals("task-3", U8GetuiR2.getInstance().getTaskId());
		assertEquals("hello", U8GetuiR2.getInstance().getPayLoad());
		// The listener hears the task id exactly once, and never the client id or the payload.
		assertEquals("[task-3]", heard.toString());
	}
}
