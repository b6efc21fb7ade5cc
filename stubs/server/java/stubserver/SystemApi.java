/*
 * Replacement server (stubs/server): the browser portal's notification-bar panel
 * (/browserface/portal/noticebar, from data/noticebar.json) and the statistics log uploads
 * (/browserface/portal/uploadlog and /uploadwidgetlog). Uploaded records are kept in memory; a GET
 * on an upload path lists what that path has received.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.obj;
import static stubserver.Store.str;

final class SystemApi {
    static final String HOSTS = "portal.browser.example";

    private final JsonObject noticebar;
    /** Upload path to the records received there, oldest first. */
    private final Map<String, List<String>> uploads = new HashMap<>();

    SystemApi() throws Exception {
        try (Reader reader = Files.newBufferedReader(StubServer.DIR.resolve("data").resolve("noticebar.json"), StandardCharsets.UTF_8)) {
            noticebar = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    void register(Router router) {
        router.add(HOSTS, "/browserface/portal/noticebar", this::noticebar)
                .add(HOSTS, "/browserface/portal/uploadlog", this::upload)
                .add(HOSTS, "/browserface/portal/uploadwidgetlog", this::upload);
    }

    /**
     * group1: the search hint (one per hour of the request time); group2: up to five shortcuts, those
     * bound to channels only for a request from one of them; group3: logowea 2 (show the weather)
     * when the request names an area, else 1.
     */
    private Response noticebar(Request r) {
        JsonArray search = noticebar.getAsJsonArray("search");
        long hour = r.longParam("time", System.currentTimeMillis()) / 3600000;
        JsonArray group1 = new JsonArray();
        group1.add(obj("title", search.get((int) (hour % search.size())).getAsString()));
        JsonArray group2 = new JsonArray();
        String channel = r.param("channel", "");
        for (JsonElement e : noticebar.getAsJsonArray("shortcuts")) {
            JsonObject s = e.getAsJsonObject();
            if (group2.size() < 5 && (!s.has("channels") || s.getAsJsonArray("channels").toString().contains("\"" + channel + "\""))) {
                group2.add(obj("id", s.get("id"), "title", str(s, "title"), "address", str(s, "address"),
                        "img_link", Store.IMAGE_URL + str(s, "icon") + ".png",
                        "packagename", s.has("packagename") ? str(s, "packagename") : null,
                        "crc32", s.has("crc32") ? str(s, "crc32") : null));
            }
        }
        JsonArray group3 = new JsonArray();
        group3.add(obj("logowea", r.param("areaid", "").isEmpty() ? 1 : 2));
        return Response.json(obj("issuccess", true, "stat", 1, "data", obj("group1", group1, "group2", group2, "group3", group3)));
    }

    /**
     * POST: a header ending in "|", then records ending in ";"; keeps the records and answers how
     * many it took. GET: the records this path has received.
     */
    private Response upload(Request r) {
        synchronized (uploads) {
            List<String> records = uploads.computeIfAbsent(r.path, k -> new ArrayList<>());
            if (!"POST".equals(r.method)) {
                return Response.json(obj("issuccess", true, "data", records));
            }
            String body = new String(r.body, StandardCharsets.UTF_8);
            int header = body.indexOf('|');
            if (header < 0) {
                return Response.text(400, "no header");
            }
            int count = 0;
            for (String record : body.substring(header + 1).split(";")) {
                if (!record.isEmpty()) {
                    records.add(record);
                    count++;
                }
            }
            return Response.json(obj("issuccess", true, "stat", 1, "count", count));
        }
    }
}
