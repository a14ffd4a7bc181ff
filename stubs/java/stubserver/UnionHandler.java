// Stand-in for the maker's union servers (V3 API under /v3/{channel}/app/{appId}/, the pay host's order create,
// and the /jsdk/ endpoints: login-risk check, redeem). Requests are checked with the union SDK's own checksum scheme
// (UnionRequestV3.addCheckSum: sorted, URL-encoded params + "&key=" + secret, MD5), config/load's random key is read
// with the SDK's AES helper and the session secret goes back encrypted with it, with the app's analytics app (its
// staAppKey encrypted with the session secret, the app registered with AnalyticsHandler); answers are {code, message, data}
// with data signed the way UnionRequestV3.checkSumIsValid reads it. Sessions, tokens, orders and roles are in memory.
package stubserver;

import com.nd.device.sp.AESCoder;
import com.nd.union.request.UnionRequestV3;
import com.nd.union.util.DesHelper;
import com.nd.union.util.Md5Utils;
import com.nd.union.util.SortUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UnionHandler implements HttpHandler {

    public static final UnionHandler INSTANCE = new UnionHandler();

    /** Token lifetime the server gives, in seconds. */
    private static final int EXPIRE_IN = 7200;

    private static final class Token {
        final String accountId;
        final int platform;
        boolean expired;

        Token(String accountId, int platform) {
            this.accountId = accountId;
            this.platform = platform;
        }
    }

    /** dsid -> session secret. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    /** refresh token -> union token it renews. */
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    /** "platform_accountId" -> roles the game server reported. */
    private final Map<String, JSONArray> roles = new HashMap<>();
    private final Set<String> riskyAccounts = new HashSet<>();
    /** union appId -> key of its analytics app. */
    private final Map<String, String> staAppKeys = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private UnionHandler() {
    }

    static void register() {
        StubServer.register("/v3/", INSTANCE);
        StubServer.register("/jsdk/", INSTANCE);
    }

    /** The server treats this union token as expired (as after its lifetime). */
    public synchronized void expire(String token) {
        Token t = tokens.get(token);
        if (t != null) {
            t.expired = true;
        }
    }

    /** The risk service flags this account. */
    public synchronized void flagRisky(String accountId) {
        riskyAccounts.add(accountId);
    }

    /** Roles the game server has for an account. */
    public synchronized void putRoles(int platform, String accountId, JSONArray list) {
        roles.put(platform + "_" + accountId, list);
    }

    /** Whether this union token is live and was issued to this account. */
    public synchronized boolean issued(String token, String accountId) {
        Token t = tokens.get(token);
        return t != null && !t.expired && t.accountId.equals(accountId);
    }

    public synchronized JSONObject order(String orderCode) {
        return orders.get(orderCode);
    }

    /** Paths received, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            String body = read(ex.getRequestBody());
            JSONObject answer;
            synchronized (this) {
                if (path.startsWith("/jsdk/")) {
                    answer = jsdk(path, form(body));
                } else {
                    answer = v3(path, body.isEmpty() ? new JSONObject() : new JSONObject(body), ex.getRequestHeaders().getFirst("Authorization"));
                }
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignore) {
            }
        } finally {
            ex.close();
        }
    }

    private JSONObject v3(String path, JSONObject req, String authorization) throws Exception {
        // /v3/{channel}/app/{appId}/{api}
        String[] parts = path.split("/", 6);
        String appId = parts.length > 4 ? parts[4] : "";
        String api = parts.length > 5 ? parts[5] : "";
        if ("config/load".equals(api)) {
            return configLoad(req, appId);
        }
        String secret = sessions.get(req.optString("dsid"));
        if (secret == null) {
            return fail(4823, "unknown session");
        }
        if (!checksumOk(req, secret)) {
            return fail(4001, "checksum error");
        }
        switch (api) {
            case "init": {
                String newSecret = randomKey();
                String dsid = req.optString("dsid");
                sessions.put(dsid, newSecret);
                JSONObject data = new JSONObject();
                data.put("dsid", dsid);
                data.put("secret", AESCoder.encrypt(secret, newSecret));
                data.put("deviceIdentifier", Md5Utils.getMD5(req.optString("unidid") + appId));
                return ok(data);
            }
            case "user/login": {
                JSONObject token3 = new JSONObject(req.optString("token3", "{}"));
                String accountId = token3.optString("uid");
                if (accountId.isEmpty() || token3.optString("token").isEmpty()) {
                    return fail(4801, "third token missing");
                }
                JSONObject data = issue(accountId, token3.optInt("platform"));
                data.put("uid3", accountId);
                return ok(data);
            }
            case "user/token/refresh_token": {
                String old = refreshTokens.remove(req.optString("refreshToken"));
                Token t = old == null ? null : tokens.remove(old);
                if (t == null) {
                    return fail(4801, "refresh token invalid");
                }
                return ok(issue(t.accountId, t.platform));
            }
            case "user/token/verify": {
                Token t = tokens.get(req.optString("token"));
                if (t == null || t.expired) {
                    return fail(t == null ? 4801 : 4802, "token invalid");
                }
                JSONObject data = new JSONObject();
                data.put("uid3", t.accountId);
                return ok(sign(data, secret));
            }
            case "roles": {
                Token t = auth(authorization);
                if (t == null || t.expired) {
                    return fail(t == null ? 4801 : 4802, "token invalid");
                }
                JSONObject page = new JSONObject();
                page.put("GameId", Math.abs(appId.hashCode() % 100000) + 1);
                page.put("AppId", appId);
                page.put("AccountId", t.accountId);
                page.put("PlatformId", t.platform);
                JSONArray list = roles.get(t.platform + "_" + t.accountId);
                page.put("Roles", list == null ? new JSONArray() : list);
                JSONObject data = new JSONObject();
                data.put("result", AESCoder.encrypt(secret, page.toString()));
                data.put("count", page.getJSONArray("Roles").length());
                return ok(data);
            }
            case "order/create":
            case "multi/order/create":
            case "amazon/order/create": {
                Token t = auth(authorization);
                if (t == null || t.expired) {
                    return fail(t == null ? 4801 : 4802, "token invalid");
                }
                String orderCode = "U" + System.currentTimeMillis() + orders.size();
                JSONObject order = new JSONObject(req.toString());
                order.put("orderCode", orderCode);
                order.put("accountId", t.accountId);
                orders.put(orderCode, order);
                JSONObject data = new JSONObject();
                data.put("orderCode", orderCode);
                if (req.has("productId")) {
                    data.put("productId", req.optString("productId"));
                }
                return ok(sign(data, secret));
            }
            case "user/token/getcode":
            case "customer/generate-login-data":
            case "act/detail": {
                Token t = auth(authorization);
                if (t == null || t.expired) {
                    return fail(t == null ? 4801 : 4802, "token invalid");
                }
                JSONObject data = new JSONObject();
                if (api.equals("user/token/getcode")) {
                    data.put("accessCode", Md5Utils.getMD5(t.accountId + req.optString("nonce") + secret));
                } else if (api.equals("act/detail")) {
                    data.put("actCode", req.optString("actCode"));
                    data.put("uid3", t.accountId);
                    data.put("status", 1);
                } else {
                    data.put("url", StubServer.httpBase() + WebPages.PATH + "customer?uid=" + t.accountId + "&ts=" + req.optString("ts"));
                }
                return ok(data);
            }
            case "customer/generate-not-login-data": {
                JSONObject data = new JSONObject();
                data.put("url", StubServer.httpBase() + WebPages.PATH + "customer?dsid=" + req.optString("dsid"));
                return ok(data);
            }
            default:
                return fail(404, "no api " + api);
        }
    }

    private JSONObject configLoad(JSONObject req, String appId) throws Exception {
        // The client's random key comes AES-encrypted with the SDK's built-in key.
        String nonce = AESCoder.decrypt(req.optString("secret"));
        JSONObject signed = new JSONObject(req.toString());
        signed.remove("secret");
        if (!checksumOk(signed, nonce)) {
            return fail(4001, "checksum error");
        }
        String dsid = UUID.randomUUID().toString().replace("-", "");
        String secret = randomKey();
        sessions.put(dsid, secret);
        JSONObject config = new JSONObject();
        config.put("v3", "1");
        config.put("orderV3", "1");
        JSONObject data = new JSONObject();
        data.put("dsid", dsid);
        data.put("secret", AESCoder.encrypt(nonce, secret));
        data.put("config", config);
        // the app's analytics app (its own id), with a key the analytics server knows, sent encrypted with the secret
        String staAppKey = staAppKeys.computeIfAbsent(appId, k -> randomKey());
        AnalyticsHandler.INSTANCE.addApp(appId, staAppKey);
        data.put("staAppId", appId);
        data.put("staAppKey", AESCoder.encrypt(secret, staAppKey));
        return ok(sign(data, nonce));
    }

    private JSONObject jsdk(String path, Map<String, String> form) throws Exception {
        if (path.endsWith("/orderRisk/checkLoginAccess")) {
            // The request's "info" is the DES-encrypted JSON of the account; without it the request names no account.
            String accountId = "";
            String info = form.get("info");
            if (info != null && !info.isEmpty()) {
                accountId = new JSONObject(DesHelper.decrypt(info, new String(DesHelper.des_key))).optString("accountId");
            }
            JSONObject data = new JSONObject();
            data.put("riskyResult", riskyAccounts.contains(accountId) ? 4812 : 0);
            JSONObject answer = new JSONObject();
            answer.put("code", 1);
            answer.put("msg", "");
            answer.put("data", data);
            return answer;
        }
        if (path.endsWith("/redeen/exchange")) {
            // "info" is the DES-encrypted JSON of the redeem request (account, server, wareType).
            String info = form.get("info");
            JSONObject request = info == null || info.isEmpty() ? new JSONObject()
                    : new JSONObject(DesHelper.decrypt(info, DesHelper.getDesKey(false)));
            boolean valid = !request.optString("accountId").isEmpty() && !request.optString("wareType").isEmpty();
            JSONObject answer = new JSONObject();
            answer.put("code", valid ? 1 : 0);
            answer.put("msg", valid ? "" : "redeem request incomplete");
            answer.put("data", new JSONObject().put("wareType", request.optString("wareType")));
            return answer;
        }
        return fail(404, "no api " + path);
    }

    private JSONObject issue(String accountId, int platform) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(accountId, platform));
        refreshTokens.put(refresh, token);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("refreshToken", refresh);
        data.put("expireIn", String.valueOf(EXPIRE_IN));
        return data;
    }

    private Token auth(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        return tokens.get(authorization.substring("Basic ".length()));
    }

    /** Recomputes the request checksum with the SDK's own addCheckSum and compares. */
    private static boolean checksumOk(JSONObject req, String key) throws Exception {
        String sent = req.optString("checksum");
        JSONObject copy = new JSONObject(req.toString());
        copy.remove("checksum");
        UnionRequestV3.addCheckSum(copy, key);
        return !sent.isEmpty() && sent.equals(copy.optString("checksum"));
    }

    /** Adds the checksum that UnionRequestV3.checkSumIsValid expects over the answer's data. */
    private static JSONObject sign(JSONObject data, String key) throws Exception {
        data.put("checksum", Md5Utils.getMD5(SortUtils.getParamsAsciiAscFilterMsgTemp(data, true) + "&key=" + key));
        return data;
    }

    private static String randomKey() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("code", 1);
        answer.put("message", "");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject fail(int code, String message) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
