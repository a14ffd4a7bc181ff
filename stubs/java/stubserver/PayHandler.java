// Stand-in for the maker's pay notify server (Google/GooglePayNotify.aspx, the CheckUrl of a Google
// Play order). It keeps the orders it issued in memory; a notify (form POST CooOrderSerial,
// OrderSerial, PurchaseData, PurchaseSign) is checked against them: the signature must verify with
// the billing store's key, the purchase must be purchased, name the order's product and carry the
// order serial as its profile id, and the order must be known and unpaid. Only then does it mark
// the order paid and answer the code's success word; every answer is recorded.
package stubserver;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PayHandler implements HttpHandler {

    public static final String PATH = "/Google/GooglePayNotify.aspx";

    public static final PayHandler INSTANCE = new PayHandler();

    /** One order the server issued. */
    public static final class Order {
        public final String orderSerial;
        public final String productId;
        public volatile boolean paid;

        Order(String orderSerial, String productId) {
            this.orderSerial = orderSerial;
            this.productId = productId;
        }
    }

    /** One notify the server answered. */
    public static final class Notify {
        public final String orderSerial;
        public final String reply;

        Notify(String orderSerial, String reply) {
            this.orderSerial = orderSerial;
            this.reply = reply;
        }
    }

    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final List<Notify> notifies = Collections.synchronizedList(new ArrayList<Notify>());

    private PayHandler() {
    }

    /** Issues a new order for a product, as the order server does; returns it. */
    public synchronized Order issueOrder(String productId) {
        Order order = new Order(UUID.randomUUID().toString().replace("-", ""), productId);
        orders.put(order.orderSerial, order);
        return order;
    }

    /** The notify URL that an issued order names as its CheckUrl. */
    public static String checkUrl() {
        return StubServer.start() + PATH;
    }

    public synchronized Order order(String orderSerial) {
        return orders.get(orderSerial);
    }

    public List<Notify> notifies() {
        synchronized (notifies) {
            return new ArrayList<Notify>(notifies);
        }
    }

    @Override
    public void handle(HttpExchange exchange) {
        String reply;
        String orderSerial = "";
        try {
            Map<String, String> form = new HashMap<String, String>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            orderSerial = String.valueOf(form.get("OrderSerial"));
            reply = check(orderSerial, form.get("PurchaseData"), form.get("PurchaseSign"));
        } catch (Exception e) {
            reply = "Fail: " + e;
        }
        notifies.add(new Notify(orderSerial, reply));
        try {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    private String check(String orderSerial, String purchaseData, String purchaseSign) throws Exception {
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(BillingClient.publicKey());
        verifier.update(String.valueOf(purchaseData).getBytes(StandardCharsets.UTF_8));
        if (purchaseSign == null || purchaseSign.isEmpty() || !verifier.verify(Base64.getDecoder().decode(purchaseSign))) {
            return "Fail: bad signature";
        }
        JSONObject purchase = new JSONObject(purchaseData);
        synchronized (this) {
            Order order = orders.get(orderSerial);
            if (order == null) {
                return "Fail: unknown order";
            }
            if (order.paid) {
                return "Fail: order already paid";
            }
            if (purchase.optInt("purchaseState", -1) != 0 || !order.productId.equals(purchase.optString("productId"))
                    || !orderSerial.equals(purchase.optString("obfuscatedProfileId"))) {
                return "Fail: purchase does not match the order";
            }
            order.paid = true;
        }
        return "Successfull";
    }
}
