/*
 * Runs the Tq checks and the Tqlib report. GetData must give each check's JSON, startWork must
 * send its record over a socket, and CheckMultiApk.execShell must read long output whole.
 */
package com.nd.tqlib;

import org.json.JSONObject;
import java.net.ServerSocket;
import java.net.Socket;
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
        // GetData gives the members without the outer braces, so they are wrapped before parsing.
        JSONObject json = new JSONObject("{" + data + "}");
        for (String key : new String[]{"Simulator", "Root", "Inject", "ModifierTool", "Multiply", "SimulateClick", "cloudMobile", "packageInfo"}) {
            assertTrue(key, json.has(key));
        }
        // no su, root manager or test-keys build here
        assertFalse(json.getJSONObject("Root").getBoolean("Enabled"));
    }

    @Test
    public void startWorkSendsItsRecordToTheCollector() throws Exception {
        System.loadLibrary("fmod"); // the engine library that Tq's natives resolve from
        try (ServerSocket collector = new ServerSocket(0)) {
            // Port 0 lets the system pick a free port, and the static PORT is set to it so that
            // startWork's record comes here.
            MySocket.PORT = collector.getLocalPort();
            assertTrue(new Tqlib().startWork("app1", "user1", "acc1", "dev1"));
            try (Socket in = collector.accept()) {
                in.setSoTimeout(10000);
                byte[] b = new byte[4096];
                String record = new String(b, 0, in.getInputStream().read(b), "UTF-8");
                // The record begins with the four arguments joined by "|".
                assertTrue(record, record.startsWith("app1|user1|acc1|dev1|"));
            }
        }
    }

    @Test(timeout = 20000)
    public void shellOutputLargerThanThePipeIsReadWhole() {
        // The output is 200000 bytes of "a" and line breaks, so the length matches only if every
        // byte, newlines included, is kept.
        assertEquals(200000, new CheckMultiApk().execShell("yes a | head -c 200000").length());
    }
}
