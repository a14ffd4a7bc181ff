package com.nd.tqlib;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TqTest {

	@Test
	public void checksRunAndGiveTheirJson() throws Exception {
		String data = new Tq().GetData();

		assertNotNull(data);
		JSONObject json = new JSONObject("{" + data + "}");
		for (String key : new String[]{"Simulator", "Root", "Inject", "ModifierTool", "Multiply", "SimulateClick", "cloudMobile", "packageInfo"}) {
			assertTrue(key, json.has(key));
		}
		// no su, root manager or test-keys build here
		assertFalse(json.getJSONObject("Root").getBoolean("Enabled"));
	}
}
