/*
 * Runs the V3 union requests against the local StubServer: config load, device init, union token
 * and order creation, plus the token-refresh and checksum branches. setUp points both V3 host keys
 * at the server and clears the static device-init flag, so every test builds its own session.
 * loginUser makes the three session calls in the order the signed requests need, and it awaits
 * each answer before sending the next. The refresh test expires that session's token on the server
 * and then places an order. The checksum test signs an answer and checks that an edited copy no
 * longer validates.
 */
package com.nd.union.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.union.UnionJobsTest.Result;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.ChannelConfigManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.UnionHandler;

/**
 * The union V3 requests against the server stand-in: config/load, init, union token, order create;
 * the token-refresh and checksum branches.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionRequestV3Test {

    /**
     * The Robolectric activity. It supplies the context for the channel config lookup and for
     * every V3 call.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The hosts come from ChannelConfig.json's own keys, pointed at this machine's stand-in.
        JSONObject config = ChannelConfigManager.getInstance().getJson(activity);
        config.put("union_api_host_v3", StubServer.httpBase());
        config.put("union_pay_api_host_v3", StubServer.httpBase());
        UnionRequest.setServerHost(activity, false);
        UnionRequest.setUserOKHttp(true);
        // The static flag would otherwise keep the state a previous test left behind, so each test
        // starts with device init not yet done.
        UnionRequestV3.initDeviceTokenSucess = false;
    }

    /** config/load, init and user/login: the session the other requests are signed with. */
    private UnionUserInfo loginUser(String accountId) throws Exception {
        Result<String> load = new Result<>();
        UnionRequestV3.loadConfig(activity, false, load);
        assertEquals(load.getMessage(), 0, load.await().code);
        // The session id handed to the callback must be the one UnionRequestV3 now holds, because
        // the requests below are signed with it.
        assertEquals(UnionRequestV3.getUniSessionId(), load.data);

        Result<String> init = new Result<>();
        // The device id is derived from the account, for example "device-acc-refresh", so each
        // test's init is distinct.
        UnionRequestV3.initDeviceToken(activity, "device-" + accountId, "", "", false, init);
        assertEquals(init.getMessage(), 0, init.await().code);

        UnionUserInfo user = new UnionUserInfo();
        user.accountId = accountId;
        user.token = "overseas-token-" + accountId;
        Result<String> token = new Result<>();
        // requestUnionToken takes the overseas token from the user. The assertion after it checks
        // that user.token now equals the token given to the callback.
        UnionRequestV3.requestUnionToken(activity, user, token);
        assertEquals(token.getMessage(), 0, token.await().code);
        assertEquals(user.token, token.data);
        return user;
    }

    private static UnionPayInfo payInfo() {
        UnionPayInfo pay = new UnionPayInfo();
        pay.amount = 99;
        pay.count = 1;
        pay.productId = "gem_60";
        pay.productName = "60 gems";
        pay.orderId = "game-order-1";
        pay.serverId = "s1";
        pay.roleId = "r1";
        pay.currency = "USD";
        return pay;
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        // A full login comes first, so the order request below is signed with a live session and
        // token.
        UnionUserInfo user = loginUser("acc-refresh");
        String oldToken = user.token;
        // The server is told to reject this token. The token manager is then given the same user,
        // so createOrder meets an expired token.
        UnionHandler.INSTANCE.expire(oldToken);
        UnionTokenManager.getInstance().updateTokenV3(user);

        Result<UnionOrderInfo> order = new Result<>();
        // createOrder must hit the rejection, call user/token/refresh_token and resend. The checks
        // confirm the server stored the order under acc-refresh, logged the refresh path and
        // handed the user a different token.
        UnionRequestV3.createOrder(activity, payInfo(), user, new JSONObject(), order);
        assertEquals(order.getMessage(), 0, order.await().code);
        assertEquals("acc-refresh", UnionHandler.INSTANCE.order(order.data.orderId).getString("accountId"));
        assertTrue(UnionHandler.INSTANCE.requests().toString().contains("user/token/refresh_token"));
        assertNotEquals(oldToken, user.token);
    }

    @Test
    public void answerChangedAfterSigningFailsTheClientsChecksum() throws Exception {
        String secret = "0123456789abcdef";
        JSONObject answer = new JSONObject().put("orderCode", "A1");
        UnionRequestV3.addCheckSum(answer, secret);
        // The copy is rebuilt from the signed JSON text, so it keeps the checksum while orderCode
        // changes from A1 to A2. checkSumIsValid must then return false.
        JSONObject tampered = new JSONObject(answer.toString()).put("orderCode", "A2");
        assertFalse(UnionRequestV3.checkSumIsValid(activity, tampered, secret, false, false));
    }
}
