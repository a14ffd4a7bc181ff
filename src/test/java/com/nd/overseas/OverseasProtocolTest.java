/*
 * Checks the SDK's packet format and its session handling against the stub server. One test builds
 * a packet with RequestPacker and reads its header field by field. It then posts the packet raw
 * with post and tampers with the body and with the reply, to see both sides reject mismatched
 * check digits. The other tests start from a device holding only the built-in public key, or from
 * a session the server has expired, and check the key exchange and the logout that follow.
 */
package com.nd.overseas;

import static com.nd.overseas.OverseasRun.SERVER;
import static com.nd.overseas.OverseasRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.act.UnionDeviceIdRequest;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.request.http.RequestPacker;
import com.nd.overseas.request.constant.ChannelConstants;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.SdkCallbackListener;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.util.serect.ByteConverter;
import com.nd.overseas.util.serect.DigestUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.OverseasHandler;

/** The packet protocol of the overseas SDK and its session branches, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OverseasProtocolTest {

    @After
    public void closeScreens() {
        OverseasRun.finish();
    }

    /**
     * Writes the packet as the body of a plain POST to the SDK's upload URL and returns the whole
     * reply. getInputStream throws if the server answers with an HTTP error status.
     */
    private static byte[] post(byte[] packet) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ChannelConstants.getUploadUrl()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(packet);
        }
        return c.getInputStream().readAllBytes();
    }

    @Test
    public void packetHeaderAndCheckDigitsBothWays() throws Exception {
        Activity host = OverseasRun.start();
        HashMap<String, String> params = new HashMap<>();
        params.put("AppId", "1001");
        byte[] packet = new RequestPacker((byte) 0, (short) 40, host).buildPacket(params);
        // The header takes the first 64 bytes, and the JSON body follows.
        byte[] body = Arrays.copyOfRange(packet, 64, packet.length);

        assertEquals(NdSdkCore.getInstance().getSessionId(), new String(packet, 0, 32, StandardCharsets.US_ASCII));
        assertEquals(1, ByteConverter.bytesToShort(Arrays.copyOfRange(packet, 32, 34)));
        assertEquals(0, packet[34]);
        assertEquals(40, ByteConverter.bytesToShort(Arrays.copyOfRange(packet, 35, 37)));
        // Byte 37 picks where the four check digits start in the body's hex digest: with 5 there,
        // bytes 38 to 41 must equal characters 5 to 8 of digestHex(body).
        int offset = packet[37];
        assertEquals(DigestUtil.digestHex(body).substring(offset, offset + 4), new String(packet, 38, 4, StandardCharsets.US_ASCII));
        assertEquals(OverseasRun.APP_ID, ByteConverter.bytesToInt(Arrays.copyOfRange(packet, 42, 46)));
        assertEquals(0, packet[46]);
        assertEquals("{\"AppId\":\"1001\"}", new String(body, StandardCharsets.UTF_8));

        HttpResponse answer = new HttpResponse(host, post(packet));
        assertTrue(answer.isValid());
        assertEquals(0, answer.getResultCode());

        // a changed body no longer matches its check digits: the server refuses it (10)
        packet[packet.length - 3] ^= 1;
        HttpResponse refused = new HttpResponse(host, post(packet));
        assertEquals(10, refused.getResultCode());

        // and the SDK drops a reply whose digits do not match its body
        packet[packet.length - 3] ^= 1;
        byte[] reply = post(packet);
        // Byte 8 is toggled between '0' and '1', and any other value becomes '0', so it always
        // differs from what the server sent.
        reply[8] = (byte) (reply[8] == '0' ? '1' : '0');
        assertFalse(new HttpResponse(host, reply).isValid());
    }

    @Test
    public void unknownPublicKeyIsReplacedOnceThenTheSessionIsGiven() {
        Activity host = OverseasRun.start();
        // a device that has only the key built into the SDK
        UserPrefs.setPubKeyModel(host, null);
        String before = NdSdkCore.getInstance().getSessionId();
        int sent = SERVER.requests().size();
        OverseasRun.Result done = new OverseasRun.Result();
        new UnionDeviceIdRequest(host, "device-1", (com.nd.overseas.sdk.NdCallbackListener) done).send();
        done.await();

        assertEquals(0, (int) done.code);
        List<Integer> answers = new ArrayList<>();
        // Only this test's requests are read, starting at the count taken before the send.
        for (OverseasHandler.Request r : SERVER.requests().subList(sent, SERVER.requests().size())) {
            if (r.act == 1) {
                answers.add(r.result);
            }
        }
        assertEquals("[1002, 0]", answers.toString());
        // The refusal hands over the server's key, which the SDK must have stored, and the session
        // id must have changed after the retry.
        assertEquals(SERVER.publicKeyHex(), UserPrefs.getPubKeyModel(host));
        assertNotEquals(before, NdSdkCore.getInstance().getSessionId());
    }

    @Test
    public void expiredSessionLogsOutAndTellsTheGame() {
        Activity host = OverseasRun.start();
        SERVER.addAccount("expiring", "secret123", null);
        assertEquals(0, (int) OverseasRun.login(host, "expiring", "secret123").await().code);
        // A one-element array lets both the watcher and the await lambda see the same flag, since
        // the local itself must be effectively final.
        final boolean[] told = new boolean[1];
        NdOverseasSdk.setSdkCallbackListener(new SessionWatcher(told));
        try {
            SERVER.expireSessions();
            OverseasRun.Result settings = new OverseasRun.Result();
            // fetchSettings sends a request with the now-expired session. The watcher's flag, the
            // null user and the empty session id show how the SDK reacted.
            RequestDispatcher.fetchSettings(host, (com.nd.overseas.sdk.NdCallbackListener) settings);
            await(() -> told[0]);
            assertNull(NdOverseasSdk.getUserInfo());
            assertEquals("", NdSdkCore.getInstance().getSessionId());
        } finally {
            // The listener is cleared even when an assertion fails, so the watcher does not stay
            // set for later tests.
            NdOverseasSdk.setSdkCallbackListener(null);
        }
    }

    /**
     * Only onSessionInvalid records anything; every other callback is left empty.
     */
    private static final class SessionWatcher implements SdkCallbackListener {
        private final boolean[] told;

        SessionWatcher(boolean[] told) {
            this.told = told;
        }

        @Override
        public void onSessionInvalid() {
            told[0] = true;
        }

        @Override
        public void onLoginCancel() {
        }

        @Override
        public void logOnLoginCancel(String type, String openId) {
        }

        @Override
        public void logOnLoginFail(int status, String msg, String type, String openId) {
        }

        @Override
        public void onUploadLogRequestTime(String time) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onRegister() {
        }

        @Override
        public void onSwitch(NdUserInfo info) {
        }

        @Override
        public void onSessionIdRefresh(boolean ok) {
        }
    }
}
