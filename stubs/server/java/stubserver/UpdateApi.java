/*
 * Replacement server (stubs/server): the browser portal's self-update check (getup). It compares the
 * version code the app sends with the release in data/update.json and offers that release only to
 * an older version on one of its channels.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;

final class UpdateApi {
    /** The browser portal's host (API.Base). */
    static final String HOSTS = "portal.browser.example";

    private final JsonObject release;

    UpdateApi(Path data) throws IOException {
        try (Reader reader = Files.newBufferedReader(data.resolve("update.json"), StandardCharsets.UTF_8)) {
            release = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    void register(Router router) {
        router.add(HOSTS, "/browserface/portal/getup", this::getUp);
    }

    private boolean onChannel(String channel) {
        for (JsonElement c : release.getAsJsonArray("channels")) {
            if (c.getAsString().equals(channel)) {
                return true;
            }
        }
        return false;
    }

    /** versionCode and channelNum from the query; data.updataApp only when the release is newer. */
    private Response getUp(Request r) {
        long current = r.longParam("versionCode", -1);
        if (current < 0) {
            return Response.json(obj("issuccess", false, "stat", 1, "description", "缺少版本号"));
        }
        JsonObject data = new JsonObject();
        boolean newer = num(release, "versioncode") > current && onChannel(r.param("channelNum", ""));
        if (newer) {
            JsonObject app = obj("upid", num(release, "upid"), "package_name", str(release, "package_name"),
                    "versioncode", num(release, "versioncode"), "channel_num", r.param("channelNum", ""),
                    "crc", str(release, "crc"), "desc", str(release, "desc"), "downlink", str(release, "downlink"),
                    "sinstall", release.get("sinstall").getAsBoolean());
            data.add("updataApp", app);
        }
        return Response.json(obj("issuccess", true, "stat", 0, "description", newer ? "有新版本" : "已是最新版本", "data", data));
    }
}
