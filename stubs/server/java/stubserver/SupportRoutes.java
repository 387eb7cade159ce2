// Stand-in for the app's backend: visitor login, feedback, upload token and client-log reports of
// the wefeed-tv-bff API, plus the upload target its token points at; everything posted is kept in memory.
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.obj;

final class SupportRoutes {
    private static final String API = "/wefeed-tv-bff/";
    private static final String BUCKET = "client-logs";

    private final AtomicInteger ids = new AtomicInteger();
    /** uid per visitor-login body. */
    private final Map<String, String> visitors = new ConcurrentHashMap<>();
    /** Feedback commits and log reports by the id answered. */
    private final Map<String, JsonObject> posts = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Upload tokens handed out, with their expiry (seconds). */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    private SupportRoutes() {
    }

    static void register(StubServer s) {
        SupportRoutes k = new SupportRoutes();
        s.route("POST", API + "user/visitor-login", r -> obj("uid",
                k.visitors.computeIfAbsent(r.json().toString(), b -> "visitor-" + k.ids.incrementAndGet())));
        s.route("POST", API + "feedback/commit", r -> obj("id", k.keep("feedback-", r.json(), "uid", "content")));
        s.route("POST", API + "retrieve_client_logs/report",
                r -> obj("logId", k.keep("log-", r.json(), "logsZipUrl", "tempBucket")));
        s.route("GET", API + "upload/sts-token", r -> {
            String token = UUID.randomUUID().toString();
            long expires = System.currentTimeMillis() / 1000 + 3600;
            k.tokens.put(token, expires);
            return obj("token", token, "bucket", BUCKET, "uploadUrl", s.baseUrl() + "upload/" + BUCKET + "/",
                    "expireTime", expires);
        });
        // PUT or POST /upload/{bucket}/{name}?token= keeps the bytes; GET gives them back.
        StubServer.Handler put = r -> {
            if (r.path().split("/").length != 4) throw new Fail(400, "upload path is /upload/{bucket}/{name}");
            Long expires = r.q("token") == null ? null : k.tokens.get(r.q("token"));
            if (expires == null || expires < System.currentTimeMillis() / 1000) throw new Fail(401, "bad upload token");
            k.uploads.put(r.path(), r.bytes());
            return obj("url", s.baseUrl() + r.path().substring(1), "size", r.bytes().length);
        };
        s.route("PUT", "/upload/", put).route("POST", "/upload/", put).route("GET", "/upload/", r -> {
            byte[] b = k.uploads.get(r.path());
            return b == null ? null : new Raw("application/octet-stream", b);
        });
    }

    /** Stores a body that has every required field and returns its new id. */
    private String keep(String prefix, JsonObject body, String... required) {
        for (String f : required) {
            if (!body.has(f) || body.get(f).isJsonNull() || body.get(f).getAsString().isBlank()) {
                throw new Fail(400, "missing " + f);
            }
        }
        String id = prefix + ids.incrementAndGet();
        posts.put(id, body);
        return id;
    }
}
