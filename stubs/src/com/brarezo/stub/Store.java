/*
 * Part of the stand-in server (see StubServer): everything it keeps, in memory. Users and tokens
 * live here; each area of the app keeps its own data beside them.
 */
package com.brarezo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    /** A user counts as online for this long after their last call. */
    public static final long ONLINE_MILLIS = 15 * 60 * 1000;

    public final JsonObject seed;
    /** Users by id, each with its password under "password", which no answer shows. */
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Long> lastSeen = new HashMap<>();
    /** Stored files (pictures) by their path under PF.Base/file/pic/. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Every feed item, oldest first: statuses, photos, events, shared events, event comments. */
    public final List<JsonObject> feed = new ArrayList<>();
    public final Map<Integer, JsonObject> photos = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> events = new LinkedHashMap<>();
    /** Who likes what, by "type_id:item_id". */
    public final Map<String, Set<Integer>> likes = new HashMap<>();
    /** Comments, oldest first, by "type_id:item_id". */
    public final Map<String, List<JsonObject>> comments = new HashMap<>();
    private int lastId = 1000;

    public Store(JsonObject seed) {
        this.seed = seed;
        if (seed.has("users")) {
            for (JsonElement user : seed.getAsJsonArray("users")) {
                JsonObject copy = user.getAsJsonObject().deepCopy();
                users.put(copy.get("user_id").getAsInt(), copy);
            }
        }
    }

    public boolean isLiked(String typeId, int itemId, int userId) {
        Set<Integer> users = likes.get(typeId + ":" + itemId);
        return users != null && users.contains(userId);
    }

    /** A new id, unique across everything the server stores. */
    public int nextId() {
        return ++lastId;
    }

    public String issueToken(int userId) {
        String token = userId + "-" + UUID.randomUUID();
        tokens.put(token, userId);
        return token;
    }

    public int userOfToken(String token) {
        Integer userId = tokens.get(token);
        return userId == null ? 0 : userId;
    }

    public void seen(int userId) {
        if (users.containsKey(userId)) {
            lastSeen.put(userId, System.currentTimeMillis());
        }
    }

    public boolean isOnline(int userId) {
        Long seen = lastSeen.get(userId);
        return seen != null && System.currentTimeMillis() - seen < ONLINE_MILLIS;
    }

    public JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** What the server shows of a user. */
    public JsonObject publicUser(int userId) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return null;
        }
        JsonObject shown = user.deepCopy();
        shown.remove("password");
        return shown;
    }
}
