// Stand-in for the app's backend: subject details, seasons, episodes, streams and captions of the
// wefeed-tv-bff API, plus the media, caption and image files their URLs point at on this server.
package stubserver;

import stubserver.Catalogue.Season;
import stubserver.Catalogue.Subject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

final class SubjectRoutes {
    private static final String API = "/wefeed-tv-bff/subject/";

    private SubjectRoutes() {
    }

    static void register(StubServer s) {
        Catalogue c = s.catalogue;
        String base = s.baseUrl();
        s.route("GET", API + "get", r -> Catalogue.info(base, c.subject(r.need("subjectId"))));
        s.route("GET", API + "season-info", r -> obj("seasons", c.subject(r.need("subjectId")).seasonList().stream()
                .map(x -> obj("se", x.se(), "maxEp", x.eps(), "allEp", Catalogue.range(1, x.eps()))).toList()));
        s.route("GET", API + "resource", r -> {
            Subject x = c.subject(r.need("subjectId"));
            Integer se = r.num("se");
            Integer from = r.num("epFrom") != null ? r.num("epFrom") : r.num("ep_from");
            Integer to = r.num("epTo") != null ? r.num("epTo") : r.num("ep_to");
            if (se != null) x.eps(se);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Season season : x.seasonList()) {
                if (se != null && season.se() != se) continue;
                for (int ep : Catalogue.range(from == null ? 1 : Math.max(1, from),
                        to == null ? season.eps() : Math.min(to, season.eps()))) {
                    items.add(obj("se", season.se(), "ep", ep));
                }
            }
            int page = r.num("page", 1), perPage = r.num("perPage", 20);
            return obj("items", StubServer.page(items, page, perPage),
                    "pager", StubServer.pager(items.size(), page, perPage));
        });
        s.route("GET", API + "detail-rec", r -> {
            Subject x = c.subject(r.need("subjectId"));
            List<Subject> rec = c.byHot().stream()
                    .filter(o -> !o.subjectId().equals(x.subjectId()) && !x.linked(o) && shared(x, o) > 0)
                    .sorted(Comparator.comparingLong(o -> -shared(x, o))).toList();
            return obj("items", ListRoutes.infos(base, StubServer.page(rec, r.num("page", 1), r.num("perPage", 20))));
        });
        s.route("GET", API + "dub-info", r -> {
            Subject x = c.subject(r.need("subjectId"));
            return obj("items", ListRoutes.infos(base, c.subjects().stream().filter(x::linked).toList()));
        });
        s.route("GET", API + "play-info", r -> {
            Subject x = c.subject(r.need("subjectId"));
            int[] at = episode(x, r.num("se"), r.num("ep"));
            List<Object> streams = new ArrayList<>(), resources = new ArrayList<>();
            for (String res : c.resolutionsOf(x)) {
                String url = base + "media/" + x.subjectId() + "/" + at[0] + "/" + at[1] + "/" + res + ".mp4";
                streams.add(obj("id", x.subjectId() + "_" + at[0] + "_" + at[1] + "_" + res, "url", url,
                        "format", "MP4", "resolutions", res + "p", "duration", x.duration()));
                resources.add(obj("url", url, "resolution", res + "p", "duration", x.duration()));
            }
            return obj("streams", streams, "resources", resources);
        });
        s.route("GET", API + "stream-captions", r -> {
            Subject x = c.subject(r.need("subjectId"));
            String id = r.need("streamId");
            String[] p = id.startsWith(x.subjectId() + "_") ? id.substring(x.subjectId().length() + 1).split("_") : null;
            if (p == null || p.length != 3 || !c.resolutionsOf(x).contains(p[2])) {
                throw new Fail(404, "stream not found: " + id);
            }
            check(x, p[0], p[1]);
            return obj("captions", c.captionsOf(x).stream().map(lan -> obj("id", id + "_" + lan, "lan", lan,
                    "url", base + "captions/" + x.subjectId() + "/" + p[0] + "/" + p[1] + "/" + lan + ".srt")).toList());
        });
        // /media/{subjectId}/{se}/{ep}/{resolution}.mp4
        s.route("GET", "/media/", r -> file(c, r, ".mp4", (x, name) -> {
            if (!c.resolutionsOf(x).contains(name)) return null;
            // The body is a line of plain text repeated 32 times, sent as video/mp4; it is not an
            // MP4 container, so a player cannot decode it as it would a real video file.
            return new Raw("video/mp4", ("stand-in media " + r.path() + "\n").repeat(32).getBytes(StandardCharsets.UTF_8));
        }));
        // /captions/{subjectId}/{se}/{ep}/{lan}.srt
        s.route("GET", "/captions/", r -> file(c, r, ".srt", (x, lan) -> {
            if (!c.captionsOf(x).contains(lan)) return null;
            String[] p = r.path().split("/");
            String at = x.seasonList().isEmpty() ? "" : " S" + p[3] + " E" + p[4];
            return new Raw("application/x-subrip; charset=utf-8", ("1\n00:00:01,000 --> 00:00:04,000\n" + x.title() + at
                    + "\n\n2\n00:00:05,000 --> 00:00:08,000\n[" + lan + "]\n").getBytes(StandardCharsets.UTF_8));
        }));
        // /images/{subjectId}/{cover|banner}.png[?w=width]
        s.route("GET", "/images/", r -> {
            String[] p = r.path().split("/");
            if (p.length != 4 || c.subjects().stream().noneMatch(x -> x.subjectId().equals(p[2]))) return null;
            int w = p[3].equals("cover.png") ? 300 : p[3].equals("banner.png") ? 960 : 0;
            if (w == 0) return null;
            int h = w == 300 ? 450 : 540, scale = r.num("w", w);
            if (scale < 1 || scale > w) throw new Fail(400, "bad w: " + scale);
            BufferedImage img = new BufferedImage(scale, h * scale / w, BufferedImage.TYPE_INT_RGB);
            int rgb = (p[2] + p[3]).hashCode() & 0x7f7f7f;
            for (int y = 0; y < img.getHeight(); y++) {
                for (int i = 0; i < img.getWidth(); i++) img.setRGB(i, y, rgb + (y * 64 / img.getHeight() << 8));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Raw("image/png", out.toByteArray());
        });
    }

    private interface FileMaker {
        Raw make(Subject x, String name);
    }

    /** A file under /{kind}/{subjectId}/{se}/{ep}/{name}{ext} of an existing episode, else null (404). */
    private static Raw file(Catalogue c, StubServer.Received r, String ext, FileMaker maker) {
        String[] p = r.path().split("/");
        if (p.length != 6 || !p[5].endsWith(ext)) return null;
        try {
            Subject x = c.subject(p[2]);
            check(x, p[3], p[4]);
            return maker.make(x, p[5].substring(0, p[5].length() - ext.length()));
        } catch (Fail e) {
            return null;
        }
    }

    private static long shared(Subject a, Subject b) {
        return b.genres().stream().filter(a.genres()::contains).count();
    }

    /** {se, ep} to play: 0/0 for a movie; for a series the given or first season, episode 1 by default. */
    private static int[] episode(Subject x, Integer se, Integer ep) {
        if (x.seasonList().isEmpty()) return new int[]{0, 0};
        int season = se != null ? se : x.seasonList().get(0).se(), episode = ep != null ? ep : 1;
        if (episode < 1 || episode > x.eps(season)) throw new Fail(404, "no episode " + episode + " in season " + season);
        return new int[]{season, episode};
    }

    /** Fails unless se/ep name exactly the episode (0/0 for a movie). */
    private static void check(Subject x, String se, String ep) {
        try {
            int[] at = episode(x, Integer.valueOf(se), Integer.valueOf(ep));
            if (at[0] != Integer.parseInt(se) || at[1] != Integer.parseInt(ep)) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new Fail(404, "no episode " + se + "/" + ep + " in " + x.subjectId());
        }
    }
}
