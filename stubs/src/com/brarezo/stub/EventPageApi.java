/*
 * Part of the stand-in server (see StubServer): the event page: RSVP, snooze, finish, share, and the event's own feed.
 * An event's feed items (its comments and photos) sit in store.feed marked with "module": "event" and
 * "module_item_id": the event id; they belong to the event's feed, not the activity feed. Each event keeps its RSVPs by user id under "rsvps".
 */
package com.brarezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;

import static com.brarezo.stub.StubServer.failed;
import static com.brarezo.stub.StubServer.success;

public class EventPageApi {
    static void register(StubServer server) {
        Store store = server.store;
        server.route("GET", "restful_api/event/(\\d+)", call -> event(store, call));
        server.route("GET", "restful_api/feed", call -> eventFeed(store, call));
        server.route("POST", "restful_api/feed", call -> eventComment(store, call));
        server.route("POST", "restful_api/photo", call -> eventPhoto(store, call));
        server.route("PUT", "restful_api/event/(\\d+)/rsvp", call -> rsvp(store, call));
        server.route("POST", "phpfoxer/eventsnoozetime", call -> snooze(store, call));
        server.route("POST", "phpfoxer/eventendtime", call -> finish(store, call));
        server.route("POST", "restful_api/feed/share", call -> share(store, call));
    }

    /** Whether the seed's "friendships" pairs hold a and b. */
    public static boolean isFriend(Store store, int a, int b) {
        if (!store.seed.has("friendships")) {
            return false;
        }
        for (JsonElement pair : store.seed.getAsJsonArray("friendships")) {
            int x = pair.getAsJsonArray().get(0).getAsInt();
            int y = pair.getAsJsonArray().get(1).getAsInt();
            if ((x == a && y == b) || (x == b && y == a)) {
                return true;
            }
        }
        return false;
    }

    /** The event as the event page reads it, with the asking user's RSVP and its comment count. */
    public static JsonObject eventJson(Store store, int eventId, int userId) {
        JsonObject stored = store.events.get(eventId);
        if (stored == null) {
            return null;
        }
        JsonObject event = FeedApi.event(stored);
        JsonObject rsvps = event.has("rsvps") ? event.remove("rsvps").getAsJsonObject() : new JsonObject();
        event.add("rsvp_id", rsvps.has(String.valueOf(userId)) ? rsvps.get(String.valueOf(userId)) : JsonNull.INSTANCE);
        event.addProperty("total_comment", eventFeedItems(store, eventId).size());
        return event;
    }

    public static Object event(Store store, StubServer.Call call) {
        JsonObject event = eventJson(store, call.group(1), call.userId);
        return event == null ? failed("No such event", new JsonObject()) : success(event);
    }

    /** The event's feed items, newest first. */
    public static JsonArray eventFeedItems(Store store, int eventId) {
        JsonArray items = new JsonArray();
        for (int i = store.feed.size() - 1; i >= 0; i--) {
            JsonObject item = store.feed.get(i);
            if (item.has("module") && "event".equals(item.get("module").getAsString())
                    && item.get("module_item_id").getAsInt() == eventId) {
                items.add(item);
            }
        }
        return items;
    }

    /** GET restful_api/feed?module=event&item_id=: the event's comments and photos, up to limit. */
    public static Object eventFeed(Store store, StubServer.Call call) {
        if (!"event".equals(call.param("module"))) {
            return null;
        }
        int eventId = call.intParam("item_id", 0);
        if (!store.events.containsKey(eventId)) {
            return failed("No such event", new JsonArray());
        }
        JsonArray items = eventFeedItems(store, eventId);
        JsonArray page = new JsonArray();
        int limit = call.intParam("limit", items.size());
        for (int i = 0; i < items.size() && i < limit; i++) {
            page.add(items.get(i));
        }
        return success(page);
    }

    private static JsonObject addEventFeedItem(Store store, int eventId, int userId, String typeId, int itemId, String status) {
        JsonObject item = FeedApi.newFeedItem(store, userId, typeId, itemId, "", status, null, 0);
        item.addProperty("feed_is_liked", false);
        item.addProperty("module", "event");
        item.addProperty("module_item_id", eventId);
        return item;
    }

    /** POST restful_api/feed?module=event&item_id=: a comment on the event. */
    public static Object eventComment(Store store, StubServer.Call call) {
        if (!"event".equals(call.param("module"))) {
            return null;
        }
        int eventId = call.intParam("item_id", 0);
        String text = String.valueOf(call.param("val[user_status]")).trim();
        if (!store.events.containsKey(eventId)) {
            return failed("No such event", new JsonObject());
        }
        if (call.param("val[user_status]") == null || text.isEmpty()) {
            return failed("Add some text to your comment.", new JsonObject());
        }
        return success(addEventFeedItem(store, eventId, call.userId, "event_comment", 0, text));
    }

    /** POST restful_api/photo with val[module_id]=event and val[item_id]: a photo on the event's feed. */
    public static Object eventPhoto(Store store, StubServer.Call call) {
        if (!"event".equals(call.param("val[module_id]"))) {
            return null;
        }
        int eventId = call.intParam("val[item_id]", 0);
        byte[] image = call.files.get("image[0]");
        if (!store.events.containsKey(eventId)) {
            return failed("No such event", new JsonArray());
        }
        if (image == null || image.length == 0) {
            return failed("Please choose a photo to upload", new JsonArray());
        }
        JsonObject photo = FeedApi.storePhoto(store, call, image);
        addEventFeedItem(store, eventId, call.userId, "photo", photo.get("photo_id").getAsInt(), photo.get("description").getAsString());
        JsonArray data = new JsonArray();
        data.add(FeedApi.photo(store, photo, call.userId));
        return success(data);
    }

    /** PUT restful_api/event/{id}/rsvp?rsvp=1|2|3: attending, maybe, not attending. */
    public static Object rsvp(Store store, StubServer.Call call) {
        JsonObject event = store.events.get(call.group(1));
        int rsvp = call.intParam("rsvp", 0);
        if (event == null) {
            return failed("No such event", new JsonObject());
        }
        if (rsvp < 1 || rsvp > 3) {
            return failed("Choose attending, maybe attending or not attending", new JsonObject());
        }
        if (!event.has("rsvps")) {
            event.add("rsvps", new JsonObject());
        }
        event.getAsJsonObject("rsvps").addProperty(String.valueOf(call.userId), rsvp);
        return success(eventJson(store, call.group(1), call.userId));
    }

    /** The event its owner or a friend of the owner may change, or null. */
    private static JsonObject ownEvent(Store store, StubServer.Call call) {
        JsonObject event = store.events.get(call.intParam("event_id", 0));
        if (event == null) {
            return null;
        }
        int owner = event.get("user_id").getAsInt();
        return owner == call.userId || isFriend(store, owner, call.userId) ? event : null;
    }

    /** POST phpfoxer/eventsnoozetime?event_id=&snooze_time=30 (minutes) or 1..5 (hours). */
    public static Object snooze(Store store, StubServer.Call call) {
        JsonObject event = ownEvent(store, call);
        int snooze = call.intParam("snooze_time", 0);
        if (event == null) {
            return failed("Only the owner or a friend can snooze this event", new JsonObject());
        }
        if (snooze != 30 && (snooze < 1 || snooze > 5)) {
            return failed("Choose 30 minutes or 1 to 5 hours", new JsonObject());
        }
        event.addProperty("snooze_time", snooze);
        JsonObject answer = eventJson(store, event.get("event_id").getAsInt(), call.userId);
        answer.add("lng", answer.get("longitude"));
        answer.add("lat", answer.get("latitude"));
        return success(answer);
    }

    /**
     * POST phpfoxer/eventendtime?event_id=&end_hour=&end_minute=&end_day=&end_month=&end_year= (local time):
     * the app sends the event's end; finishing ends the event now if that end is still to come.
     */
    public static Object finish(Store store, StubServer.Call call) {
        JsonObject event = ownEvent(store, call);
        if (event == null) {
            return failed("Only the owner or a friend can finish this event", new JsonObject());
        }
        LocalDateTime end;
        try {
            end = LocalDateTime.of(call.intParam("end_year", -1), call.intParam("end_month", -1), call.intParam("end_day", -1),
                    call.intParam("end_hour", -1), call.intParam("end_minute", -1));
        } catch (RuntimeException e) {
            return failed("Not a valid end time", new JsonObject());
        }
        long endTime = end.atZone(ZoneId.systemDefault()).toEpochSecond();
        if (endTime < event.get("start_time").getAsLong()) {
            return failed("The event can't end before it starts", new JsonObject());
        }
        event.addProperty("end_time", Math.min(endTime, System.currentTimeMillis() / 1000));
        return success(eventJson(store, event.get("event_id").getAsInt(), call.userId));
    }

    /** POST restful_api/feed/share module_id=event item_id=: the event shared on the user's feed. */
    public static Object share(Store store, StubServer.Call call) {
        int eventId = call.intParam("item_id", 0);
        if (!"event".equals(call.param("module_id")) || !store.events.containsKey(eventId)) {
            return failed("No such event", new JsonObject());
        }
        JsonObject item = FeedApi.newFeedItem(store, call.userId, "user_status", 0, "shared an event", "", "event", eventId);
        item.addProperty("feed_is_liked", false);
        return success(item);
    }
}
