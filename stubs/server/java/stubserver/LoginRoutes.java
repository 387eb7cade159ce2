// Stand-in for the sign-in service's phone / e-mail calls (existence check, password login, SMS-code
// login): accounts are kept in memory; a login with an unknown account registers it.
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.obj;

final class LoginRoutes {
    private static final String API = "/wefeed-tv-bff/user/";

    /** A registered account: its user id and password (null until one is set). */
    private record Account(String userId, String password) {
    }

    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private LoginRoutes() {
    }

    static void register(StubServer s) {
        LoginRoutes k = new LoginRoutes();
        s.route("POST", API + "phone/exist", r -> {
            r.need("clientInfo");
            return obj("exist", k.accounts.containsKey(phone(r.json())));
        });
        s.route("POST", API + "mail/exist", r -> obj("exist", k.accounts.containsKey(mail(r.json()))));
        s.route("POST", API + "login", r -> {
            r.need("clientInfo");
            JsonObject body = r.json();
            String password = text(body, "password");
            if (password == null) throw new Fail(200103, "Password required");
            String key = account(body);
            Account a = k.accounts.compute(key, (x, old) -> old == null || old.password() == null
                    ? new Account(old == null ? k.newId() : old.userId(), password) : old);
            if (!a.password().equals(password)) throw new Fail(200104, "Wrong password");
            return user(a, key);
        });
        s.route("POST", API + "sms-login", r -> {
            r.need("clientInfo");
            JsonObject body = r.json();
            String code = text(body, "code");
            if (code == null || !code.matches("\\d{6}")) throw new Fail(200105, "Invalid verification code");
            String key = account(body);
            return user(k.accounts.computeIfAbsent(key, x -> new Account(k.newId(), null)), key);
        });
    }

    private String newId() {
        return "user-" + ids.incrementAndGet();
    }

    private static Map<String, Object> user(Account a, String key) {
        return obj("userId", a.userId(), "nickname", key, "token", UUID.randomUUID().toString());
    }

    /** The account a body names: its mail, else its phone. */
    private static String account(JsonObject body) {
        return body.has("mail") ? mail(body) : phone(body);
    }

    private static String phone(JsonObject body) {
        String phone = text(body, "phone");
        String cc = text(body, "cc");
        if (phone == null || !phone.matches("\\d{5,15}") || cc == null || !cc.matches("\\d{1,4}")) {
            throw new Fail(200101, "Invalid phone number");
        }
        return "+" + cc + " " + phone;
    }

    private static String mail(JsonObject body) {
        String mail = text(body, "mail");
        if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(200102, "Invalid e-mail address");
        return mail.toLowerCase();
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() && !body.get(name).getAsString().isBlank()
                ? body.get(name).getAsString().trim() : null;
    }
}
