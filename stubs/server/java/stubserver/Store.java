/*
 * Replacement server (stubs/server): the data read from stubs/server/data and what clients post
 * (comments, diggs and other item actions, sessions, searches), kept in memory. Builds the JSON
 * objects that the answers are made of.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final String IMAGE_URL = "http://p.feed.example/image/";
    static final String PAGE_URL = "http://m.feed.example/a/";

    final Path images;
    final JsonObject news;
    /** Articles and essays, newest behot_time first; their counters change with item actions. */
    final List<JsonObject> items = new ArrayList<>();
    private final Map<Long, JsonObject> byGroup = new HashMap<>();
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    /** Newest last; digg and bury counters change with comment actions. */
    final List<JsonObject> comments = new ArrayList<>();
    /** "user|target|action" to the time it was done (seconds); target is a group id or "c" + comment id. */
    final Map<String, Long> acted = new LinkedHashMap<>();
    final Map<String, Integer> searches = new HashMap<>();
    final List<String> log = new ArrayList<>();

    Store(Path data) throws IOException {
        images = data.resolve("images");
        news = read(data.resolve("news.json")).getAsJsonObject();
        for (JsonElement e : read(data.resolve("articles.json")).getAsJsonArray()) {
            items.add(e.getAsJsonObject());
            byGroup.put(e.getAsJsonObject().get("group_id").getAsLong(), e.getAsJsonObject());
        }
        items.sort(Comparator.comparingLong((JsonObject o) -> o.get("behot_time").getAsLong()).reversed());
        for (JsonElement e : read(data.resolve("users.json")).getAsJsonArray()) {
            users.put(e.getAsJsonObject().get("user_id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : read(data.resolve("comments.json")).getAsJsonArray()) {
            comments.add(e.getAsJsonObject());
        }
        comments.sort(Comparator.comparingLong(o -> o.get("create_time").getAsLong()));
    }

    private static JsonElement read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    // ---- JSON helpers

    static JsonObject obj(Object... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            o.add((String) namesAndValues[i], json(namesAndValues[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object element : (Collection<?>) value) {
                array.add(json(element));
            }
            return array;
        }
        return new JsonPrimitive(value.toString());
    }

    static JsonObject success(Object... namesAndValues) {
        JsonObject o = obj(namesAndValues);
        o.addProperty("message", "success");
        return o;
    }

    static JsonObject error(String name) {
        return obj("message", "error", "data", obj("name", name));
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JsonObject image(String name) {
        String url = IMAGE_URL + name + ".png";
        return obj("url", url, "uri", "image/" + name, "width", 160, "height", 120, "url_list", List.of(obj("url", url)));
    }

    static List<JsonObject> images(JsonObject item) {
        List<JsonObject> list = new ArrayList<>();
        if (item.has("images")) {
            for (JsonElement name : item.getAsJsonArray("images")) {
                list.add(image(name.getAsString()));
            }
        }
        return list;
    }

    // ---- items and their counters

    synchronized JsonObject item(long groupId) {
        return byGroup.get(groupId);
    }

    synchronized void count(JsonObject target, String counter, int delta) {
        target.addProperty(counter, Math.max(0, num(target, counter) + delta));
    }

    synchronized boolean did(String user, Object target, String action) {
        return acted.containsKey(user + "|" + target + "|" + action);
    }

    /** Records an action; false when this user had already done it. */
    synchronized boolean act(String user, Object target, String action) {
        return acted.putIfAbsent(user + "|" + target + "|" + action, now()) == null;
    }

    /** Takes an action back; false when there was none. */
    synchronized boolean undo(String user, Object target, String action) {
        return acted.remove(user + "|" + target + "|" + action) != null;
    }

    synchronized List<JsonObject> commentsOf(long groupId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (num(c, "group_id") == groupId) {
                list.add(c);
            }
        }
        return list;
    }

    synchronized JsonObject comment(long commentId) {
        for (JsonObject c : comments) {
            if (num(c, "comment_id") == commentId) {
                return c;
            }
        }
        return null;
    }

    synchronized JsonObject addComment(long groupId, long userId, String text) {
        long id = 3001;
        for (JsonObject c : comments) {
            id = Math.max(id, num(c, "comment_id") + 1);
        }
        JsonObject c = obj("comment_id", id, "group_id", groupId, "user_id", userId, "text", text,
                "create_time", now(), "digg_count", 0, "bury_count", 0);
        comments.add(c);
        return c;
    }

    /** A comment as the client reads it. */
    synchronized JsonObject commentJson(JsonObject c, String user) {
        JsonObject author = users.getOrDefault(num(c, "user_id"), new JsonObject());
        long id = num(c, "comment_id");
        return obj("comment_id", id, "group_id", c.get("group_id"), "item_id", c.get("group_id"),
                "text", c.get("text"), "create_time", c.get("create_time"),
                "digg_count", num(c, "digg_count"), "bury_count", num(c, "bury_count"),
                "user_digg", did(user, "c" + id, "digg") ? 1 : 0, "user_bury", did(user, "c" + id, "bury") ? 1 : 0,
                "reply_count", num(c, "reply_count"), "user_id", c.get("user_id"),
                "user_name", str(author, "screen_name"), "screen_name", str(author, "screen_name"),
                "avatar_url", IMAGE_URL + str(author, "avatar_url") + ".png",
                "user_verified", author.has("user_verified") && author.get("user_verified").getAsBoolean());
    }

    /** A feed cell for an article (cell_type 0) or an essay (3), with this user's actions. */
    synchronized JsonObject cell(JsonObject item, String user) {
        long id = num(item, "group_id");
        int type = (int) num(item, "cell_type");
        List<JsonObject> images = images(item);
        List<JsonObject> itemComments = commentsOf(id);
        JsonObject o = obj("cell_type", type, "group_id", id, "item_id", id, "aggr_type", 1,
                "behot_time", item.get("behot_time"), "tag", item.getAsJsonArray("categories").get(0),
                "digg_count", num(item, "digg_count"), "bury_count", num(item, "bury_count"),
                "repin_count", num(item, "repin_count"), "like_count", num(item, "like_count"),
                "comment_count", itemComments.size(), "ban_comment", num(item, "ban_comment"),
                "user_digg", did(user, id, "digg") ? 1 : 0, "user_bury", did(user, id, "bury") ? 1 : 0,
                "user_repin", did(user, id, "repin") ? 1 : 0, "user_like", did(user, id, "like"),
                "share_url", PAGE_URL + id + "/");
        itemComments.sort(Comparator.comparingLong((JsonObject c) -> num(c, "digg_count")).reversed());
        if (!itemComments.isEmpty()) {
            o.add("comment", commentJson(itemComments.get(0), user));
        }
        if (item.has("filter_words")) {
            o.add("filter_words", item.get("filter_words"));
        }
        if (type == 3) {
            o.add("content", item.get("content"));
            if (!images.isEmpty()) {
                o.add("large_image", images.get(0));
                o.add("middle_image", images.get(0));
            }
            List<JsonObject> god = new ArrayList<>();
            for (JsonObject c : itemComments) {
                if (num(c, "digg_count") >= 20) {
                    god.add(commentJson(c, user));
                }
            }
            o.add("god_comments", json(god));
            return o;
        }
        for (String name : new String[] {"title", "source", "abstract", "keywords", "city", "app_name", "package",
                "download_url"}) {
            o.addProperty(name, str(item, name));
        }
        o.addProperty("publish_time", num(item, "behot_time"));
        o.addProperty("url", PAGE_URL + id + "/");
        o.addProperty("display_url", PAGE_URL + id + "/");
        o.addProperty("article_url", PAGE_URL + id + "/");
        o.addProperty("article_type", 0);
        o.addProperty("has_image", !images.isEmpty());
        o.addProperty("has_video", false);
        o.addProperty("gallary_image_count", images.size());
        if (images.size() >= 3) {
            o.add("image_list", json(images));
        } else if (!images.isEmpty()) {
            o.add("middle_image", images.get(0));
        }
        for (JsonElement m : news.getAsJsonArray("media")) {
            JsonObject media = m.getAsJsonObject();
            if (num(media, "media_id") == num(item, "media")) {
                JsonObject info = media.deepCopy();
                info.addProperty("avatar_url", IMAGE_URL + str(media, "avatar_url") + ".png");
                o.add("media_info", info);
            }
        }
        return o;
    }

    // ---- users and sessions

    /** Who sent the request: "u" + user id with a session, else the device, else "anon". */
    String user(Request request) {
        JsonObject user = sessionUser(request);
        return user != null ? "u" + num(user, "user_id")
                : request.param("device_id", request.param("iid", "anon"));
    }

    synchronized JsonObject sessionUser(Request request) {
        String session = request.cookie("sessionid");
        Long id = session == null ? null : sessions.get(session);
        return id == null ? null : users.get(id);
    }

    /** The user's login on a platform, or null. */
    static JsonObject connect(JsonObject user, String platform) {
        for (JsonElement c : user.getAsJsonArray("connects")) {
            if (str(c.getAsJsonObject(), "platform").equals(platform)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    synchronized String newSession(long userId) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, userId);
        return session;
    }
}
