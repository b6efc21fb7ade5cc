/*
 * Replacement server (stubs/server): the browser portal (home cards and their "change" pages, tag
 * tiles, splash ads, site grid, search engines, hot words, log switches) and the
 * weather service, from data/portal.json. Answers are computed from the request: the card page
 * rotates with num, a card's change page and the hot-word page come from the page parameter, the
 * weather from the area id.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static stubserver.Store.obj;

final class PortalApi {
    static final String PORTAL = "portal.browser.example";
    static final String WEATHER = "weather.browser.example";
    private static final int HOT_WORDS_PER_PAGE = 8;

    private final JsonObject data;

    PortalApi(Path dataDir) throws Exception {
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("portal.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    void register(Router router) {
        router.add(PORTAL, "/browserface/portal/cardshow", this::cardShow)
                .add(PORTAL, "/browserface/portal/getchange", this::change)
                .add(PORTAL, "/browserface/portal/ninegrid", r -> group(data.get("sites")))
                .add(PORTAL, "/browserface/portal/searchapi", r -> group(data.get("engines")))
                .add(PORTAL, "/browserface/portal/searchpage", this::hotWords)
                .add(PORTAL, "/browserface/portal/logswitchs", r -> ok(obj("logSwitchs", data.get("logSwitchs"))))
                .add(WEATHER, "/desktweather/", this::weather);
    }

    private static Response ok(JsonObject d) {
        return Response.json(obj("issuccess", true, "stat", 1, "data", d));
    }

    private static Response group(JsonElement group1) {
        return ok(obj("group1", group1));
    }

    /** The card with its styles of one page (pages repeat), or null for an unknown card. */
    private JsonObject card(JsonObject card, int page) {
        JsonArray pages = card.getAsJsonArray("pages");
        JsonObject out = obj("id", card.get("id"), "title", card.get("title"), "posid", card.get("posid"),
                "styles", pages.get(Math.floorMod(page - 1, pages.size())));
        return out;
    }

    /** The home page: every card at page num (rotating through each card's pages), tags, ads. */
    private Response cardShow(Request r) {
        int num = r.intParam("num", 1);
        JsonArray cards = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("cards")) {
            cards.add(card(c.getAsJsonObject(), num));
        }
        return ok(obj("cards", cards, "group1", data.get("tags"), "openAd", data.get("openAd"),
                "openAdPage", data.get("openAdPage")));
    }

    /** One card at the asked page; past its last page the card comes without styles, so the client starts over. */
    private Response change(Request r) {
        int id = r.intParam("card", -1);
        int page = r.intParam("page", 1);
        JsonArray cards = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("cards")) {
            JsonObject card = c.getAsJsonObject();
            if (card.get("id").getAsInt() == id) {
                JsonObject out = card(card, page);
                if (page < 1 || page > card.getAsJsonArray("pages").size()) {
                    out.remove("styles");
                }
                cards.add(out);
            }
        }
        return ok(obj("cards", cards));
    }

    /** A page of hot words (group1 left out past the last one, so the client starts over) and the recommended sites. */
    private Response hotWords(Request r) {
        JsonArray all = data.getAsJsonArray("hotWords");
        int pages = (all.size() + HOT_WORDS_PER_PAGE - 1) / HOT_WORDS_PER_PAGE;
        int page = r.intParam("page", 1);
        JsonObject d = obj("group2", data.get("recommend"));
        if (page >= 1 && page <= pages) {
            JsonArray words = new JsonArray();
            for (int i = (page - 1) * HOT_WORDS_PER_PAGE; i < Math.min(all.size(), page * HOT_WORDS_PER_PAGE); i++) {
                words.add(all.get(i));
            }
            d.add("group1", words);
        }
        return ok(d);
    }

    /** The forecast of the area id; 404 for an area the service does not know. */
    private Response weather(Request r) {
        JsonObject areas = data.getAsJsonObject("weather");
        String area = r.param("areaid", "");
        if (!areas.has(area)) {
            return Response.notFound();
        }
        JsonObject w = areas.getAsJsonObject(area);
        return Response.json(obj("c", obj("c1", area, "c3", w.get("city")), "f", obj("f1", w.get("days"))));
    }
}
