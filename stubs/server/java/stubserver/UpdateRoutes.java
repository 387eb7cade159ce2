// Stand-in for the app's backend: the update check of the wefeed-tv-bff API, answered from the
// releases in stubs/server/versions.json, and each release's package file.
package stubserver;

import stubserver.StubServer.Raw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.obj;

final class UpdateRoutes {
    record Release(int versionCode, String versionName, String notes) {
        String apk() {
            return "subroom-tv-" + versionName + ".apk";
        }
    }

    private UpdateRoutes() {
    }

    static void register(StubServer s) {
        List<Release> releases = load();
        Release newest = releases.stream().max(Comparator.comparingInt(Release::versionCode)).orElseThrow();
        // The client names its own versionCode; the newest release is offered when it is higher.
        s.route("GET", "/wefeed-tv-bff/app/upgrade/check", r -> {
            boolean newer = newest.versionCode() > r.needNum("versionCode");
            return obj("hasUpdate", newer, "versionCode", newest.versionCode(), "versionName", newest.versionName(),
                    "notes", newest.notes(), "installPkgUrl", newer ? s.baseUrl() + "app/apk/" + newest.apk() : null);
        });
        s.route("GET", "/app/apk/", r -> releases.stream().filter(x -> r.path().equals("/app/apk/" + x.apk()))
                .findFirst().map(UpdateRoutes::apk).orElse(null));
    }

    /** The release's package: a zip holding its release record. */
    private static Raw apk(Release x) {
        // The bytes are served as an Android package, but the zip holds only assets/release.json,
        // with no manifest or code. Unlike a real APK, Android cannot install it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/release.json"));
            zip.write(StubServer.GSON.toJson(x).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Raw("application/vnd.android.package-archive", out.toByteArray());
    }

    private static List<Release> load() {
        for (Path d = Path.of("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/server/versions.json");
            if (Files.exists(f)) try {
                return List.of(StubServer.GSON.fromJson(Files.readString(f), Release[].class));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        throw new IllegalStateException("no stubs/server/versions.json above " + Path.of("").toAbsolutePath());
    }
}
