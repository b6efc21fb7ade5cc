/*
 * Replacement server (stubs/server): the channel/material API of the widget screens
 * (/api.aspx?rpath=public/v1/channel/channelbymid.json and .../placements/material.json, on the app
 * host and the news host), the shortcut intervals of each media id (.../media/newver.json), the widget news lists and article pages on the fixed widget addresses
 * (203.0.113.x, reached through the proxy setting), and the apps those lists offer for download.
 * Channels and entries come from data/channels.json, news from the articles in the Store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;

final class WidgetApi {
    static final String API_HOSTS = "api.apphost.example,api.news.example";
    static final String NEWS_LIST = "http://203.0.113.10/public/advs/widgetinfo.json?stype=";

    private final Store store;
    private final JsonObject data;

    WidgetApi(Store store, Path file) throws IOException {
        this.store = store;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    void register(Router router) {
        router.add(API_HOSTS, "/api.aspx", this::api)
                .add("203.0.113.10", "/public/advs/widgetinfo.json", this::newsList)
                .add("203.0.113.1", "/public/hot_news/widget.php", this::article)
                .add("api.apphost.example", "/apk/*", this::apk);
    }

    /** Answers the three rpaths it knows; any other rpath is left to the next route. */
    private Response api(Request r) {
        String rpath = r.param("rpath", "");
        JsonObject intervals = data.getAsJsonObject("intervals");
        if (rpath.equals("public/v1/media/newver.json") && intervals.has(r.param("mid", ""))) {
            return Response.json(obj("code", 0, "verdetail", intervals.get(r.param("mid", ""))));
        }
        if (rpath.equals("public/v1/channel/channelbymid.json") && r.intParam("cardid", 0) == 0) {
            JsonArray list = new JsonArray();
            for (JsonObject c : array(data.getAsJsonObject("channels"), r.param("MId", ""))) {
                list.add(obj("id", str(c, "id"), "title", str(c, "title")));
            }
            return Response.json(obj("code", 0, "data", obj("list", list)));
        }
        if (rpath.equals("public/v1/placements/material.json")) {
            String media = r.param("mediaId", "");
            String channel = r.param("cId", "");
            List<JsonObject> entries = new ArrayList<>();
            JsonObject news = channel(channel);
            if (news != null && news.has("category")) {
                entries.add(obj("title", str(news, "title"), "link_url", NEWS_LIST + channel));
            } else {
                entries.addAll(array(data.getAsJsonObject("materials"), channel));
            }
            JsonArray group1 = new JsonArray();
            for (JsonObject e : entries) {
                JsonObject g = e.deepCopy();
                String id = str(g, "id").isEmpty() ? channel + "1" : str(g, "id");
                g.addProperty("id", id);
                g.addProperty("material_id", id);
                g.addProperty("pos_id", channel);
                g.addProperty("channel_id", channel);
                g.addProperty("media_id", media);
                if (g.has("img_url")) {
                    g.addProperty("img_url", Store.IMAGE_URL + str(g, "img_url") + ".png");
                }
                group1.add(g);
            }
            return Response.json(obj("code", 0, "data", obj("group1", group1)));
        }
        return null;
    }

    /** The articles of a news channel's category, newest first, a page of size (or ps) at a time. */
    private Response newsList(Request r) {
        JsonObject channel = channel(r.param("stype", ""));
        String category = channel == null ? null : str(channel, "category");
        List<JsonObject> articles = new ArrayList<>();
        synchronized (store) {
            for (JsonObject item : store.items) {
                boolean article = num(item, "cell_type") == 0 && item.has("title");
                if (category != null && article && ("__all__".equals(category)
                        || item.getAsJsonArray("categories").contains(Store.json(category)))) {
                    articles.add(item);
                }
            }
        }
        int size = Math.max(1, r.intParam("size", r.intParam("ps", 10)));
        int from = Math.max(0, r.intParam("page", 1) - 1) * size;
        JsonArray list = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JsonObject item : articles.subList(Math.min(from, articles.size()), Math.min(from + size, articles.size()))) {
            JsonArray images = item.getAsJsonArray("images");
            list.add(obj("title", str(item, "title"), "source", str(item, "source"),
                    "date", format.format(new Date(num(item, "behot_time") * 1000)),
                    "thumbnail_pic", images.size() > 0 ? Store.IMAGE_URL + images.get(0).getAsString() + ".png" : "",
                    "url", str(item, "group_id"), "pk", str(item, "group_id") + "_" + str(item, "source")));
        }
        return Response.json(obj("code", 0, "data", obj("list", list, "total", articles.size())));
    }

    private Response article(Request r) {
        JsonObject item = store.item(r.longParam("id", 0));
        if (item == null) {
            return Response.notFound();
        }
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + NewsApi.escape(str(item, "title"))
                + "</title></head><body><h1>" + NewsApi.escape(str(item, "title")) + "</h1><p>" + NewsApi.escape(str(item, "source"))
                + "</p>" + str(item, "content") + "</body></html>");
    }

    /** A placeholder package for a download entry: the bytes of its package name. */
    private Response apk(Request r) {
        String name = r.path.substring("/apk/".length());
        for (JsonElement list : data.getAsJsonObject("materials").asMap().values()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (r.path.equals(pathOf(str(e.getAsJsonObject(), "down_url")))) {
                    return new Response(200, "application/vnd.android.package-archive",
                            name.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return Response.notFound();
    }

    private static String pathOf(String url) {
        int start = url.indexOf('/', url.indexOf("://") + 3);
        return start < 0 ? "" : url.substring(start);
    }

    private JsonObject channel(String id) {
        for (JsonElement list : data.getAsJsonObject("channels").asMap().values()) {
            for (JsonElement c : list.getAsJsonArray()) {
                if (str(c.getAsJsonObject(), "id").equals(id)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static List<JsonObject> array(JsonObject map, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (map.has(key)) {
            for (JsonElement e : map.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }
}
