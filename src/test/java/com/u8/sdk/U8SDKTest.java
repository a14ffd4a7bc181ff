package com.u8.sdk;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.u8.sdk.verify.UToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class U8SDKTest {

	@Test
	public void initKeepsGameParamsAndSkipsPluginsNotInTheProgram() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		U8SDK.getInstance().getSDKParams().put("isBind", "true");
		U8SDK.getInstance().init(activity);
		assertEquals("true", U8SDK.getInstance().getSDKParams().getString("isBind"));
		assertEquals(721, U8SDK.getInstance().getCurrChannel());
		assertEquals("googleplay", U8SDK.getInstance().getTDChannelID());
		assertNull(PluginFactory.getInstance().initPlugin(1008));
	}

	@Test
	public void authPostsLoginToAuthServerAndHandsTokenToListener() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final List<String> bodies = new ArrayList<String>();
		server.createContext("/user/getToken", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			bodies.add(body);
			byte[] answer = (body.contains("AccountId=acc1")
					? "{\"state\":1,\"data\":{\"userID\":\"77\",\"token\":\"t\",\"refreshToken\":\"r\"}}"
					: "{\"state\":2}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		try {
			final List<UToken> tokens = new ArrayList<UToken>();
			U8SDK.getInstance().setSDKListener(new DefaultU8SDKListener() {
				@Override
				public void onAuthResult(UToken token) {
					tokens.add(token);
				}
			});
			U8SDK.getInstance().setAuthUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/user/getToken", "");
			U8SDK.getInstance().loginASByAuth("{\"AccountId\":\"acc1\",\"SessionId\":\"s\"}");
			U8SDK.getInstance().loginASByAuth("{\"AccountId\":\"bad\"}");
			for (int i = 0; i < 200 && tokens.size() < 2; i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(2, tokens.size());
			UToken ok = tokens.get(0).isSuc() ? tokens.get(0) : tokens.get(1);
			UToken refused = tokens.get(0).isSuc() ? tokens.get(1) : tokens.get(0);
			assertEquals("77", ok.getUserID());
			assertFalse(refused.isSuc());
			assertEquals("77", U8SDK.getInstance().getUserID());
			assertTrue(String.join("&", bodies).contains("SessionId=s"));
		} finally {
			server.stop(0);
		}
	}
}
