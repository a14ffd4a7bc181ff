// Stand-in for the maker's web pages (customer center, account center, bind e-mail/phone, account
// cancellation, third-account bind/unbind): plain HTML pages served on loopback under PATH, one per
// page name, showing the page and the query the SDK opened it with. A page opened with a grant
// token offers "Confirm" (PATH + "confirm?token="), which makes the grant's bind/unbind and
// sends the page on to its result address (about:blank?Do=...), as the SDK's web dialogs expect.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class WebPages implements HttpHandler {

    public static final String PATH = "/overseas/web/";

    public static final WebPages INSTANCE = new WebPages();

    private WebPages() {
    }

    /** The address of a page, e.g. url("customer"). */
    public static String url(String page) {
        return StubServer.start() + PATH + page;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String page = exchange.getRequestURI().getPath().substring(PATH.length());
            String query = exchange.getRequestURI().getRawQuery();
            String token = param(query, "token");
            if (page.equals("confirm")) {
                // the user confirmed the bind/unbind of this grant: the page goes on to its result address
                String done = token == null ? null : OverseasAccountActs.confirmOnPage(token);
                if (done != null) {
                    exchange.getResponseHeaders().set("Location", done);
                }
                exchange.sendResponseHeaders(done == null ? 404 : 302, -1);
                exchange.close();
                return;
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body>"
                    + "<h1>" + page + "</h1><p>" + (query == null ? "" : query.replace("&", "&amp;").replace("<", "&lt;"))
                    + "</p>" + (token == null ? "" : "<a id=\"confirm\" href=\"confirm?token=" + token + "\">Confirm</a>")
                    + "</body></html>";
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}
