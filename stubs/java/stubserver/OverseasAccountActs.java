// Stand-in for the maker's overseas account server, part 2 (user center, bindings, e-mail, web pages,
// orders): the acts 47, 48, 58, 59, 63, 64, 66, 83-87, 91, 96, 98, 101-103, 105, 107, 10005,
// 10007-10010, answered from memory. OverseasHandler (the packet format, sessions and
// account logins) hands each of these acts here with one line: answer(act, params, sessionId, accounts).
// Bindings are kept per account: a third id bound to another account is refused (result 8), a
// third login logs in the account its id is bound to, or a new account bound to it. The web
// bind/unbind (acts 84/85) grant a token; the page opened with it makes the change
// (confirmOnPage). E-mail binding sends a code (kept here, readable by a test as the mail) that
// the bind must name. Orders are issued by PayHandler: a store order (10005) names the CheckUrl of
// its notify endpoint, any other order the pay page; 10009 answers whether it was paid. Web
// grants point at the pages that WebPages serves on the same server.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class OverseasAccountActs {

    /** What the account server offers these acts. */
    public interface Accounts {
        /** The uin of the account logged in on this session; null when none. */
        String uin(String sessionId);

        /** Logs the session in as this account (made when unknown); returns the login reply body. */
        JSONObject login(String sessionId, String uin, String userName, int thirdType, String nick);

        void setEmail(String uin, String email);
    }

    /** The answer to one act: the result code of the reply header and the JSON body. */
    public static final class Reply {
        public final int result;
        public final JSONObject body;

        Reply(int result, JSONObject body) {
            this.result = result;
            this.body = body;
        }
    }

    /** One third account bound to an account. */
    static final class Binding {
        final int thirdType;
        final String thirdId;
        final String nick;
        final String addTime;

        Binding(int thirdType, String thirdId, String nick) {
            this.thirdType = thirdType;
            this.thirdId = thirdId;
            this.nick = nick;
            this.addTime = String.valueOf(System.currentTimeMillis() / 1000);
        }
    }

    /** Third platform types the server knows (Facebook, Google, Google Games, VK). */
    private static final int[] THIRD_TYPES = {2, 3, 4, 7};
    static final int RESULT_OK = 0;
    static final int RESULT_NOT_LOGGED_IN = 2;
    static final int RESULT_BAD_PARAMS = 4;
    static final int RESULT_BOUND_ELSEWHERE = 8;
    static final int RESULT_BAD_CODE = 9;

    private static final Map<String, Map<Integer, Binding>> BINDINGS = new HashMap<String, Map<Integer, Binding>>();
    private static final Map<String, String> OWNER = new HashMap<String, String>();
    private static final Map<String, String> SENT_CODES = new HashMap<String, String>();
    /** A bind (third id given) or unbind (none) that the page of its grant makes. */
    static final class Pending {
        final String uin;
        final int thirdType;
        final String thirdId;

        Pending(String uin, int thirdType, String thirdId) {
            this.uin = uin;
            this.thirdType = thirdType;
            this.thirdId = thirdId;
        }
    }

    /** Grants of the bind/unbind pages not yet used, by token. */
    private static final Map<String, Pending> PENDING = new HashMap<String, Pending>();
    private static final Map<String, String> PHOTOS = new LinkedHashMap<String, String>();

    private OverseasAccountActs() {
    }

    /** The code last mailed to this address (what the user reads in the mail); null when none. */
    public static synchronized String mailedCode(String email) {
        return SENT_CODES.get(email);
    }

    /** The third id of this type bound to the account; null when none. */
    public static synchronized String boundThirdId(String uin, int thirdType) {
        Map<Integer, Binding> map = BINDINGS.get(uin);
        Binding b = map == null ? null : map.get(thirdType);
        return b == null ? null : b.thirdId;
    }

    /** Answers an act of this part; null for any other act. */
    public static synchronized Reply answer(int act, JSONObject params, String sessionId, Accounts accounts) throws Exception {
        String uin = accounts.uin(sessionId);
        switch (act) {
            case 47:
                return thirdLogin(params, sessionId, accounts);
            case 10007:
                return channels(params);
            default:
                break;
        }
        if (!isMine(act)) {
            return null;
        }
        if (uin == null) {
            return new Reply(RESULT_NOT_LOGGED_IN, new JSONObject().put("Result", "session expired"));
        }
        switch (act) {
            case 48:
            case 66:
                return bind(uin, params, act == 66);
            case 63:
            case 58:
                return sendCode(uin, params.optString("Email"), act == 58);
            case 64:
                return bindEmail(uin, params.optString("Email"), params.optString("Code"), accounts);
            case 59:
                return bindEmail(uin, params.optString("Email"), params.optString("EmailCheckCode"), accounts);
            case 83:
                return bindList(uin);
            case 84:
                return bindGrant(uin, params);
            case 85:
                return unbind(uin, params);
            case 86:
                return ok(new JSONObject().put("UserMobile", ""));
            case 87:
            case 91:
            case 101:
                return webGrant(uin, act == 87 ? "phone" : act == 91 ? "customer" : "cancellation", params);
            case 96:
                return ok(new JSONObject().put("AccessCookie", token(uin, "mibao"))
                        .put("MiBaoUrl", WebPages.url("mibao")));
            case 98:
            case 105:
            case 107:
                return ok(new JSONObject().put("Url", WebPages.url(act == 98 ? "customer" : act == 105 ? "account" : "game"))
                        .put("AccessCookie", token(uin, "cookie" + act)));
            case 102:
                PHOTOS.put(params.optString("ThirdOpenId"), params.optString("ThirdPhotoUrl"));
                return ok(new JSONObject());
            case 103:
                return photos(params);
            case 10005:
            case 10008:
            case 10010:
                return order(uin, params, act);
            case 10009:
                PayHandler.Order paid = PayHandler.INSTANCE.order(params.optString("NdOrderSerial"));
                // 3 = paid, 1 = not paid (yet)
                return ok(new JSONObject().put("OrderStatus", paid != null && paid.paid ? 3 : 1));
            default:
                return null;
        }
    }

    private static boolean isMine(int act) {
        switch (act) {
            case 48: case 58: case 59: case 63: case 64: case 66: case 83: case 84: case 85: case 86:
            case 87: case 91: case 96: case 98: case 101: case 102: case 103: case 105: case 107:
            case 10005: case 10008: case 10009: case 10010:
                return true;
            default:
                return false;
        }
    }

    /** The third account named by the OAuth params: its open id (Google Games: the player id). */
    private static String openId(JSONObject params) throws Exception {
        JSONObject oauth = new JSONObject(params.optString("OAuthParams", "{}"));
        String id = oauth.optString("openId", "");
        if (id.length() == 0) {
            id = oauth.optString("playerId", "");
        }
        return id;
    }

    private static Reply thirdLogin(JSONObject params, String sessionId, Accounts accounts) throws Exception {
        int type = params.optInt("ThirdPlatformType", -1);
        String openId = openId(params);
        if (openId.length() == 0 || !known(type)) {
            return new Reply(RESULT_BAD_PARAMS, new JSONObject().put("Result", "bad third account"));
        }
        String key = type + ":" + openId;
        String uin = OWNER.get(key);
        if (uin == null) {
            uin = "3" + Math.abs((long) key.hashCode());
            putBinding(uin, new Binding(type, openId, "user " + openId));
        }
        return ok(accounts.login(sessionId, uin, "tp" + type + "_" + openId, type, "user " + openId)
                .put("ThirdPlatformOpenId", openId));
    }

    private static Reply bind(String uin, JSONObject params, boolean withInfo) throws Exception {
        int type = params.optInt("ThirdPlatformType", -1);
        String openId = openId(params);
        if (openId.length() == 0 || !known(type)) {
            return new Reply(RESULT_BAD_PARAMS, new JSONObject().put("Result", "bad third account"));
        }
        String owner = OWNER.get(type + ":" + openId);
        if (owner != null && !owner.equals(uin)) {
            return new Reply(RESULT_BOUND_ELSEWHERE, new JSONObject().put("Result", "this account is bound to another user"));
        }
        Binding b = new Binding(type, openId, "user " + openId);
        putBinding(uin, b);
        JSONObject body = new JSONObject();
        if (withInfo) {
            body.put("OpenId", openId).put("AddTime", b.addTime).put("ActivityReceipt", params.optString("ActivityExtra", ""));
        }
        return ok(body);
    }

    // act 84: the bind page's grant; the page binds the account once the user confirms there
    private static Reply bindGrant(String uin, JSONObject params) throws Exception {
        int type = params.optInt("ThirdPlatformType", -1);
        String openId = openId(params);
        if (openId.length() == 0 || !known(type)) {
            return new Reply(RESULT_BAD_PARAMS, new JSONObject().put("Result", "bad third account"));
        }
        Reply grant = webGrant(uin, "bind", params);
        PENDING.put(grant.body.getString("AccessToken"), new Pending(uin, type, openId));
        return grant;
    }

    // act 85: the unbind page's grant, for a bound account
    private static Reply unbind(String uin, JSONObject params) throws Exception {
        int type = params.optInt("ThirdPlatformType", -1);
        Map<Integer, Binding> map = BINDINGS.get(uin);
        if (map == null || !map.containsKey(type)) {
            return new Reply(RESULT_BAD_PARAMS, new JSONObject().put("Result", "not bound"));
        }
        Reply grant = webGrant(uin, "unbind", params);
        PENDING.put(grant.body.getString("AccessToken"), new Pending(uin, type, null));
        return grant;
    }

    /**
     * What the bind/unbind page does when the user confirms on it: the binding of its grant is
     * made (a third id bound to another account is refused) or removed. Returns the address the
     * page then goes to, "about:blank?Do=bind|unBind&result={Code,Message}" (Code 20602 = done);
     * null for a token without a pending grant.
     */
    public static synchronized String confirmOnPage(String token) throws Exception {
        Pending pending = PENDING.remove(token);
        if (pending == null) {
            return null;
        }
        String uin = pending.uin;
        JSONObject result = new JSONObject().put("Code", "20602").put("Message", "");
        if (pending.thirdId != null) {
            String owner = OWNER.get(pending.thirdType + ":" + pending.thirdId);
            if (owner != null && !owner.equals(uin)) {
                result.put("Code", "20603").put("Message", "this account is bound to another user");
            } else {
                putBinding(uin, new Binding(pending.thirdType, pending.thirdId, "user " + pending.thirdId));
            }
        } else {
            Binding b = BINDINGS.get(uin).remove(pending.thirdType);
            if (b != null) {
                OWNER.remove(b.thirdType + ":" + b.thirdId);
            }
        }
        return "about:blank?Do=" + (pending.thirdId != null ? "bind" : "unBind") + "&result="
                + URLEncoder.encode(result.toString(), "UTF-8");
    }

    private static Reply bindList(String uin) throws Exception {
        JSONArray list = new JSONArray();
        Map<Integer, Binding> map = BINDINGS.get(uin);
        for (int type : THIRD_TYPES) {
            Binding b = map == null ? null : map.get(type);
            JSONObject item = new JSONObject().put("ThirdType", type).put("IsBind", b == null ? 0 : 1);
            if (b != null) {
                item.put("ThirdId", b.thirdId).put("AddTime", b.addTime).put("ThirdNick", b.nick);
            }
            list.put(item);
        }
        return ok(new JSONObject().put("ThirdPlatformList", list));
    }

    private static Reply sendCode(String uin, String email, boolean withToken) throws Exception {
        if (email == null || !email.contains("@")) {
            return new Reply(RESULT_BAD_PARAMS, new JSONObject().put("Result", "bad e-mail"));
        }
        String code = String.valueOf(100000 + Math.abs((uin + email + System.nanoTime()).hashCode()) % 900000);
        SENT_CODES.put(email, code);
        JSONObject body = new JSONObject();
        if (withToken) {
            body.put("AllowChangePwd", token(uin, email));
        }
        return ok(body);
    }

    private static Reply bindEmail(String uin, String email, String code, Accounts accounts) throws Exception {
        if (code == null || !code.equals(SENT_CODES.get(email))) {
            return new Reply(RESULT_BAD_CODE, new JSONObject().put("Result", "wrong code"));
        }
        SENT_CODES.remove(email);
        accounts.setEmail(uin, email);
        return ok(new JSONObject().put("OneTimeToken", token(uin, "bound" + email)));
    }

    private static Reply webGrant(String uin, String page, JSONObject params) throws Exception {
        String token = token(uin, page);
        String data = "token=" + token + "&uin=" + uin + "&page=" + page;
        if (params.has("ThirdPlatformType")) {
            data += "&type=" + params.optInt("ThirdPlatformType");
        }
        return ok(new JSONObject().put("AccessToken", token).put("ResultData", data)
                .put("ActivityReceipt", params.optString("ActivityExtra", "")));
    }

    private static Reply photos(JSONObject params) throws Exception {
        JSONArray asked = new JSONArray(params.optString("ThirdPhotoInfo", "[]"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            String id = asked.getJSONObject(i).optString("ThirdPhotoId");
            if (PHOTOS.containsKey(id)) {
                out.put(new JSONObject().put("ThirdPhotoId", id).put("ThirdPhotoUrl", PHOTOS.get(id)));
            }
        }
        return ok(new JSONObject().put("ThirdPhotoInfo", out));
    }

    /** The pay channels offered for a product: Google Play and a web pay. */
    private static Reply channels(JSONObject params) throws Exception {
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("PayChannelName", "Google Play").put("PayChannelCode", "google_play")
                        .put("PayChannelIcon", "").put("ExtraData", ""))
                .put(new JSONObject().put("PayChannelName", "Web pay").put("PayChannelCode", "web_pay")
                        .put("PayChannelIcon", "").put("ExtraData", ""));
        return ok(new JSONObject().put("EnableStatus", 1).put("PageType", 0)
                .put("PaymentChannelList", list.toString()));
    }

    private static Reply order(String uin, JSONObject params, int act) throws Exception {
        String productId = params.optString("ProductId", "");
        if (act == 10010) {
            try {
                JSONArray products = new JSONArray(params.optString("ProductList", "[]"));
                productId = products.length() > 0 ? products.getJSONObject(0).optString("ProductId", "") : "";
            } catch (Exception e) {
                productId = "";
            }
        }
        if (productId.length() == 0) {
            return new Reply(RESULT_BAD_PARAMS, new JSONObject().put("Result", "no product"));
        }
        PayHandler.Order order = PayHandler.INSTANCE.issueOrder(productId);
        String channel = params.optString("Channel", "google_play");
        // a store order is paid in the store app (the pay SDK's Google component), any other on the pay page
        String payParams = act == 10005
                ? "productId=" + productId + "&orderNO=" + order.orderSerial + "&CheckUrl=" + PayHandler.checkUrl()
                + "&skuType=inapp&accountId=" + uin
                : WebPages.url("pay") + "?order=" + order.orderSerial;
        JSONObject charge = new JSONObject().put("Channel", channel).put("OrderNo", order.orderSerial)
                .put("Component", act == 10005 ? "googlepay" : "webpay")
                .put("Amount", params.optString("ProductPrice", params.optString("OrderAmount", "")))
                .put("Subject", params.optString("ProductName", "")).put("Body", params.optString("PayDescription", ""))
                .put("PayParams", payParams);
        JSONObject tran = new JSONObject().put("ErrorCode", 0).put("Msg", "").put("ChargeInfo", charge)
                .put("NdOrderSerial", order.orderSerial);
        return ok(new JSONObject().put("TranResult", tran.toString()));
    }

    private static void putBinding(String uin, Binding b) {
        Map<Integer, Binding> map = BINDINGS.get(uin);
        if (map == null) {
            map = new HashMap<Integer, Binding>();
            BINDINGS.put(uin, map);
        }
        Binding old = map.put(b.thirdType, b);
        if (old != null) {
            OWNER.remove(old.thirdType + ":" + old.thirdId);
        }
        OWNER.put(b.thirdType + ":" + b.thirdId, uin);
    }

    private static boolean known(int type) {
        for (int t : THIRD_TYPES) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private static String token(String uin, String what) {
        return UUID.nameUUIDFromBytes((uin + ":" + what + ":" + System.nanoTime()).getBytes()).toString().replace("-", "");
    }

    private static Reply ok(JSONObject body) {
        return new Reply(RESULT_OK, body);
    }
}
