// Stand-in for the game's own servers (game app part 1): the official account check that BindAccount posts
// (officialauth), the companion-app (gamebox) API of CosBoxApp, the update info that NetWorkUtil.getUpdateInfo
// asks for, the SD data center that HttpUtils.postSDData posts events to, and the U8 login server (the auth URL
// of U8SDK: user/getToken for a union login, user/userBind that MsdkFunc posts). Each keeps its state in memory
// and answers in the form the game's own code reads.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.Utils;
import com.u8.sdk.utils.EncryptUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class GameHandler {

    public static final String AUTH_PATH = "/api/as/officialauth";
    public static final String GAMEBOX_PATH = "/discuz.php/api";
    public static final String UPDATE_PATH = "/update";
    public static final String EVENT_PATH = "/api/event";
    public static final String U8_TOKEN_PATH = "/user/getToken";
    public static final String U8_BIND_PATH = "/user/userBind";

    // shared key of the event data (com.u8.sdk.verify.AES)
    private static final String EVENT_KEY = "u8sdk_event_data";

    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private static final Map<String, String> sidByOpenId = new HashMap<String, String>();
    private static final Map<String, String> uidBySid = new HashMap<String, String>();
    private static final Map<String, String> u8Users = new HashMap<String, String>();
    private static final Map<String, String> u8Bindings = new HashMap<String, String>();
    private static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static volatile String latestVersion = "";

    private GameHandler() {
    }

    static void registerAll() {
        StubServer.register(AUTH_PATH, GameHandler::officialAuth);
        StubServer.register(GAMEBOX_PATH, GameHandler::gamebox);
        StubServer.register(UPDATE_PATH, GameHandler::update);
        StubServer.register(EVENT_PATH, GameHandler::event);
        StubServer.register(U8_TOKEN_PATH, GameHandler::u8Token);
        StubServer.register(U8_BIND_PATH, GameHandler::u8Bind);
    }

    /** An official account (as registered on the maker's site); returns its account id. */
    public static synchronized String addAccount(String openId, String password) {
        String id = String.valueOf(100001 + accounts.size());
        accounts.put(openId, new String[] {password, id});
        return id;
    }

    /** A companion-app user: its QQ openid, session id and user id. */
    public static synchronized void addCosBoxUser(String qqOpenId, String sid, String uid) {
        sidByOpenId.put(qqOpenId, sid);
        uidBySid.put(sid, uid);
    }

    /** The newest game version the update server offers ("" = none). */
    public static void setLatestVersion(String version) {
        latestVersion = version;
    }

    public static List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<JSONObject>(events);
        }
    }

    // {action:"officialauth", openId, openKey, ...} -> {code:0, data:{accountId}}, 5014 unknown user, 1005 wrong password
    private static void officialAuth(HttpExchange exchange) {
        handle(exchange, () -> {
            JSONObject req = new JSONObject(body(exchange));
            if (!"officialauth".equals(req.optString("action"))) {
                return new JSONObject().put("code", 1).put("msg", "unknown action");
            }
            String[] account;
            synchronized (GameHandler.class) {
                account = accounts.get(req.optString("openId"));
            }
            if (account == null) {
                return new JSONObject().put("code", 5014).put("msg", "no such user");
            }
            if (!account[0].equals(req.optString("openKey"))) {
                return new JSONObject().put("code", 1005).put("msg", "wrong password");
            }
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("accountId", account[1]));
        });
    }

    // {method, params, system{time, sign}}: "17-1" qqopenid -> sid; "0-3" sid+uid -> the user's info
    private static void gamebox(HttpExchange exchange) {
        handle(exchange, () -> {
            JSONObject req = new JSONObject(body(exchange));
            JSONObject system = req.getJSONObject("system");
            if (!Utils.getSign(system.getString("time")).equals(system.optString("sign"))) {
                return new JSONObject().put("code", 2).put("msg", "sign error");
            }
            JSONObject params = req.getJSONObject("params");
            synchronized (GameHandler.class) {
                if ("17-1".equals(req.optString("method"))) {
                    String sid = sidByOpenId.get(params.optString("qqopenid"));
                    if (sid == null) {
                        return new JSONObject().put("code", 1).put("msg", "openid not bound");
                    }
                    return new JSONObject().put("code", 0).put("data", new JSONObject().put("sid", sid));
                }
                if ("0-3".equals(req.optString("method"))) {
                    String sid = params.optString("sid");
                    String uid = uidBySid.get(sid);
                    if (uid == null || !uid.equals(params.optString("uid"))) {
                        return new JSONObject().put("code", 1).put("msg", "invalid sid");
                    }
                    return new JSONObject().put("code", 0).put("data", new JSONObject().put("sid", sid).put("uid", uid));
                }
            }
            return new JSONObject().put("code", 1).put("msg", "unknown method");
        });
    }

    // ?ver=<installed version>: the newer version's info, or an empty answer when the game is up to date
    private static void update(HttpExchange exchange) {
        handle(exchange, () -> {
            String query = exchange.getRequestURI().getQuery();
            String ver = query != null && query.startsWith("ver=") ? query.substring(4) : "";
            String latest = latestVersion;
            if (latest.isEmpty() || compare(latest, ver) <= 0) {
                return null;
            }
            return new JSONObject().put("version", latest).put("force", 0)
                    .put("desc", "Version " + latest + " is available (you have " + ver + ").");
        });
    }

    // header _SD_TOKEN_ {AppKey, TimeStamp, Sign}, body {ET, SData: hex of AES(event)} -> {Code:1} stored
    private static void event(HttpExchange exchange) {
        handle(exchange, () -> {
            JSONObject token = new JSONObject(exchange.getRequestHeaders().getFirst("_SD_TOKEN_"));
            String sign = Utils.getMD5(ConstUtil.EventAppKey + token.getLong("TimeStamp") + ConstUtil.EventSecretKey)
                    .substring(7, 13);
            if (!ConstUtil.EventAppKey.equals(token.optString("AppKey")) || !sign.equals(token.optString("Sign"))) {
                return new JSONObject().put("Code", 0).put("Msg", "sign error");
            }
            String hex = new JSONObject(body(exchange)).getString("SData");
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EVENT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            events.add(new JSONObject(new String(cipher.doFinal(data), StandardCharsets.UTF_8)));
            return new JSONObject().put("Code", 1);
        });
    }

    // form AccountId, SessionId, AppId, PlatformId, channelID (U8SDK.auth) -> {state:1, data:{userID, token,
    // refreshToken, extension (the account's name)}} for an account the overseas server has logged in whose SessionId
    // is the union token issued to it, the same userID each time; else state 2
    private static void u8Token(HttpExchange exchange) {
        handle(exchange, () -> {
            Map<String, String> form = form(body(exchange));
            String accountId = form.get("AccountId");
            if (accountId == null || !OverseasHandler.INSTANCE.signedIn(accountId)
                    || !UnionHandler.INSTANCE.issued(form.get("SessionId"), accountId)) {
                return new JSONObject().put("state", 2).put("msg", "login not verified");
            }
            String userID;
            synchronized (GameHandler.class) {
                String key = form.get("channelID") + "_" + accountId;
                userID = u8Users.get(key);
                if (userID == null) {
                    userID = String.valueOf(800001 + u8Users.size());
                    u8Users.put(key, userID);
                }
            }
            return new JSONObject().put("state", 1).put("data", new JSONObject().put("userID", userID)
                    .put("token", java.util.UUID.randomUUID().toString()).put("refreshToken", java.util.UUID.randomUUID().toString())
                    .put("extension", OverseasHandler.INSTANCE.userName(accountId)));
        });
    }

    // form appID, channelID, extension {Uin, SessionId}, customData {action:"bind", data:{accountId, token}}, sign
    // (md5 as MsdkFunc signs it) -> {code:0} and the old account bound to the logged-in one; else code 1
    private static void u8Bind(HttpExchange exchange) {
        handle(exchange, () -> {
            Map<String, String> form = form(body(exchange));
            String sign = EncryptUtils.md5("appID=1channelID=" + form.get("channelID") + "extension=" + form.get("extension")
                    + "YOUR_APP_KEY").toLowerCase();
            String uin = new JSONObject(form.get("extension")).optString("Uin");
            String old = new JSONObject(form.get("customData")).getJSONObject("data").optString("accountId");
            if (!sign.equals(form.get("sign")) || old.isEmpty() || !OverseasHandler.INSTANCE.signedIn(uin)) {
                return new JSONObject().put("code", 1).put("msg", "bind refused");
            }
            synchronized (GameHandler.class) {
                u8Bindings.put(old, uin);
            }
            return new JSONObject().put("code", 0);
        });
    }

    private static Map<String, String> form(String body) throws java.io.IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private interface Answer {
        JSONObject get() throws Exception;
    }

    private static String body(HttpExchange exchange) throws java.io.IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange exchange, Answer answer) {
        int status = 200;
        byte[] out;
        try {
            JSONObject reply = answer.get();
            out = (reply == null ? "" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            exchange.close();
        }
    }
}
