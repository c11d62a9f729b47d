/*
 * Part of the stand-in server (see StubServer): the activity feed: feed pages, posts, photo uploads, likes, comments, block and report.
 * Feed items sit in store.feed, oldest first; those marked with "module" belong to that module's own feed, not to this one.
 */
package com.brarezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.brarezo.stub.StubServer.failed;
import static com.brarezo.stub.StubServer.success;

public class FeedApi {
    public static final int PAGE_SIZE = 10;
    /** Whom each user has blocked, by user id (the one server of a JVM keeps them here). */
    public static final Map<Integer, Set<Integer>> BLOCKS = new HashMap<>();
    /** Who reported each feed item, by feed id. */
    public static final Map<Integer, Set<Integer>> REPORTS = new HashMap<>();

    static void register(StubServer server) {
        Store store = server.store;
        server.route("GET", "restful_api/feed", call -> call.param("module") != null ? null : feed(store, call));
        server.route("POST", "restful_api/feed", call -> call.param("module") != null ? null : post(store, call));
        server.route("POST", "restful_api/photo", call -> call.param("val[module_id]") != null ? null : upload(store, call));
        server.route("GET", "restful_api/photo/(\\d+)", call -> {
            JsonObject photo = store.photos.get(call.group(1));
            return photo == null ? failed("No such photo", new JsonObject()) : success(photo(store, photo, call.userId));
        });
        server.route("POST", "restful_api/like", call -> like(store, call, true));
        server.route("DELETE", "restful_api/like", call -> like(store, call, false));
        server.route("GET", "restful_api/comment", call ->
                success(store.comments.getOrDefault(call.param("type_id") + ":" + call.intParam("item_id", 0), new ArrayList<>())));
        server.route("POST", "restful_api/comment", call -> comment(store, call));
        server.route("POST", "phpfoxer/block/(\\d+)/(\\d+)", call -> block(store, call.group(1), call.group(2)));
        server.route("POST", "phpfoxer/report/(\\d+)/(\\d+)", call -> report(store, call.group(1), call.group(2)));
    }

    /** Adds an item to the feed, as its newest, and gives it; parentModuleId null for none. */
    public static JsonObject newFeedItem(Store store, int userId, String typeId, int itemId, String info, String status,
                                         String parentModuleId, int parentFeedId) {
        JsonObject item = new JsonObject();
        int feedId = store.nextId();
        item.addProperty("feed_id", feedId);
        item.addProperty("type_id", typeId);
        item.addProperty("item_id", itemId == 0 ? feedId : itemId);
        item.addProperty("user_id", userId);
        item.addProperty("parent_user_id", 0);
        item.addProperty("time_stamp", System.currentTimeMillis() / 1000);
        item.addProperty("feed_title", "");
        item.addProperty("feed_info", info);
        item.addProperty("feed_status", status);
        item.addProperty("parent_module_id", parentModuleId);
        item.addProperty("parent_feed_id", parentFeedId);
        store.feed.add(item);
        return item;
    }

    /** A feed item as the viewer sees it: whether they like it, in feed_is_liked. */
    public static JsonObject feedItem(Store store, JsonObject item, int viewer) {
        JsonObject shown = item.deepCopy();
        shown.addProperty("feed_is_liked", store.isLiked(item.get("type_id").getAsString(), item.get("item_id").getAsInt(), viewer));
        return shown;
    }

    /** GET restful_api/feed?page=&limit=: the viewer's feed, newest first, without the users they blocked. */
    static JsonObject feed(Store store, StubServer.Call call) {
        if (call.userId == 0) {
            return failed("Please sign in", new JsonArray());
        }
        int limit = call.intParam("limit", PAGE_SIZE);
        int skip = call.intParam("page", 0) * limit;
        Set<Integer> blocked = BLOCKS.getOrDefault(call.userId, Collections.emptySet());
        JsonArray data = new JsonArray();
        for (int i = store.feed.size() - 1; i >= 0 && data.size() < limit; i--) {
            JsonObject item = store.feed.get(i);
            if (item.has("module") || blocked.contains(item.get("user_id").getAsInt()) || skip-- > 0) {
                continue;
            }
            data.add(feedItem(store, item, call.userId));
        }
        return success(data);
    }

    /** POST restful_api/feed val[user_status]: a status of the signed-in user. */
    static JsonObject post(Store store, StubServer.Call call) {
        String status = String.valueOf(call.param("val[user_status]")).trim();
        if (call.userId == 0) {
            return failed("Please sign in", new JsonObject());
        }
        if (call.param("val[user_status]") == null || status.isEmpty()) {
            return failed("Your status is empty", new JsonObject());
        }
        return success(feedItem(store, newFeedItem(store, call.userId, "user_status", 0, "", status, null, 0), call.userId));
    }

    /** POST multipart restful_api/photo image[0]: stores the photo, serves it under photo_url and puts it on the feed. */
    static JsonObject upload(Store store, StubServer.Call call) {
        byte[] image = call.files.get("image[0]");
        if (call.userId == 0) {
            return failed("Please sign in to upload photos", new JsonArray());
        }
        if (image == null || image.length == 0) {
            return failed("Choose a photo to upload", new JsonArray());
        }
        JsonObject photo = storePhoto(store, call, image);
        newFeedItem(store, call.userId, "photo", photo.get("photo_id").getAsInt(), "shared a photo", photo.get("description").getAsString(), null, 0);
        JsonArray data = new JsonArray();
        data.add(photo(store, photo, call.userId));
        return success(data);
    }

    /** Stores an uploaded photo of the signed-in user and serves it under its photo_url. */
    public static JsonObject storePhoto(Store store, StubServer.Call call, byte[] image) {
        int photoId = store.nextId();
        String path = "photo/" + photoId + "_1024.jpg";
        store.files.put(path, image);
        // The 500 size, named as the app derives it from the 1024 one.
        store.files.put(path.replace("1024", "500"), image);
        JsonObject photo = new JsonObject();
        photo.addProperty("photo_id", photoId);
        photo.addProperty("photo_url", "https://app.example/PF.Base/file/pic/" + path);
        photo.addProperty("user_id", call.userId);
        photo.addProperty("description", String.valueOf(call.param("val[description]")).trim());
        photo.addProperty("time_stamp", System.currentTimeMillis() / 1000);
        store.photos.put(photoId, photo);
        return photo;
    }

    /** A photo as the viewer sees it: is_liked is true, or null when they don't like it. */
    public static JsonObject photo(Store store, JsonObject photo, int viewer) {
        JsonObject shown = photo.deepCopy();
        if (store.isLiked("photo", photo.get("photo_id").getAsInt(), viewer)) {
            shown.addProperty("is_liked", true);
        } else {
            shown.add("is_liked", JsonNull.INSTANCE);
        }
        return shown;
    }

    /** An event with every key the feed reads; its picture as an absolute URL. */
    public static JsonObject event(JsonObject event) {
        JsonObject shown = event.deepCopy();
        for (String key : new String[]{"rsvp_id", "image_path", "categories", "longitude", "latitude"}) {
            if (!shown.has(key)) {
                shown.add(key, JsonNull.INSTANCE);
            }
        }
        for (String key : new String[]{"location", "description"}) {
            if (!shown.has(key)) {
                shown.addProperty(key, "");
            }
        }
        if (!shown.has("total_comment")) {
            shown.addProperty("total_comment", 0);
        }
        if (!shown.has("snooze_time")) {
            shown.addProperty("snooze_time", 0);
        }
        String image = shown.get("image_path").isJsonNull() ? "null" : shown.get("image_path").getAsString();
        if (!image.equals("null") && !image.startsWith("http")) {
            shown.addProperty("image_path", "https://app.example/PF.Base/file/pic/event/" + image.replace("%s", ""));
        }
        return shown;
    }

    /** POST restful_api/like type_id, item_id / DELETE restful_api/like?type_id=&item_id=: the signed-in user's like. */
    static JsonObject like(Store store, StubServer.Call call, boolean add) {
        String typeId = call.param("type_id");
        int itemId = call.intParam("item_id", 0);
        if (call.userId == 0) {
            return failed("Please sign in", new JsonObject());
        }
        if (typeId == null || itemId == 0) {
            return failed("Nothing to like", new JsonObject());
        }
        Set<Integer> users = store.likes.computeIfAbsent(typeId + ":" + itemId, key -> new HashSet<>());
        if (add ? !users.add(call.userId) : !users.remove(call.userId)) {
            return failed(add ? "You already like this" : "You don't like this", new JsonObject());
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_like", users.size());
        return success(data);
    }

    /** POST restful_api/comment val[type], val[item_id], val[text]: a comment of the signed-in user. */
    static JsonObject comment(Store store, StubServer.Call call) {
        String text = String.valueOf(call.param("val[text]")).trim();
        if (call.userId == 0) {
            return failed("Please sign in", new JsonObject());
        }
        if (call.param("val[text]") == null || text.isEmpty()) {
            return failed("Your comment is empty", new JsonObject());
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", store.nextId());
        comment.addProperty("type_id", call.param("val[type]"));
        comment.addProperty("item_id", call.intParam("val[item_id]", 0));
        comment.addProperty("user_id", call.userId);
        comment.addProperty("text", text);
        comment.addProperty("time_stamp", System.currentTimeMillis() / 1000);
        store.comments.computeIfAbsent(call.param("val[type]") + ":" + call.intParam("val[item_id]", 0), key -> new ArrayList<>()).add(comment);
        return success(comment);
    }

    /** POST phpfoxer/block/{userId}/{blockedUserId}: the blocked user's items leave the user's feed. */
    static JsonObject block(Store store, int userId, int blockedId) {
        JsonObject blocked = store.publicUser(blockedId);
        if (store.publicUser(userId) == null || blocked == null) {
            return failed("No such user", new JsonObject());
        }
        if (userId == blockedId) {
            return failed("You cannot block yourself", new JsonObject());
        }
        if (!BLOCKS.computeIfAbsent(userId, key -> new HashSet<>()).add(blockedId)) {
            return failed(blocked.get("full_name").getAsString() + " is already blocked", new JsonObject());
        }
        return withMessage(blocked.get("full_name").getAsString() + " has been blocked");
    }

    /** POST phpfoxer/report/{userId}/{feedId}: records the report for the site's staff. */
    static JsonObject report(Store store, int userId, int feedId) {
        boolean known = false;
        for (JsonObject item : store.feed) {
            known |= item.get("feed_id").getAsInt() == feedId;
        }
        if (store.publicUser(userId) == null || !known) {
            return failed("No such post", new JsonObject());
        }
        if (!REPORTS.computeIfAbsent(feedId, key -> new HashSet<>()).add(userId)) {
            return failed("You have already reported this post", new JsonObject());
        }
        return withMessage("Thank you, the post has been reported");
    }

    private static JsonObject withMessage(String message) {
        JsonObject answer = success(new JsonObject());
        answer.getAsJsonArray("messages").add(message);
        return answer;
    }
}
