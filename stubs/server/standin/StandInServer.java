package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the product's servers (accounts, apps, messages ...), which can't be had here: a small
 * HTTP and HTTPS server on loopback that keeps its state in memory and answers from it. The app is
 * pointed at it by the setting HttpManager.SERVER_PROPERTY (telteren.server), which start() sets;
 * HTTPS uses a self-signed certificate made with the JDK's keytool and trusted through the JVM's
 * trust-store setting. Each area's endpoints are routes registered by a class of this package.
 */
public final class StandInServer {
    public static final String SERVER_PROPERTY = "telteren.server";
    private static final String STORE_PASSWORD = "standin";

    /** One request as a route sees it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        public final Matcher match;

        Call(HttpExchange exchange, byte[] body, Matcher match) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            String forwarded = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
            this.host = forwarded != null ? forwarded : exchange.getRequestHeaders().getFirst("Host");
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            this.headers = exchange.getRequestHeaders();
            this.body = body;
            this.match = match;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        /** The bearer token of the Authorization header, or null. */
        public String bearer() {
            String auth = header("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A form body (or, without one, the query) as a map. */
        public Map<String, String> form() {
            Map<String, String> form = parseForm(text());
            return form.isEmpty() ? query : form;
        }

        public String group(int i) {
            return match.group(i);
        }
    }

    /** A reply: status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String json) {
            return json(200, json);
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Object> areas = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    /** Adds a route; the path is a regular expression matched against the whole request path. */
    public synchronized StandInServer on(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
        return this;
    }

    /** Keeps an area's routes object (its state), for the other areas and the tests. */
    public synchronized <T> T put(T area) {
        areas.put(area.getClass(), area);
        return area;
    }

    public synchronized <T> T get(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** "METHOD path" of every request answered so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    public StandInServer start() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.setProperty(SERVER_PROPERTY, baseUrl());
        return this;
    }

    /**
     * Stops both servers. The setting keeps naming the closed loopback port, so a retry the app
     * still makes after a test is refused there and never goes to a real host.
     */
    public void stop() {
        if (http != null) {
            http.stop(0);
            ((ExecutorService) http.getExecutor()).shutdownNow();
        }
        if (https != null) {
            https.stop(0);
            ((ExecutorService) https.getExecutor()).shutdownNow();
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String httpsBaseUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Reply reply = null;
        try {
            Route found = null;
            Matcher match = null;
            synchronized (this) {
                log.add(exchange.getRequestMethod() + " " + path);
                for (Route route : routes) {
                    Matcher m = route.path.matcher(path);
                    if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
                        found = route;
                        match = m;
                        break;
                    }
                }
            }
            if (found == null) {
                reply = Reply.json(404, "{\"errorCode\":404,\"errorMessage\":\"Not found\"}");
            } else {
                synchronized (this) {
                    reply = found.handler.handle(new Call(exchange, body, match));
                }
            }
        } catch (Exception e) {
            reply = Reply.json(500, "{\"errorCode\":500,\"errorMessage\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty() || raw.trim().startsWith("{") || raw.trim().startsWith("[")) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** A key store with a self-signed certificate for 127.0.0.1, also set as the JVM's trust store. */
    private static synchronized SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "standin-" + ProcessHandle.current().pid() + ".p12");
        if (!store.exists()) {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "7",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", STORE_PASSWORD,
                    "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
            String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            store.deleteOnExit();
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** The bytes of a file, for routes that serve fixtures a test or the start wrote. */
    public static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
