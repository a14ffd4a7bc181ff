/*
 * Starts the local stub server, asks NetEcho to probe its update endpoint by HTTP and then by
 * traceroute, and pumps the Robolectric main looper until both answers arrive. It checks that they
 * come in that order, on the main thread, with a 200 reply and a complete trace. It then checks
 * that an empty URL and a bare host name fail without any looper pumping. Each answer is flattened
 * to a string of option, main-thread flag, outcome and message, so the assertions compare plain
 * text.
 */
package com.nd.netecho.nativelib;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.GameHandler;
import stubserver.StubServer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetEchoTest {

    @Test
    public void probesOfTheServerStandInRunInTurnAndAnswerOnTheMainThread() throws Exception {
        final List<String> answers = new ArrayList<>();
        NetEcho.ProbeCallback callback = new NetEcho.ProbeCallback() {
            @Override
            public void onSuccess(String url, NetEcho.NetEchoProbeOption option, String message) {
                answers.add(option + " " + (Looper.myLooper() == Looper.getMainLooper()) + " ok " + message);
            }

            @Override
            public void onFailed(String url, NetEcho.NetEchoProbeOption option, String message) {
                answers.add(option + " " + (Looper.myLooper() == Looper.getMainLooper()) + " failed " + message);
            }
        };
        StubServer.start();
        // curl's probe of the update endpoint, then the system's traceroute to its host (this machine)
        NetEcho.probe(StubServer.httpBase() + GameHandler.UPDATE_PATH + "?ver=1", EnumSet.of(NetEcho.NetEchoProbeOption.HTTP,
                NetEcho.NetEchoProbeOption.TRACEROUTE), NetEcho.CompressionFlag.NONE, callback);
        // Waits at most 20 seconds. idle() runs the tasks posted to the main looper, which
        // Robolectric's paused looper does not run by itself, and the sleep gives the probe
        // threads time between passes.
        long end = System.currentTimeMillis() + 20000;
        while (answers.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("HTTP true ok ") && answers.get(0).contains("\"httpCode\":200"));
        assertTrue(answers.get(1), answers.get(1).startsWith("TRACEROUTE true ok traceroute to localhost")
                && answers.get(1).endsWith("traceroute finish\n"));

        answers.clear();
        // The looper is not idled here: the failure for an empty URL is already recorded when the
        // assertion runs, and its true flag shows it was delivered on the main thread.
        NetEcho.probe("", EnumSet.of(NetEcho.NetEchoProbeOption.HTTP), NetEcho.CompressionFlag.NONE, callback);
        assertEquals("[HTTP true failed url is empty]", answers.toString());

        answers.clear();
        NetEcho.probe("localhost", EnumSet.of(NetEcho.NetEchoProbeOption.PING), NetEcho.CompressionFlag.NONE, callback);
        assertEquals("[PING true failed url has no host]", answers.toString());
    }
}
