/*
 * Stand-in for the maker's HTTP API server, which can't be had here: answers the app's API methods on
 * 127.0.0.1:8090 (the address in src/main/assets/appConfig.json) from state kept in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * The stand-in API server: checks each call's signature and clock, then hands it to the method named by
 * {@code api}. Methods are registered by name (see {@link CoreMethods}); their data lives in {@link State}.
 */
public class ApiServer {

    /** One API method: answers a call whose signature and clock were checked. */
    public interface Method {
        Reply handle(ApiCall call);
    }

    public static final int DEFAULT_PORT = 8090;
    /** Largest allowed difference, in seconds, between a call's {@code time} and the server's clock. */
    static final long CLOCK_TOLERANCE = 300;

    private static final String JVM_KEY = "stubserver.ApiServer.http";
    private static ApiServer running;

    private final HttpServer http;
    private final Map<String, Method> methods = new HashMap<>();
    private final List<Map<String, String>> received = new ArrayList<>();
    final State state = new State();

    private ApiServer(int port) throws IOException {
        state.load();
        CoreMethods.register(this, state);
        UpdateMethods.register(this, state);
        VideoMethods.register(this, state);
        DownloadMethods.register(this, state);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        VideoMethods.serveStatic(http);
        AppMethods.register(this, state, http);
        // Each exchange on its own thread, as a real server: a slow media download must not hold up API calls.
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stubserver");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    /**
     * Starts the server on 127.0.0.1:8090, once per JVM; later calls return the running one. Robolectric
     * loads this class once per sandbox class loader, so the listening HttpServer (a JDK class, the same
     * for all of them) is kept in a system property: a copy that doesn't own it stops it and takes the port.
     */
    public static synchronized ApiServer startDefault() {
        Object owner = System.getProperties().get(JVM_KEY);
        if (running == null || owner != running.http) {
            if (owner instanceof HttpServer) {
                ((HttpServer) owner).stop(0);
            }
            try {
                running = new ApiServer(DEFAULT_PORT);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on port " + DEFAULT_PORT, e);
            }
            System.getProperties().put(JVM_KEY, running.http);
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = startDefault();
        System.out.println("API stand-in listening on http://127.0.0.1:" + server.port() + "/api");
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        synchronized (ApiServer.class) {
            if (running == this) {
                running = null;
                System.getProperties().remove(JVM_KEY, http);
            }
        }
    }

    /** Back to the seeded data, with no calls received. */
    public synchronized void reset() {
        state.load();
        received.clear();
    }

    /** Sets one value of the remote config that system.config serves, until the next reset. */
    public synchronized void config(String key, String value) {
        state.config.put(key, value);
    }

    /** The remote config that system.config serves now. */
    public synchronized Map<String, String> config() {
        return new LinkedHashMap<>(state.config);
    }

    /** The form parameters of every call received for {@code api}, oldest first. */
    public synchronized List<Map<String, String>> requests(String api) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> params : received) {
            if (api.equals(params.get("api"))) {
                list.add(new LinkedHashMap<>(params));
            }
        }
        return list;
    }

    void on(String api, Method method) {
        methods.put(api, method);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        ApiCall call = new ApiCall(parseForm(exchange.getRequestURI().getRawQuery()));
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, call);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            call.params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        } else {
            call.params.putAll(call.query);
        }
        call.api = call.params.containsKey("api") ? call.params.get("api") : call.query.get("api");
        Map<String, String> logged = new LinkedHashMap<>(call.params);
        logged.put("api", call.api);

        Reply reply;
        synchronized (this) {
            received.add(logged);
            reply = answer(call);
        }
        byte[] json = reply.toJson().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private Reply answer(ApiCall call) {
        if (!sign(call.params).equals(call.params.get("sign"))) {
            return Reply.error("1020", "签名错误");
        }
        long now = System.currentTimeMillis() / 1000;
        if (!clockMatches(call.params.get("time"), now)) {
            return Reply.error("1021", "时间错误，请校准").checkTimestamp(now);
        }
        Method method = methods.get(call.api);
        if (method == null) {
            return Reply.error("404", "接口不存在");
        }
        try {
            return method.handle(call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Reply.error("500", "服务器错误");
        }
    }

    private static boolean clockMatches(String time, long now) {
        try {
            return Math.abs(Long.parseLong(time) - now) <= CLOCK_TOLERANCE;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** MD5 (lowercase hex) of every parameter but {@code sign}, sorted by key, as key=value joined with '&'. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getKey().equals("sign")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return md5(sb.toString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parses {@code a=1&b=2} (a query string or a form body), URL-decoding names and values. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                map.put(decode(name), decode(value));
            }
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text; // the client appends some query values unencoded
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
