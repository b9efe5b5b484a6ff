package stubserver;

// Stand-in for the servers that the app calls (meta config, feeds, e-paper, viewer, accounts),
// which can't be had here. It listens on this machine (HTTPS on 443, HTTP on 80); the hosts that
// the code names reach it through -Djdk.net.hosts.file=stubs/hosts, and its certificate (made by
// build/android.sh) is trusted through -Djavax.net.ssl.trustStore. Answers are computed from the
// request and the data files in stubs/server/data.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** Set by a test: the viewer's pins file then lists no key, as after the server's key was changed. */
    public static volatile boolean viewerPinsWithdrawn;


    /** One request as the routes see it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            parseQuery(exchange.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) parseQuery(body);
        }

        private void parseQuery(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** The path segment after the given one, e.g. segmentAfter("volume_id") of /a/volume_id/12. */
        public String segmentAfter(String name) {
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1; i++) if (parts[i].equals(name)) return parts[i + 1];
            return null;
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Response answer(Request request) throws Exception;
    }

    private static final class Entry {
        final String host;
        final String pathPrefix;
        final Route route;

        Entry(String host, String pathPrefix, Route route) {
            this.host = host;
            this.pathPrefix = pathPrefix;
            this.route = route;
        }
    }

    private static final List<Entry> routes = new ArrayList<>();
    private static boolean started;
    static final Path data = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
    static String publicKeyHex;

    private StubServer() {
    }

    /** Adds a route: requests to host (any host where null) whose path starts with pathPrefix. */
    public static synchronized void route(String host, String pathPrefix, Route route) {
        routes.add(new Entry(host, pathPrefix, route));
    }

    /**
     * Starts the server once per JVM. Where another class loader of this JVM (another test
     * sandbox) already holds the ports, that server answers and this call returns.
     */
    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/server/server.p12"))) {
            keyStore.load(in, password);
        }
        publicKeyHex = new BigInteger(1, keyStore.getCertificate("server").getPublicKey().getEncoded()).toString(16);
        Routes.install();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        InetAddress local = InetAddress.getByName(System.getProperty("stubserver.address", "127.0.0.1"));
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, Integer.getInteger("stubserver.httpsPort", 443)), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            serve(https);
            serve(HttpServer.create(new InetSocketAddress(local, Integer.getInteger("stubserver.httpPort", 80)), 50));
        } catch (BindException alreadyRunning) {
            // another sandbox of this JVM serves
        }
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Route route = null;
            synchronized (StubServer.class) {
                for (Entry e : routes) {
                    if ((e.host == null || e.host.equalsIgnoreCase(request.host)) && request.path.startsWith(e.pathPrefix)) {
                        route = e.route;
                        break;
                    }
                }
            }
            response = route == null ? Response.json(404, "{\"status\":false,\"error\":{\"code\":404,\"message\":\"Not found\"}}")
                    : route.answer(request);
        } catch (Exception e) {
            response = Response.json(500, "{\"status\":false,\"error\":{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A data file's text, or null where there is none. */
    public static String dataFile(String name) throws IOException {
        byte[] bytes = dataBytes(name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** A data file's bytes, or null where there is none. */
    public static byte[] dataBytes(String name) throws IOException {
        Path file = data.resolve(name).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) return null;
        return Files.readAllBytes(file);
    }
}
