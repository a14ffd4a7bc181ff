// Stand-in for the maker's analytics API (init, event, heart, log, error, batchEvent, batchError, batchLog).
// Reads the "Info=" body with the SDK's own scheme (AES over gzipped JSON for v4, plain JSON for v3, MD5
// checksum over the sorted values plus the app key), keeps what it received in memory, and answers
// {status, statusMsg}; init also gives sessionId, identityCode, serverTime and a checksum.
package stubserver;

import com.nd.analytics.common.utils.params.ParamUtils;
import com.nd.analytics.constant.Constant;
import com.nd.analytics.request.BaseEvent;
import com.nd.device.sp.AESCoder;
import com.nd.device.sp.Hex;
import com.nd.paysdk.core.utils.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AnalyticsHandler implements HttpHandler {

    /** Path prefix the SDK posts under (its base URL is https://host/{v3|v4}/). */
    public static final String PATH = "/";

    public static final AnalyticsHandler INSTANCE = new AnalyticsHandler();

    /** One decoded record the server received. */
    public static final class Received {
        public final String endpoint;
        public final JSONObject data;

        Received(String endpoint, JSONObject data) {
            this.endpoint = endpoint;
            this.data = data;
        }
    }

    private final Map<String, String> appKeys = new HashMap<String, String>();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Set<String> forbidden = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, String> payloadKeys = new HashMap<String, String>();

    private AnalyticsHandler() {
        payloadKeys.put("init", "event");
        payloadKeys.put("event", "event");
        payloadKeys.put("heart", "heart");
        payloadKeys.put("log", "log");
        payloadKeys.put("error", "error");
        payloadKeys.put("batchEvent", "events");
        payloadKeys.put("batchError", "errors");
        payloadKeys.put("batchLog", "logs");
    }

    /** Registers an application the server knows, as the maker's console would. */
    public synchronized void addApp(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    /** From now on the server answers FORBID on this endpoint (e.g. "event", "batchLog"). */
    public void forbid(String endpoint) {
        forbidden.add(endpoint);
    }

    public void allow(String endpoint) {
        forbidden.remove(endpoint);
    }

    /** Records received so far (single and batch bodies flattened), in arrival order. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<Received>(received);
        }
    }

    public void clear() {
        received.clear();
    }

    @Override
    public void handle(HttpExchange exchange) {
        JSONObject reply = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            boolean v3 = path.contains("/v3/");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String payloadKey = payloadKeys.get(endpoint);
            if (payloadKey == null || !"POST".equals(exchange.getRequestMethod()) || !body.startsWith("Info=")) {
                send(exchange, 404, reply.put("status", "FAIL").put("statusMsg", "unknown request"));
                return;
            }
            JSONObject info = new JSONObject(decrypt(body.substring("Info=".length()), v3));
            Object payload = info.get(payloadKey);
            List<JSONObject> records = new ArrayList<JSONObject>();
            if (payload instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) payload).length(); i++) {
                    records.add(((JSONArray) payload).getJSONObject(i));
                }
            } else {
                records.add((JSONObject) payload);
            }
            String appId = records.isEmpty() ? null : records.get(0).optString("appId", null);
            String appKey;
            synchronized (this) {
                appKey = appKeys.get(appId);
            }
            if (appKey == null) {
                send(exchange, 200, reply.put("status", "FAIL").put("statusMsg", "unknown appId"));
                return;
            }
            if (!Md5Util.md5(signText(info, payload, records) + appKey).equals(info.optString("checksum"))) {
                send(exchange, 200, reply.put("status", "FAIL").put("statusMsg", "checksum error"));
                return;
            }
            if (forbidden.contains(endpoint)) {
                send(exchange, 200, reply.put("status", "FORBID").put("statusMsg", "forbidden"));
                return;
            }
            for (JSONObject record : records) {
                received.add(new Received(endpoint, record));
            }
            reply.put("status", "SUCCESS").put("statusMsg", "ok");
            if ("init".equals(endpoint)) {
                JSONObject event = records.get(0);
                reply.put("sessionId", Md5Util.md5(info.optString("nonce") + info.optString("timestamp")));
                reply.put("identityCode", Md5Util.md5(appId + event.optString("unionDeviceId")));
                reply.put("serverTime", System.currentTimeMillis() / 1000);
                reply.put("checksum", Md5Util.md5(ParamUtils.buildQuery(toMap(reply), false, "checksum") + appKey));
            }
            send(exchange, 200, reply);
        } catch (Exception e) {
            try {
                send(exchange, 500, new JSONObject().put("status", "FAIL").put("statusMsg", String.valueOf(e)));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The text the SDK signs: the sorted values of nonce, timestamp and the record's fields; for a
     * batch, nonce, timestamp and allchecksum (MD5 of each record's own sorted values, joined).
     */
    private static String signText(JSONObject info, Object payload, List<JSONObject> records) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nonce", info.get("nonce"));
        params.put("timestamp", info.get("timestamp"));
        if (payload instanceof JSONArray) {
            StringBuilder builder = new StringBuilder();
            for (JSONObject record : records) {
                builder.append(ParamUtils.buildQuery(toMap(record), false));
            }
            params.put("allchecksum", Md5Util.md5(builder.toString()));
        } else {
            params.putAll(toMap((JSONObject) payload));
        }
        return ParamUtils.buildQuery(params, false);
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }

    /** AES (the SDK's key and cipher, read through its own constants and decoder), then gunzip for v4. */
    private static String decrypt(String hex, boolean v3) throws Exception {
        Method algorithm = AESCoder.class.getDeclaredMethod("getCipherAlgorithm");
        algorithm.setAccessible(true);
        Cipher cipher = Cipher.getInstance((String) algorithm.invoke(null));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(BaseEvent.joinStrings(Constant.A_E_S_PWD_ARRAY).getBytes(),
                AESCoder.getSecretKey()));
        byte[] plain = cipher.doFinal(Hex.hex2byte(hex));
        if (v3) {
            return new String(plain, StandardCharsets.UTF_8);
        }
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(plain));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, JSONObject reply) throws Exception {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
