// Stand-in for the app's backend (the wefeed-tv-bff API): a loopback HTTP server that answers
// from stubs/server/catalogue.json. Run it by hand with `StubServer [port]`.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** One request as received: decoded query parameters and the raw body. */
    public record Received(String method, String path, Map<String, String> query, byte[] bytes) {
        public String body() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        /** The trimmed parameter, or null when absent or blank. */
        public String q(String name) {
            String v = query.get(name);
            return v == null || v.isBlank() ? null : v.trim();
        }

        public String need(String name) {
            String v = q(name);
            if (v == null) throw new Fail(400, "missing " + name);
            return v;
        }

        public Integer num(String name) {
            String v = q(name);
            try {
                return v == null ? null : Integer.valueOf(v);
            } catch (NumberFormatException e) {
                throw new Fail(400, "bad " + name + ": " + v);
            }
        }

        public int needNum(String name) {
            need(name);
            return num(name);
        }

        public int num(String name, int fallback) {
            Integer v = num(name);
            return v == null ? fallback : v;
        }

        /** The JSON object body; an empty or non-object body reads as {}. */
        public JsonObject json() {
            JsonElement e;
            try {
                e = bytes.length == 0 ? null : JsonParser.parseString(body());
            } catch (JsonParseException x) {
                throw new Fail(400, "bad JSON body");
            }
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    /** Returns the envelope's data, a {@link Raw} for a plain answer, or null for HTTP 404. */
    public interface Handler {
        Object handle(Received r) throws IOException;
    }

    /** A plain (non-envelope) answer. */
    public record Raw(String type, byte[] bytes) {
    }

    /** Thrown by a handler: answered as the envelope with this non-zero code and message. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final Catalogue catalogue;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private StubServer(int port, Catalogue catalogue) throws IOException {
        this.catalogue = catalogue;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts on the port (0 picks a free one) with the built-in routes. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port, Catalogue.load());
        ListRoutes.register(s);
        SubjectRoutes.register(s);
        SupportRoutes.register(s);
        LoginRoutes.register(s);
        ShareRoutes.register(s);
        UpdateRoutes.register(s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + s.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Adds or replaces a route; a path ending in "/" also serves every path below it. */
    public StubServer route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
        return this;
    }

    /** Every request received, oldest first. */
    public List<Received> received() {
        return List.copyOf(received);
    }

    /** Every request received on this exact path, oldest first. */
    public List<Received> received(String path) {
        return received.stream().filter(r -> r.path().equals(path)).toList();
    }

    /** The handler that answers this method and path, or null. */
    public Handler find(String method, String path) {
        for (String p = path; !p.isEmpty(); p = p.substring(0, p.lastIndexOf('/', p.length() - 2) + 1)) {
            Handler h = routes.get(method + " " + p);
            if (h != null) return h;
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            Received r = new Received(method, ex.getRequestURI().getPath(),
                    query(ex.getRequestURI().getRawQuery()), ex.getRequestBody().readAllBytes());
            received.add(r);
            Handler h = find(method.equals("HEAD") ? "GET" : method, r.path());
            int status = 200;
            Object data;
            try {
                data = h == null ? null : h.handle(r);
                if (data != null && !(data instanceof Raw)) data = envelope(0, "ok", data);
            } catch (Fail f) {
                data = envelope(f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                status = 500;
                data = envelope(500, String.valueOf(e), null);
            }
            if (data == null) {
                status = 404;
                data = envelope(404, "not found: " + method + " " + r.path(), null);
            }
            Raw out = data instanceof Raw raw ? raw : new Raw("application/json; charset=utf-8",
                    GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", out.type());
            if (method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(out.bytes().length));
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(status, out.bytes().length);
                ex.getResponseBody().write(out.bytes());
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, Object> envelope(int code, String message, Object data) {
        return obj("code", code, "message", message, "data", data);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Page (1-based) of perPage items. */
    static <T> List<T> page(List<T> all, int page, int perPage) {
        if (page < 1 || perPage < 1) throw new Fail(400, "bad page " + page + "/" + perPage);
        int from = (int) Math.min((long) (page - 1) * perPage, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + perPage, all.size())));
    }

    static Map<String, Object> pager(int total, int page, int perPage) {
        boolean more = (long) page * perPage < total;
        return obj("hasMore", more, "nextPage", more ? String.valueOf(page + 1) : null, "page", String.valueOf(page));
    }
}
