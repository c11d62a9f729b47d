/*
 * Part of the stand-in server (see StubServer): friends, members, a user's feed, About fields and blogs, and the photos.
 * Friendships, About fields and blogs come from the seed file ("friendships", "abouts", "blogs").
 */
package com.brarezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.brarezo.stub.StubServer.failed;
import static com.brarezo.stub.StubServer.success;

public class PeopleApi {
    static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        Store store = server.store;
        // The signed-in user's friends (a row describes the friend), or those of them online now.
        server.route("GET", "restful_api/friend", call -> {
            if (call.userId == 0) {
                return failed("Please sign in", new JsonArray());
            }
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement pair : seedArray(store, "friendships")) {
                int a = pair.getAsJsonArray().get(0).getAsInt();
                int b = pair.getAsJsonArray().get(1).getAsInt();
                int friendId = a == call.userId ? b : b == call.userId ? a : 0;
                JsonObject friend = store.users.get(friendId);
                if (friend == null || ("online".equals(call.param("view")) && !store.isOnline(friendId))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("friend_id", rows.size() + 1);
                row.addProperty("user_id", friendId);
                row.addProperty("friend_user_id", friendId);
                row.add("full_name", friend.get("full_name"));
                row.add("user_name", friend.get("user_name"));
                row.addProperty("is_top_friend", 0);
                rows.add(row);
            }
            return success(page(rows, call));
        });
        // Members, or those whose name holds search[keyword].
        server.route("GET", "restful_api/user", call -> {
            String keyword = call.param("search[keyword]");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject user : store.users.values()) {
                if (keyword == null || user.get("full_name").getAsString().toLowerCase().contains(keyword.trim().toLowerCase())) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"user_id", "full_name", "user_name", "user_image"}) {
                        row.add(key, user.get(key));
                    }
                    rows.add(row);
                }
            }
            return success(page(rows, call));
        });
        // A user's own feed items, newest first.
        server.route("GET", "restful_api/feed/(\\d+)", call -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject item : store.feed) {
                if (item.get("user_id").getAsInt() == call.group(1) && !item.has("module")) {
                    rows.add(0, FeedApi.feedItem(store, item, call.userId));
                }
            }
            return success(page(rows, call));
        });
        server.route("GET", "restful_api/user/(\\d+)/about", call -> {
            JsonElement abouts = store.seed.has("abouts") ? store.seed.getAsJsonObject("abouts").get(call.match.group(1)) : null;
            return success(abouts == null ? new JsonArray() : abouts);
        });
        // A user's blogs, newest first.
        server.route("GET", "restful_api/blog", call -> {
            List<JsonElement> blogs = new ArrayList<>();
            for (JsonElement blog : seedArray(store, "blogs")) {
                if (blog.getAsJsonObject().get("user_id").getAsInt() == call.intParam("user_id", 0)) {
                    blogs.add(0, blog);
                }
            }
            return success(array(blogs));
        });
        // The photos, newest first.
        server.route("GET", "restful_api/photo", call -> {
            List<JsonElement> rows = new ArrayList<>();
            for (Map.Entry<Integer, JsonObject> photo : store.photos.entrySet()) {
                rows.add(0, FeedApi.photo(store, photo.getValue(), call.userId));
            }
            return success(page(rows, call));
        });
    }

    private static JsonArray seedArray(Store store, String key) {
        return store.seed.has(key) ? store.seed.getAsJsonArray(key) : new JsonArray();
    }

    /** The rows of page "page" (from 1), PAGE_SIZE a page. */
    private static JsonArray page(List<JsonElement> rows, StubServer.Call call) {
        int from = (Math.max(call.intParam("page", 1), 1) - 1) * PAGE_SIZE;
        return array(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size())));
    }

    private static JsonArray array(List<JsonElement> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
