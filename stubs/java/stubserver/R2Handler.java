// Stand-in for the R2 account server (login kinds, bind, web login token, Google pay result).
// Reads the SDK's body "data=<Base64 of the JSON>&flag=<MD5 of that Base64>" (NetworkDataProtection,
// FlagUtil), keeps accounts, bindings, web tokens and pay results in memory and answers
// {"code", "msg", "data"} as ResponseData reads it; code "0" is OK.
package stubserver;

import com.evrania.sdk.common.utils.FlagUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class R2Handler implements HttpHandler {

    /** Path prefix of the R2 API; the run sets the system property r2.api.base to base URL + PATH. */
    public static final String PATH = "/api/";

    public static final R2Handler INSTANCE = new R2Handler();

    /** One R2 account: its uid, login token, third-party uids by type, old temp account name. */
    public static final class Account {
        public final String muid;
        public final String token;
        public final Map<String, String> openIds = new HashMap<String, String>();

        Account(String muid) {
            this.muid = muid;
            this.token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> byToken = new HashMap<String, Account>();
    private final Map<String, Account> byOldAccount = new HashMap<String, Account>();
    private final Map<String, String> webTokens = new HashMap<String, String>();
    private final Map<String, JSONObject> payResults = new HashMap<String, JSONObject>();
    private int nextUid = 100001;

    private R2Handler() {
    }

    /** The account holding this third-party uid of this type ("2" Facebook, "3" Google Games, "5" guest). */
    public synchronized Account findByOpenId(String type, String openId) {
        for (Account a : accounts.values()) {
            if (openId.equals(a.openIds.get(type))) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account account(String muid) {
        return accounts.get(muid);
    }

    /** The web login token last given to this uid, or null. */
    public synchronized String webToken(String muid) {
        return webTokens.get(muid);
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
                }
            }
            JSONObject answer;
            String data = form.get("data");
            if (data == null || !FlagUtil.generateFlag(data).equals(form.get("flag"))) {
                answer = reply("1003", "bad flag", null);
            } else {
                JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
                answer = answer(endpoint, request);
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized JSONObject answer(String endpoint, JSONObject req) throws Exception {
        if ("login".equals(endpoint) || "oldlogin".equals(endpoint)) {
            return login(req);
        }
        if ("bind".equals(endpoint)) {
            return bind(req.optString("muid"), req.optString("type"), req.optString("openid"));
        }
        if ("webLogin".equals(endpoint)) {
            Account a = accounts.get(req.optString("muid"));
            if (a == null) {
                return reply("1001", "no such account", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            webTokens.put(a.muid, token);
            return reply("0", "ok", new JSONObject().put("token", token));
        }
        if ("googlePay".equals(endpoint)) {
            String cno = req.optString("cno");
            if (payResults.containsKey(cno)) {
                return reply("1", "already received", null);
            }
            payResults.put(cno, req);
            return reply("0", "ok", null);
        }
        return reply("404", "unknown api " + endpoint, null);
    }

    /**
     * Token (1001 when unknown) or old temp account picks the account; with a third-party uid it
     * is linked to that account when free, and 1009 (held by another account) or 1008 (the account
     * holds another uid of that type) when not. A third-party uid alone logs into its account or
     * creates one; nothing at all creates a new account.
     */
    private JSONObject login(JSONObject req) throws Exception {
        String token = req.optString("token");
        String oldAccount = req.optString("account");
        String openId = req.optString("openid");
        String type = req.optString("type");
        Account a = null;
        if (token.length() > 0) {
            a = byToken.get(token);
            if (a == null) {
                return reply("1001", "token is invalid", null);
            }
        } else if (oldAccount.length() > 0) {
            a = byOldAccount.get(oldAccount);
            if (a == null) {
                a = create();
                byOldAccount.put(oldAccount, a);
            }
        }
        if (a != null && openId.length() > 0) {
            Account holder = findByOpenId(type, openId);
            if (holder != null && holder != a) {
                return reply("1009", "the uid belongs to another account", null);
            }
            if (holder == null && a.openIds.containsKey(type)) {
                return reply("1008", "the account holds another uid of this type", null);
            }
            a.openIds.put(type, openId);
        } else if (a == null && openId.length() > 0) {
            a = findByOpenId(type, openId);
            if (a == null) {
                a = create();
                a.openIds.put(type, openId);
            }
        } else if (a == null) {
            a = create();
        }
        return reply("0", "ok", loginData(a, type, openId));
    }

    private JSONObject bind(String muid, String type, String openId) throws Exception {
        Account a = accounts.get(muid);
        if (a == null) {
            return reply("1001", "no such account", null);
        }
        Account holder = findByOpenId(type, openId);
        if (holder == a) {
            return reply("0", "ok", new JSONObject().put("muid", muid).put("openid", openId));
        }
        if (holder != null) {
            return reply("1010", "the uid is bound to another account", null);
        }
        if (a.openIds.containsKey(type)) {
            return reply("1008", "the account holds another uid of this type", null);
        }
        a.openIds.put(type, openId);
        return reply("0", "ok", new JSONObject().put("muid", muid).put("openid", openId));
    }

    private Account create() {
        Account a = new Account(String.valueOf(nextUid++));
        accounts.put(a.muid, a);
        byToken.put(a.token, a);
        return a;
    }

    private static JSONObject loginData(Account a, String type, String openId) throws Exception {
        JSONObject data = new JSONObject();
        data.put("muid", a.muid);
        data.put("token", a.token);
        data.put("fbid", a.openIds.containsKey("2") ? a.openIds.get("2") : "");
        data.put("gpid", a.openIds.containsKey("3") ? a.openIds.get("3") : "");
        data.put("username", "Guest" + a.muid);
        data.put("r2", "");
        data.put("boundR2Account", "");
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (openId.length() > 0) {
            data.put("openid", new JSONObject().put("type", type).put("openid", openId));
        }
        return data;
    }

    private static JSONObject reply(String code, String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }
}
