// Stand-in for the backend's share-link service (wefeed-mobile-bff): a short share link
// `{base}s/{subjectId}` expands to the subject's full link, for subjects in the catalogue.
package stubserver;

import stubserver.StubServer.Fail;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static stubserver.StubServer.obj;

final class ShareRoutes {
    private ShareRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", "/wefeed-mobile-bff/share/longurl", r -> {
            r.need("host");
            String path;
            try {
                path = URI.create(r.need("url")).getPath();
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "bad url");
            }
            if (path == null || !path.matches("/s/[^/]+")) throw new Fail(400, "not a share link: " + r.need("url"));
            Catalogue.Subject subject = s.catalogue.subject(path.substring(3));
            return obj("url", s.baseUrl() + "wefeed-tv-bff/subject/get?subjectId="
                    + URLEncoder.encode(subject.subjectId(), StandardCharsets.UTF_8));
        });
    }
}
