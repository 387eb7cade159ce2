// Stand-in for the app's backend: the catalogue data (stubs/server/catalogue.json) and the
// lookups and JSON shapes the routes compute their answers from.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import static stubserver.StubServer.obj;

record Catalogue(List<Tab> tabs, List<SearchTab> searchTabs, List<Option> sorts, List<String> hot,
                 List<String> resolutions, List<String> captions, List<Op> operating, List<Subject> subjects) {

    /** A top tab; channelId 0 spans every channel. */
    record Tab(String tabId, String name, int sort, int channelId) {
    }

    record SearchTab(int subjectType, String name) {
    }

    record Option(String id, String name) {
    }

    /** A home row: listed subjects, or the first limit of a channel (0 = all) in a sort order. */
    record Op(String opId, String type, String title, List<String> subjects, int channelId, String sort, int limit) {
    }

    record Season(int se, int eps) {
    }

    /** subjectType 1 is a movie, 2 a series; duration is seconds per episode; hot ranks popularity. */
    record Subject(String subjectId, String title, int subjectType, int channelId, String genre, String country,
                   String releaseDate, String imdbRatingValue, String corner, int duration, int hot,
                   List<Season> seasons, List<String> dubs, List<String> resolutions, List<String> captions) {
        List<String> genres() {
            return Arrays.stream(genre.split(",")).map(String::trim).toList();
        }

        String year() {
            return releaseDate.substring(0, 4);
        }

        double rating() {
            return Double.parseDouble(imdbRatingValue);
        }

        List<Season> seasonList() {
            return seasons == null ? List.of() : seasons;
        }

        /** The season's episode count; Fail when the subject has no such season. */
        int eps(int se) {
            return seasonList().stream().filter(s -> s.se() == se).findFirst()
                    .orElseThrow(() -> new StubServer.Fail(404, "no season " + se + " in " + subjectId)).eps();
        }

        boolean linked(Subject o) {
            return !o.subjectId.equals(subjectId) && (dubs != null && dubs.contains(o.subjectId)
                    || o.dubs != null && o.dubs.contains(subjectId));
        }
    }

    /** The file named by -Dstubserver.catalogue, else stubs/server/catalogue.json of the project root. */
    static Catalogue load() throws IOException {
        String p = System.getProperty("stubserver.catalogue");
        Path file = p != null ? Path.of(p) : null;
        for (Path d = Path.of("").toAbsolutePath(); file == null && d != null; d = d.getParent()) {
            if (Files.exists(d.resolve("pom.xml")) || Files.isDirectory(d.resolve("stubs"))) {
                file = d.resolve("stubs/server/catalogue.json");
            }
        }
        if (file == null) throw new IOException("no project root above " + Path.of("").toAbsolutePath());
        return StubServer.GSON.fromJson(Files.readString(file), Catalogue.class);
    }

    Subject subject(String id) {
        return subjects.stream().filter(s -> s.subjectId.equals(id)).findFirst()
                .orElseThrow(() -> new StubServer.Fail(404, "subject not found: " + id));
    }

    Tab tab(String id) {
        return tabs.stream().filter(t -> t.tabId.equalsIgnoreCase(id)).findFirst()
                .orElseThrow(() -> new StubServer.Fail(404, "tab not found: " + id));
    }

    Stream<Subject> channel(int channelId) {
        return subjects.stream().filter(s -> channelId == 0 || s.channelId == channelId);
    }

    /** Subjects of a channel matching every given filter (null = any), rate being a minimum rating. */
    List<Subject> filter(int channelId, String genre, String country, String year, String rate, String sort) {
        double min;
        try {
            min = rate == null ? 0 : Double.parseDouble(rate);
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(400, "bad rate: " + rate);
        }
        Stream<Subject> found = channel(channelId)
                .filter(s -> genre == null || s.genres().stream().anyMatch(genre::equalsIgnoreCase))
                .filter(s -> country == null || s.country.equalsIgnoreCase(country))
                .filter(s -> year == null || s.year().equals(year))
                .filter(s -> s.rating() >= min);
        return (sort == null ? found : found.sorted(order(sort))).toList();
    }

    Comparator<Subject> order(String sort) {
        if (sorts.stream().noneMatch(o -> o.id.equals(sort))) throw new StubServer.Fail(400, "unknown sort: " + sort);
        return switch (sort) {
            case "new" -> Comparator.comparing(Subject::releaseDate).reversed();
            case "rating" -> Comparator.comparingDouble(Subject::rating).reversed();
            default -> Comparator.comparingInt(Subject::hot).reversed();
        };
    }

    List<Subject> byHot() {
        return subjects.stream().sorted(order("hot")).toList();
    }

    List<String> resolutionsOf(Subject s) {
        return s.resolutions != null ? s.resolutions : resolutions;
    }

    List<String> captionsOf(Subject s) {
        return s.captions != null ? s.captions : captions;
    }

    static List<Integer> range(int from, int to) {
        return IntStream.rangeClosed(from, to).boxed().toList();
    }

    /** An image served by {@link SubjectRoutes}: cover (portrait) or banner (landscape). */
    static Map<String, Object> image(String base, Subject s, String kind, int width, int height) {
        String url = base + "images/" + s.subjectId + "/" + kind + ".png";
        return obj("url", url, "thumbnail", url + "?w=" + width / 4, "width", width, "height", height);
    }

    /** The BffSubjectInfo shape. */
    static Map<String, Object> info(String base, Subject s) {
        return obj("subjectId", s.subjectId, "title", s.title, "subjectType", s.subjectType,
                "cover", image(base, s, "cover", 300, 450), "corner", s.corner,
                "totalEpisode", s.seasonList().stream().mapToInt(Season::eps).sum(),
                "genre", s.genre, "releaseDate", s.releaseDate, "imdbRatingValue", s.imdbRatingValue);
    }
}
