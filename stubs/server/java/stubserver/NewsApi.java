/*
 * Replacement server (stubs/server): the news module's API (feed stream, search, article detail and
 * information, hot words, suggestions, item actions, ad dislike, essay detail, forum info, panels,
 * favorites, reports) and the article pages and images it links to. Every answer is computed from the
 * request and the Store.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.error;
import static stubserver.Store.json;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.Store.success;

final class NewsApi {
    /** The news module's API hosts (ApiUrlBase, SpipeData) and detail hosts (ArticleQueryThread). */
    static final String HOSTS = "*.api.example,api.example,*.feed.example";

    private final Store store;

    NewsApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add(HOSTS, "/2/article/v27/stream/", this::stream)
                .add(HOSTS, "/2/article/v27/refresh_tip/", this::refreshTip)
                .add(HOSTS, "/2/data/v27/favorites/", this::favorites)
                .add(HOSTS, "/2/article/v27/search/", this::search)
                .add(HOSTS, "/api/2/wap/search/", this::wapSearch)
                .add(HOSTS, "/2/article/hot_words/", this::hotWords)
                .add(HOSTS, "/2/article/search_sug/", this::suggestions)
                .add(HOSTS, "/2/article/report/", r -> report(r, "group_id"))
                .add(HOSTS, "/2/user/report/", r -> report(r, "user_id"))
                .add(HOSTS, "/article/content/8/1/*", r -> detail(r, false))
                .add(HOSTS, "/article/full/8/1/*", r -> detail(r, true))
                .add(HOSTS, "/2/article/information/v10/", this::information)
                .add(HOSTS, "/2/article/item_action/", this::itemAction)
                .add(HOSTS, "/2/data/item_action/", this::itemAction)
                .add(HOSTS, "/2/ad/action/dislike/v1/", r -> adAction(r, "dislike"))
                .add(HOSTS, "/2/ad/action/undislike/v1/", r -> adAction(r, "undislike"))
                .add(HOSTS, "/2/all/detail/", this::allDetail)
                .add(HOSTS, "/forum/info/v2/", this::forumInfo)
                .add(HOSTS, "/2/article/panel/data/", this::panelData)
                .add(HOSTS, "/2/article/panel/template/", this::panelTemplate)
                .add("*.feed.example", "/a/*", this::page)
                .add(HOSTS, "/image/*", this::image);
    }

    /** The cells of a category, newest first: articles, app cards, essays and panels, without the user's dislikes. */
    private List<JsonObject> feed(Request r, String category, String user) {
        List<JsonObject> cells = new ArrayList<>();
        String city = r.param("user_city", r.param("city", ""));
        long media = r.longParam("entry_id", 0);
        synchronized (store) {
            for (JsonObject item : store.items) {
                boolean inCategory = "__all__".equals(category) ? num(item, "cell_type") == 0
                        || num(item, "cell_type") == 11
                        : "news_local".equals(category) ? !str(item, "city").isEmpty()
                                && (city.isEmpty() || city.startsWith(str(item, "city")))
                        : item.getAsJsonArray("categories").contains(json(category));
                if ((media > 0 ? num(item, "media") == media : inCategory)
                        && !store.did(user, num(item, "group_id"), "dislike")) {
                    cells.add(store.cell(item, user));
                }
            }
        }
        for (JsonElement p : store.news.getAsJsonArray("panels")) {
            JsonObject panel = p.getAsJsonObject();
            if (media <= 0 && str(panel, "category").equals(category)) {
                String query = "?id=" + num(panel, "id");
                cells.add(obj("cell_type", 25, "id", panel.get("id"), "behot_time", panel.get("behot_time"),
                        "title", panel.get("title"), "refresh_interval", 600,
                        "data_url", r.base() + "/2/article/panel/data/" + query,
                        "template_url", r.base() + "/2/article/panel/template/" + query,
                        "template_md5", md5(template(panel))));
            }
        }
        cells.sort(Comparator.comparingLong((JsonObject c) -> num(c, "behot_time")).reversed());
        return cells;
    }

    private static JsonObject page(List<JsonObject> cells, int from, int count, Object... more) {
        List<JsonObject> page = cells.subList(Math.min(from, cells.size()), Math.min(from + count, cells.size()));
        JsonObject o = success(more);
        o.addProperty("has_more", from + count < cells.size());
        o.addProperty("total_count", cells.size());
        o.add("data", json(page));
        return o;
    }

    private static int count(Request r) {
        return Math.max(1, Math.min(50, r.intParam("count", 20)));
    }

    /**
     * min_behot_time: the newest cells after it (with none newer, the newest again: a refresh always has
     * something to offer); max_behot_time: the cells before it; else the newest.
     */
    private Response stream(Request r) {
        String user = store.user(r);
        List<JsonObject> cells = feed(r, r.param("category", "__all__"), user);
        long min = r.longParam("min_behot_time", 0);
        long max = r.longParam("max_behot_time", 0);
        int total = cells.size();
        if (max > 0) {
            cells.removeIf(c -> num(c, "behot_time") >= max);
        } else if (min > 0 && !cells.isEmpty() && num(cells.get(0), "behot_time") > min) {
            cells.removeIf(c -> num(c, "behot_time") <= min);
        }
        int count = count(r);
        JsonObject answer = page(cells, 0, count, "login_status", store.sessionUser(r) != null ? 1 : 0,
                "feed_flag", 0);
        answer.addProperty("total_count", total);
        answer.add("tips", obj("type", "app", "display_duration", 2,
                "display_info", "为你推荐了" + Math.min(count, cells.size()) + "条内容"));
        return Response.json(answer);
    }

    private Response refreshTip(Request r) {
        long min = r.longParam("min_behot_time", 0);
        long newer = feed(r, r.param("category", "__all__"), store.user(r)).stream()
                .filter(c -> num(c, "behot_time") > min).count();
        return Response.json(success("data", obj("count", newer, "style", 0,
                "tip", newer > 0 ? "有" + newer + "条更新" : "暂无更新")));
    }

    private Response favorites(Request r) {
        String user = store.user(r);
        long max = r.longParam("max_repin_time", 0);
        List<JsonObject> cells = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<String, Long> e : store.acted.entrySet()) {
                String[] key = e.getKey().split("\\|");
                JsonObject item = key[0].equals(user) && key[2].equals("repin")
                        ? store.item(Long.parseLong(key[1])) : null;
                if (item != null && (max <= 0 || e.getValue() < max)) {
                    JsonObject cell = store.cell(item, user);
                    cell.addProperty("user_repin_time", e.getValue());
                    cells.add(0, cell);
                }
            }
        }
        return Response.json(page(cells, 0, count(r), "login_status", store.sessionUser(r) != null ? 1 : 0));
    }

    private List<JsonObject> matches(String keyword, String user) {
        String k = keyword.toLowerCase(Locale.ROOT);
        List<JsonObject> cells = new ArrayList<>();
        synchronized (store) {
            for (JsonObject item : store.items) {
                String text = (str(item, "title") + " " + str(item, "abstract") + " " + str(item, "keywords")
                        + " " + str(item, "source")).toLowerCase(Locale.ROOT);
                if (num(item, "cell_type") == 0 && text.contains(k)) {
                    cells.add(store.cell(item, user));
                }
            }
            store.searches.merge(keyword, 1, Integer::sum);
        }
        return cells;
    }

    private Response search(Request r) {
        String keyword = r.param("keyword", "").trim();
        if (keyword.isEmpty()) {
            return Response.json(error("empty_keyword"));
        }
        return Response.json(page(matches(keyword, store.user(r)), Math.max(0, r.intParam("offset", 0)), count(r)));
    }

    private Response wapSearch(Request r) {
        String keyword = r.param("keyword", "").trim();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(keyword)).append("</title><script>var TouTiao = {setDayMode: function (n) {"
                        + " document.body.className = n ? 'day' : 'night'; }};</script></head><body><ul>");
        List<JsonObject> cells = keyword.isEmpty() ? List.of() : matches(keyword, store.user(r));
        for (JsonObject cell : cells) {
            html.append("<li><a href=\"").append(str(cell, "url")).append("\">")
                    .append(escape(str(cell, "title"))).append("</a></li>");
        }
        html.append("</ul><p>").append(cells.size()).append(" 条结果</p></body></html>");
        return Response.html(html.toString());
    }

    /** The data's hot words and the searched keywords, most searched first. */
    private List<String> hotWordList() {
        List<String> words = new ArrayList<>();
        synchronized (store) {
            for (JsonElement w : store.news.getAsJsonArray("hot_words")) {
                words.add(w.getAsString());
            }
            for (String k : store.searches.keySet()) {
                if (!words.contains(k)) {
                    words.add(k);
                }
            }
            words.sort(Comparator.comparingInt((String w) -> store.searches.getOrDefault(w, 0)).reversed());
        }
        return words;
    }

    private Response hotWords(Request r) {
        List<String> words = hotWordList();
        return Response.json(success("data", words.subList(0, Math.min(10, words.size()))));
    }

    private Response suggestions(Request r) {
        String prefix = r.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        Set<String> candidates = new LinkedHashSet<>(hotWordList());
        synchronized (store) {
            for (JsonObject item : store.items) {
                candidates.addAll(List.of(str(item, "keywords").split(",")));
                candidates.add(str(item, "title"));
            }
        }
        List<JsonObject> data = new ArrayList<>();
        for (String c : candidates) {
            if (!prefix.isEmpty() && !c.isEmpty() && c.toLowerCase(Locale.ROOT).contains(prefix) && data.size() < 10) {
                data.add(obj("keyword", c));
            }
        }
        return Response.json(success("data", data));
    }

    /** A report on an article (group_id) or a user (user_id) that exists: a reason, and text for reason 0. */
    private Response report(Request r, String idName) {
        long id = r.longParam(idName, 0);
        int type = r.intParam("report_type", -1);
        String content = r.param("report_content", "").trim();
        synchronized (store) {
            if ("group_id".equals(idName) ? store.item(id) == null : !store.users.containsKey(id)) {
                return Response.json(error("not_found"));
            }
            if (type < 0 || (type == 0 && content.isEmpty())) {
                return Response.json(error("bad_report"));
            }
            store.log.add("report " + idName + " " + id + " " + type + " " + content);
        }
        return Response.json(success());
    }

    /** /article/content/8/1/{group}/{item}/{aggr}/ and /article/full/8/1/{group}/{item}/{aggr}/{time}/ */
    private Response detail(Request r, boolean full) {
        String[] parts = r.path.split("/");
        long groupId = parts.length > 5 ? parseLong(parts[5]) : 0;
        JsonObject item = store.item(groupId);
        if (item == null) {
            return Response.json(error("not_found"));
        }
        // an article's page: its title, source and publish time, the text, then its images (the markup the app reads)
        String time = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(java.time.ZoneOffset.ofHours(8))
                .format(java.time.Instant.ofEpochSecond(num(item, "behot_time")));
        StringBuilder images = new StringBuilder();
        List<JsonObject> list = Store.images(item);
        for (int i = 0; i < list.size(); i++) {
            String url = str(list.get(i), "url");
            images.append("<p><a class=\"image\" href=\"bytedance://large_image?url=").append(url).append("&index=").append(i)
                    .append("\" origin_src=\"").append(url).append("\" thumb_src=\"").append(url)
                    .append("\"><span class=\"i-holder\"></span><span class=\"t-holder\">图片</span></a></p>");
        }
        String content = num(item, "cell_type") == 0 ? "<header><div class=\"title\">" + escape(str(item, "title"))
                + "</div><p><span class=\"src\">" + escape(str(item, "source")) + "</span> <span class=\"time\">" + time
                + "</span></p></header>" + str(item, "content") + images
                : "<p>" + str(item, "content") + "</p>";
        String etag = "\"" + groupId + "-" + md5(content) + "\"";
        if (etag.equals(r.headers.get("if-none-match"))) {
            return new Response(304, "application/json", new byte[0])
                    .header("ETag", etag).header("Cache-Control", "max-age=600");
        }
        JsonObject data = full ? store.cell(item, store.user(r)) : obj("group_id", groupId);
        data.addProperty("content", content);
        data.addProperty("delete", 0);
        data.add("image_detail", json(Store.images(item)));
        data.add("thumb_image", json(Store.images(item)));
        return Response.json(success("data", data)).header("ETag", etag).header("Cache-Control", "max-age=600");
    }

    private Response information(Request r) {
        JsonObject item = store.item(r.longParam("group_id", 0));
        if (item == null) {
            return Response.json(error("not_found"));
        }
        String user = store.user(r);
        JsonObject cell = store.cell(item, user);
        JsonObject data = obj("delete", 0, "ban_comment", num(item, "ban_comment"), "flags", 0,
                "is_activity", false, "info_flag", 1, "context", "", "script", "", "webview_track_key", "",
                "share_url", cell.get("share_url"), "display_url", cell.get("share_url"),
                "display_title", str(item, "title"), "like_desc", "");
        for (String name : new String[] {"digg_count", "bury_count", "repin_count", "comment_count", "like_count",
                "user_digg", "user_bury", "user_like"}) {
            data.add(name, cell.get(name));
        }
        List<JsonObject> related = new ArrayList<>();
        List<JsonObject> labels = new ArrayList<>();
        List<JsonObject> repinUsers = new ArrayList<>();
        JsonObject names = store.news.getAsJsonObject("categories");
        synchronized (store) {
            for (JsonObject other : store.items) {
                boolean shared = false;
                for (JsonElement category : item.getAsJsonArray("categories")) {
                    shared |= other.getAsJsonArray("categories").contains(category);
                }
                if (other != item && shared && related.size() < 3 && num(other, "cell_type") == 0) {
                    related.add(store.cell(other, user));
                }
            }
            for (JsonElement category : item.getAsJsonArray("categories")) {
                String name = category.getAsString();
                labels.add(obj("name", name, "label", names.has(name) ? names.get(name) : name));
            }
            for (String key : store.acted.keySet()) {
                String[] parts = key.split("\\|");
                JsonObject u = parts[2].equals("repin") && parts[0].startsWith("u") && parts[1].equals(String.valueOf(num(item, "group_id")))
                        ? store.users.get(Long.parseLong(parts[0].substring(1))) : null;
                if (u != null) {
                    repinUsers.add(obj("user_id", u.get("user_id"), "avatar_url", Store.IMAGE_URL + str(u, "avatar_url") + ".png"));
                }
            }
        }
        data.add("related_news", json(related));
        data.add("label_list", json(labels));
        data.add("repin_users", json(repinUsers));
        data.addProperty("repin_user_count", repinUsers.size());
        return Response.json(success("data", data));
    }

    /**
     * digg, bury, repin, like (once each per user) and their un- forms; dislike hides the item from the user's feed.
     * A GET lists the actions received, each with its extra (a dislike's reasons).
     */
    Response itemAction(Request r) {
        if ("GET".equals(r.method)) {
            synchronized (store) {
                return Response.json(success("data", json(store.log)));
            }
        }
        String action = r.param("action", "");
        long groupId = r.longParam("group_id", 0);
        JsonObject item = store.item(groupId);
        if (item == null || action.isEmpty()) {
            return Response.json(error("not_found"));
        }
        String user = store.user(r);
        JsonObject signedIn = store.sessionUser(r);
        String platforms = r.param("platform", "");
        if (!platforms.isEmpty() && signedIn == null) {
            return Response.json(error("session_expired"));
        }
        JsonObject answer = success();
        synchronized (store) {
            String base = action.startsWith("un") ? action.substring(2) : action;
            boolean counted = List.of("digg", "bury", "repin", "like").contains(base);
            if (action.startsWith("un")) {
                if (store.undo(user, groupId, base) && counted) {
                    store.count(item, base + "_count", -1);
                }
            } else if (!store.act(user, groupId, action)) {
                answer.addProperty("action_exist", "1");
            } else if (counted) {
                store.count(item, action + "_count", 1);
            } else if (action.startsWith("share")) {
                store.count(item, "share_count", 1);
            }
            store.log.add(user + " " + action + " " + groupId + " " + r.param("extra", ""));
        }
        List<String> expired = new ArrayList<>();
        for (String platform : platforms.isEmpty() ? new String[0] : platforms.split(",")) {
            if (Store.connect(signedIn, platform) == null) {
                expired.add(platform);
            }
        }
        if (!expired.isEmpty()) {
            answer = error("session_expired");
            answer.addProperty("expired_platform", String.join(",", expired));
        }
        JsonObject cell = store.cell(item, user);
        for (String name : new String[] {"digg_count", "bury_count", "repin_count", "comment_count", "like_count"}) {
            answer.add(name, cell.get(name));
        }
        return Response.json(answer);
    }

    private Response adAction(Request r, String action) {
        long adId = r.longParam("ad_id", 0);
        if (adId <= 0) {
            return Response.json(error("no_ad_id"));
        }
        String user = store.user(r);
        boolean changed = "dislike".equals(action) ? store.act(user, "ad" + adId, "dislike")
                : store.undo(user, "ad" + adId, "dislike");
        return Response.json(success("data", obj("ad_id", adId, "changed", changed)));
    }

    private Response allDetail(Request r) {
        JsonObject item = store.item(r.longParam("group_id", 0));
        return Response.json(item == null ? error("not_found") : success("data", store.cell(item, store.user(r))));
    }

    private Response forumInfo(Request r) {
        long id = r.longParam("forum_id", 0);
        for (JsonElement f : store.news.getAsJsonArray("forums")) {
            if (num(f.getAsJsonObject(), "id") == id) {
                JsonObject forum = f.getAsJsonObject().deepCopy();
                forum.addProperty("avatar_url", Store.IMAGE_URL + str(forum, "avatar_url") + ".png");
                return Response.json(success("data", forum));
            }
        }
        return Response.json(error("not_found"));
    }

    private JsonObject panel(Request r) {
        for (JsonElement p : store.news.getAsJsonArray("panels")) {
            if (num(p.getAsJsonObject(), "id") == r.longParam("id", 0)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static String template(JsonObject panel) {
        return str(panel, "template").replace("{{title}}", str(panel, "title"));
    }

    /** The panel's list: the most dugg articles of its source category. */
    private Response panelData(Request r) {
        JsonObject panel = panel(r);
        if (panel == null) {
            return Response.json(error("not_found"));
        }
        List<JsonObject> cells = feed(r, str(panel, "source"), store.user(r));
        cells.removeIf(c -> num(c, "cell_type") != 0);
        cells.sort(Comparator.comparingLong((JsonObject c) -> num(c, "digg_count")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : cells.subList(0, Math.min(cells.size(), (int) num(panel, "size")))) {
            list.add(obj("group_id", c.get("group_id"), "title", c.get("title"), "digg_count", c.get("digg_count"),
                    "open_url", c.get("url")));
        }
        return Response.json(success("data", obj("id", panel.get("id"), "title", panel.get("title"),
                "items", list, "refresh_time", Store.now())));
    }

    private Response panelTemplate(Request r) {
        JsonObject panel = panel(r);
        return Response.json(panel == null ? error("not_found")
                : success("data", obj("template_html", template(panel), "template_md5", md5(template(panel)))));
    }

    /** The web page of an article (share and display url). */
    private Response page(Request r) {
        JsonObject item = store.item(parseLong(r.path.replace("/a/", "").replace("/", "")));
        if (item == null) {
            return Response.notFound();
        }
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(str(item, "title"))
                + "</title></head><body><h1>" + escape(str(item, "title")) + "</h1>" + str(item, "content")
                + "</body></html>");
    }

    private Response image(Request r) throws Exception {
        String name = r.path.substring("/image/".length());
        Path file = store.images.resolve(name).normalize();
        if (name.contains("/") || !file.startsWith(store.images) || !Files.isRegularFile(file)) {
            return Response.notFound();
        }
        return new Response(200, "image/png", Files.readAllBytes(file)).header("Cache-Control", "max-age=86400");
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
