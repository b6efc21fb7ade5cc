/*
 * Replacement server (stubs/server): the account and comment API of the news module (user info,
 * platform sign-in with a sessionid cookie, comment lists, posting, sharing and deleting, comment digg/bury).
 * Sessions and posted comments live in the Store and show in later answers.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Store.error;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.Store.success;

final class AccountApi {
    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        String hosts = NewsApi.HOSTS;
        router.add(hosts, "/2/user/info/", this::userInfo)
                .add(hosts, "/2/auth/sso_callback/v2/", this::ssoCallback)
                .add(hosts, "/2/data/v4/get_comments/", this::comments)
                .add(hosts, "/2/article/v3/all_comments/", this::comments)
                .add(hosts, "/article/v1/tab_comments/", this::tabComments)
                .add(hosts, "/2/data/post_message/", this::postMessage)
                .add(hosts, "/2/data/share_message/", this::shareMessage)
                .add(hosts, "/2/data/comment_action/", this::commentAction)
                .add(hosts, "/2/data/delete_comment/", this::deleteComment);
    }

    private JsonObject userJson(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.addProperty("avatar_url", Store.IMAGE_URL + str(user, "avatar_url") + ".png");
        if (!o.has("is_generated")) {
            o.addProperty("is_generated", false);
        }
        for (JsonElement c : o.getAsJsonArray("connects")) {
            c.getAsJsonObject().addProperty("profile_image_url", o.get("avatar_url").getAsString());
            c.getAsJsonObject().addProperty("expires_in", 2592000);
        }
        return o;
    }

    private Response userInfo(Request r) {
        JsonObject user = store.sessionUser(r);
        return Response.json(user == null ? error("session_expired") : success("data", userJson(user)));
    }

    /**
     * Signs in with a platform token: finds the user bound to platform+uid, binds the platform to
     * the signed-in user, or makes a new user; answers the user and sets a new sessionid cookie.
     */
    private Response ssoCallback(Request r) {
        String platform = r.param("platform", "");
        String uid = r.param("uid", r.param("access_token", ""));
        if (platform.isEmpty() || (r.param("access_token", "").isEmpty() && r.param("code", "").isEmpty())) {
            return Response.json(error("auth_failed"));
        }
        JsonObject current = store.sessionUser(r);
        JsonObject user = null;
        boolean newPlatform = false;
        synchronized (store) {
            for (JsonObject u : store.users.values()) {
                JsonObject connect = Store.connect(u, platform);
                if (connect != null && str(connect, "platform_uid").equals(uid)) {
                    user = u;
                }
            }
            if (user != null && current != null && user != current) {
                return Response.json(error("connect_switch"));
            }
            if (user == null) {
                user = current;
                if (user == null) {
                    long id = 1001;
                    for (long existing : store.users.keySet()) {
                        id = Math.max(id, existing + 1);
                    }
                    user = obj("user_id", id, "name", "用户" + uid, "screen_name", "用户" + uid, "gender", 0,
                            "description", "", "avatar_url", "avatar", "user_verified", false, "is_generated", true,
                            "connects", List.of());
                    store.users.put(id, user);
                }
                JsonObject old = Store.connect(user, platform);
                if (old != null) {
                    user.getAsJsonArray("connects").remove(old);
                }
                user.getAsJsonArray("connects").add(obj("platform", platform, "platform_uid", uid,
                        "platform_screen_name", str(user, "screen_name")));
                newPlatform = true;
            }
        }
        String session = store.newSession(num(user, "user_id"));
        JsonObject answer = success("data", userJson(user));
        if (newPlatform) {
            answer.addProperty("new_platform", "1");
        }
        return Response.json(answer).header("Set-Cookie",
                "sessionid=" + session + "; Domain=.api.example; Path=/; Max-Age=2591999");
    }

    /** The item's comments: sort=hot by digg count, else newest first; offset and count page them. */
    private List<JsonObject> sorted(long groupId, boolean hot) {
        List<JsonObject> list = store.commentsOf(groupId);
        list.sort(Comparator.comparingLong((JsonObject c) -> num(c, hot ? "digg_count" : "create_time")).reversed());
        return list;
    }

    private JsonObject page(List<JsonObject> list, Request r, String user) {
        int offset = Math.max(0, r.intParam("offset", 0));
        int count = Math.max(1, Math.min(50, r.intParam("count", 20)));
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject c : list.subList(Math.min(offset, list.size()), Math.min(offset + count, list.size()))) {
            data.add(store.commentJson(c, user));
        }
        return obj("data", data, "has_more", offset + count < list.size(), "total", list.size());
    }

    private Response comments(Request r) {
        JsonObject item = store.item(r.longParam("group_id", 0));
        if (item == null) {
            return Response.json(error("not_found"));
        }
        JsonObject answer = page(sorted(num(item, "group_id"), "hot".equals(r.param("sort", ""))), r, store.user(r));
        answer.addProperty("message", "success");
        answer.addProperty("banned", num(item, "ban_comment") > 0);
        return Response.json(answer);
    }

    /** Sections: hot_comments (most dugg, up to 3), recent_comments (paged), my_comments (the signed-in user's). */
    private Response tabComments(Request r) {
        JsonObject item = store.item(r.longParam("group_id", 0));
        if (item == null) {
            return Response.json(error("not_found"));
        }
        long groupId = num(item, "group_id");
        String user = store.user(r);
        JsonObject recent = page(sorted(groupId, false), r, user);
        List<JsonObject> hot = new ArrayList<>();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : sorted(groupId, true)) {
            if (hot.size() < 3) {
                hot.add(store.commentJson(c, user));
            }
            if (user.equals("u" + num(c, "user_id"))) {
                mine.add(store.commentJson(c, user));
            }
        }
        return Response.json(success("banned", num(item, "ban_comment") > 0, "has_more", recent.get("has_more"),
                "total", recent.get("total"), "data", obj("hot_comments", hot,
                        "recent_comments", recent.get("data"), "my_comments", mine)));
    }

    /** The platforms asked for that the user has not signed in with. */
    private static String expired(JsonObject user, Request r) {
        List<String> expired = new ArrayList<>();
        for (String platform : r.param("platform", "").split(",")) {
            if (!platform.isEmpty() && Store.connect(user, platform) == null) {
                expired.add(platform);
            }
        }
        return String.join(",", expired);
    }

    /** A new comment (or a reply when reply_to_comment_id is given) by the signed-in user. */
    private Response postMessage(Request r) {
        JsonObject user = store.sessionUser(r);
        JsonObject item = store.item(r.longParam("group_id", 0));
        String text = r.param("text", "").trim();
        if (user == null) {
            return Response.json(error("session_expired"));
        } else if (item == null) {
            return Response.json(error("not_found"));
        } else if (text.isEmpty()) {
            return Response.json(error("empty_text"));
        } else if (num(item, "ban_comment") > 0) {
            return Response.json(error("comment_banned"));
        }
        JsonObject repliedTo = store.comment(r.longParam("reply_to_comment_id", 0));
        if (repliedTo != null) {
            store.count(repliedTo, "reply_count", 1);
        }
        JsonObject comment = store.addComment(num(item, "group_id"), num(user, "user_id"), text);
        JsonObject answer = success("data", store.commentJson(comment, store.user(r)));
        String expired = expired(user, r);
        if (!expired.isEmpty()) {
            answer.addProperty("expired_platform", expired);
        }
        return Response.json(answer);
    }

    /** A share of the item; one with text is also a comment on it, kept and answered as post_message does. */
    private Response shareMessage(Request r) {
        JsonObject user = store.sessionUser(r);
        JsonObject item = store.item(r.longParam("group_id", 0));
        if (user == null) {
            return Response.json(error("session_expired"));
        } else if (item == null) {
            return Response.json(error("not_found"));
        }
        String expired = expired(user, r);
        synchronized (store) {
            store.count(item, "share_count", 1);
            store.log.add("u" + num(user, "user_id") + " share " + num(item, "group_id") + " " + r.param("platform", ""));
        }
        if (!r.param("text", "").trim().isEmpty()) {
            return postMessage(r);
        }
        JsonObject answer = success("data", obj("group_id", item.get("group_id"), "text", r.param("text", ""),
                "share_count", num(item, "share_count")));
        if (!expired.isEmpty()) {
            answer.addProperty("expired_platform", expired);
        }
        return Response.json(answer);
    }

    /** Deletes one of the signed-in user's own comments. */
    private Response deleteComment(Request r) {
        JsonObject user = store.sessionUser(r);
        JsonObject comment = store.comment(r.longParam("comment_id", 0));
        if (user == null) {
            return Response.json(error("session_expired"));
        } else if (comment == null || num(comment, "user_id") != num(user, "user_id")) {
            return Response.json(error("not_found"));
        }
        synchronized (store) {
            store.comments.remove(comment);
        }
        return Response.json(success());
    }

    /** digg or bury a comment, once per user; a repeat answers action_exist. */
    private Response commentAction(Request r) {
        long id = r.longParam("comment_id", 0);
        JsonObject comment = store.comment(id);
        String action = r.param("action", "");
        if (comment == null || !(action.equals("digg") || action.equals("bury"))) {
            return Response.json(error("not_found"));
        }
        String user = store.user(r);
        JsonObject answer = success();
        if (store.act(user, "c" + id, action)) {
            store.count(comment, action + "_count", 1);
        } else {
            answer.addProperty("action_exist", "1");
        }
        JsonObject json = store.commentJson(comment, user);
        for (String name : new String[] {"digg_count", "bury_count", "user_digg", "user_bury"}) {
            answer.add(name, json.get(name));
        }
        return Response.json(answer);
    }
}
