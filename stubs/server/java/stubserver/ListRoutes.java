// Stand-in for the app's backend: tabs, home rows, filters and search of the wefeed-tv-bff API,
// computed from the catalogue.
package stubserver;

import stubserver.Catalogue.Option;
import stubserver.Catalogue.Subject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import static stubserver.StubServer.obj;

final class ListRoutes {
    private static final String API = "/wefeed-tv-bff/";
    /** How many titles "everyone searches" lists. */
    private static final int EVERYONE = 6;

    private ListRoutes() {
    }

    static void register(StubServer s) {
        Catalogue c = s.catalogue;
        String base = s.baseUrl();
        s.route("GET", API + "tab/list", r -> obj("tabs", c.tabs().stream()
                .map(t -> obj("tabId", t.tabId(), "name", t.name(), "sort", t.sort())).toList()));
        s.route("GET", API + "home/operating", r -> {
            List<Object> items = new ArrayList<>();
            for (Catalogue.Op op : c.operating()) {
                List<Subject> subjects = op.subjects() != null ? op.subjects().stream().map(c::subject).toList()
                        : c.filter(op.channelId(), null, null, null, null, op.sort()).stream().limit(op.limit()).toList();
                items.add(obj("position", items.size(), "type", op.type(), "opId", op.opId(), "title", op.title(),
                        "subjects", subjects.stream().map(x -> operating(base, x)).toList()));
            }
            return obj("items", items);
        });
        s.route("GET", API + "filter/items", r -> {
            Catalogue.Tab tab = c.tab(r.need("tab"));
            List<Subject> all = c.channel(tab.channelId()).toList();
            return obj("channelId", tab.channelId(),
                    "genre", options(all.stream().flatMap(x -> x.genres().stream()), Comparator.naturalOrder()),
                    "country", options(all.stream().map(Subject::country), Comparator.naturalOrder()),
                    "year", options(all.stream().map(Subject::year), Comparator.reverseOrder()),
                    "sort", c.sorts());
        });
        s.route("GET", API + "filter/list", r -> {
            List<Subject> found = c.filter(r.needNum("channelId"), r.q("genre"), r.q("country"),
                    r.q("year"), r.q("rate"), r.q("sort"));
            int page = r.needNum("page"), perPage = r.num("perPage", 20);
            return obj("items", infos(base, StubServer.page(found, page, perPage)),
                    "pager", StubServer.pager(found.size(), page, perPage));
        });
        s.route("GET", API + "search/rank", r -> obj("hot", c.hot(), "everyoneSearch", everyone(c),
                "tabs", c.searchTabs().stream().filter(t -> t.subjectType() == 0
                        || c.subjects().stream().anyMatch(x -> x.subjectType() == t.subjectType())).toList()));
        s.route("GET", API + "search/everyone", r -> obj("items", everyone(c)));
        s.route("GET", API + "search/result", r -> {
            String keyword = lower(r.need("keyword"));
            int type = r.num("subjectType", 0);
            List<Subject> found = c.byHot().stream().filter(x -> lower(x.title()).contains(keyword))
                    .filter(x -> type == 0 || x.subjectType() == type).toList();
            return obj("items", infos(base, StubServer.page(found, r.num("page", 1), r.num("perPage", 20))));
        });
        s.route("GET", API + "search/suggest", r -> {
            String keyword = lower(r.need("keyword"));
            List<String> words = Stream.concat(c.byHot().stream().map(Subject::title), c.hot().stream())
                    .distinct().toList();
            return obj("items", Stream.concat(words.stream().filter(w -> lower(w).startsWith(keyword)),
                            words.stream().filter(w -> !lower(w).startsWith(keyword) && lower(w).contains(keyword)))
                    .limit(r.num("perPage", 10)).map(w -> obj("word", w)).toList());
        });
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static List<Map<String, Object>> everyone(Catalogue c) {
        return c.byHot().stream().limit(EVERYONE).map(x -> obj("title", x.title())).toList();
    }

    /** An "All" option (empty id, no filter) followed by the distinct values in order. */
    private static List<Option> options(Stream<String> values, Comparator<String> order) {
        return Stream.concat(Stream.of(new Option("", "All")),
                values.distinct().sorted(order).map(v -> new Option(v, v))).toList();
    }

    static List<Map<String, Object>> infos(String base, List<Subject> subjects) {
        return subjects.stream().map(x -> Catalogue.info(base, x)).toList();
    }

    /** The BffOperatingSubject shape. */
    private static Map<String, Object> operating(String base, Subject x) {
        return obj("subjectId", x.subjectId(), "title", x.title(), "subjectType", x.subjectType(),
                "genre", x.genre(), "releaseDate", x.releaseDate(), "imdbRatingValue", x.imdbRatingValue(),
                "corner", x.corner(), "cover", Catalogue.image(base, x, "cover", 300, 450),
                "bannerImage", Catalogue.image(base, x, "banner", 960, 540));
    }
}
