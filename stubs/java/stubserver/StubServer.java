// Local stand-in for the maker's servers (analytics, and later account/union/pay): one HTTPS server per
// process on a free loopback port, with one handler class per area registered below. The run trusts the
// server's certificate: a fresh self-signed one for "localhost", made with the JDK's keytool at start.
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {

    private static final String HOST = "localhost";
    private static final char[] STORE_PASS = "stubserver".toCharArray();

    private static HttpsServer server;
    // The same handlers over plain HTTP, for the code that names http:// URLs and for SDKs whose
    // OkHttp client keeps the JDK's own trust store.
    private static HttpServer plain;

    private StubServer() {
    }

    /**
     * Starts the server once per process and returns its base URL, e.g. https://localhost:40123.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                SSLContext ssl = createSslContext();
                HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s.setExecutor(Executors.newCachedThreadPool());
                server = s;
                plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                plain.setExecutor(Executors.newCachedThreadPool());
                // One line per area: the path its SDK posts to and the handler that answers it.
                register(AnalyticsHandler.PATH, AnalyticsHandler.INSTANCE);
                register(PayHandler.PATH, PayHandler.INSTANCE);
                register(OverseasHandler.PATH, OverseasHandler.INSTANCE);
                GameHandler.registerAll();
                register(WebPages.PATH, WebPages.INSTANCE);
                register(R2Handler.PATH, R2Handler.INSTANCE);
                UnionHandler.register();
                s.start();
                plain.start();
                HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            } catch (Exception e) {
                server = null;
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
        return "https://" + host();
    }

    /**
     * Base URL of the plain-HTTP listener, e.g. http://localhost:40124 (call start() first).
     */
    public static synchronized String httpBase() {
        return "http://" + HOST + ":" + plain.getAddress().getPort();
    }

    /**
     * host:port of the running server, the form the SDKs' domain settings take.
     */
    public static synchronized String host() {
        return HOST + ":" + server.getAddress().getPort();
    }

    /**
     * Adds a handler for a path prefix; may be called before or after start.
     */
    public static synchronized void register(String path, HttpHandler handler) {
        server.createContext(path, handler);
        plain.createContext(path, handler);
    }

    private static SSLContext createSslContext() throws Exception {
        File store = File.createTempFile("stubserver", ".p12");
        store.delete();
        store.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(STORE_PASS), "-keypass", new String(STORE_PASS))
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(store);
        try {
            keys.load(in, STORE_PASS);
        } finally {
            in.close();
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("stub", keys.getCertificate("stub"));

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ssl;
    }
}
