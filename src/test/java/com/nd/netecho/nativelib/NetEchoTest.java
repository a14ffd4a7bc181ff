package com.nd.netecho.nativelib;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetEchoTest {

	@Test
	public void probesOfALoopbackUrlRunInTurnAndAnswerOnTheMainThread() throws Exception {
		final List<String> answers = new ArrayList<>();
		NetEcho.ProbeCallback callback = new NetEcho.ProbeCallback() {
			@Override
			public void onSuccess(String url, NetEcho.NetEchoProbeOption option, String message) {
				answers.add(option + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			@Override
			public void onFailed(String url, NetEcho.NetEchoProbeOption option, String message) {
				answers.add(option + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}
		};
		try (ServerSocket server = new ServerSocket(0)) {
			String url = "http://localhost:" + server.getLocalPort() + "/echo";
			// HTTP goes to the native curl probe, which this build does not have: that task ends
			// there, and the PING queued behind it still runs and answers
			NetEcho.probe(url, EnumSet.of(NetEcho.NetEchoProbeOption.HTTP, NetEcho.NetEchoProbeOption.PING),
					NetEcho.CompressionFlag.GZIP, callback);
			long end = System.currentTimeMillis() + 20000;
			while (answers.isEmpty() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
		}
		assertEquals("[PING true]", answers.toString());

		answers.clear();
		NetEcho.probe("", EnumSet.of(NetEcho.NetEchoProbeOption.HTTP), NetEcho.CompressionFlag.NONE, callback);
		assertEquals("[HTTP true]", answers.toString());
	}
}
