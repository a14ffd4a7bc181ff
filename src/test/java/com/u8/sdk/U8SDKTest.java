/*
 * Runs U8SDK.init on a freshly built Robolectric activity and checks what the singleton reports
 * afterwards: a parameter set beforehand survives, the channel values are set, and the plugin
 * factory returns nothing for type 1008.
 */
package com.u8.sdk;

import android.app.Activity;

import com.tencent.tmgp.cosmobile.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class U8SDKTest {

	@Test
	public void initKeepsGameParamsAndSkipsPluginsNotInTheProgram() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// This is set before init, so the first assertion shows that init keeps an existing key
		// instead of replacing the params.
		U8SDK.getInstance().getSDKParams().put("isBind", "true");
		Start.pointAtStandIn(activity);
		U8SDK.getInstance().init(activity);
		assertEquals("true", U8SDK.getInstance().getSDKParams().getString("isBind"));
		assertEquals(701, U8SDK.getInstance().getCurrChannel());
		assertEquals("googleplay", U8SDK.getInstance().getTDChannelID());
		assertNull(PluginFactory.getInstance().initPlugin(1008));
	}
}
