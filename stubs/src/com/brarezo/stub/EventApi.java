/*
 * Part of the stand-in server (see StubServer): the events list and event creation. Events live in
 * store.events (id -> the event as the app reads it, times in UNIX seconds), where the feed and the
 * event page read them too.
 */
package com.brarezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.brarezo.stub.StubServer.failed;
import static com.brarezo.stub.StubServer.success;

public class EventApi {
    public static final int PAGE = 10;

    static void register(StubServer server) {
        Store store = server.store;
        server.route("GET", "restful_api/event", call -> {
            String when = String.valueOf(call.param("when"));
            if (!when.matches("all-time|upcoming|ongoing")) {
                return failed("Unknown filter: " + when, new JsonArray());
            }
            long now = System.currentTimeMillis() / 1000;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject event : store.events.values()) {
                long start = event.get("start_time").getAsLong();
                long end = event.get("end_time").getAsLong();
                if (when.equals("all-time") || when.equals("upcoming") && start > now
                        || when.equals("ongoing") && start <= now && now < end) {
                    found.add(event);
                }
            }
            // Newest first with sort=latest, else the soonest start first.
            found.sort("latest".equals(call.param("sort"))
                    ? Comparator.comparingInt((JsonObject e) -> -e.get("event_id").getAsInt())
                    : Comparator.comparingLong((JsonObject e) -> e.get("start_time").getAsLong()));
            int from = (Math.max(call.intParam("page", 1), 1) - 1) * PAGE;
            JsonArray data = new JsonArray();
            for (int i = from; i < Math.min(from + PAGE, found.size()); i++) {
                data.add(EventPageApi.eventJson(store, found.get(i).get("event_id").getAsInt(), call.userId));
            }
            return success(data);
        });
        server.route("POST", "restful_api/event", call -> {
            String title = String.valueOf(call.param("val[title]")).trim();
            String location = String.valueOf(call.param("val[location]")).trim();
            if (!store.users.containsKey(call.userId)) {
                return failed("Sign in to create an event", new JsonObject());
            }
            if (title.isEmpty() || location.isEmpty() || call.intParam("val[category]", 0) < 1) {
                return failed("Provide a category and a location", new JsonObject());
            }
            long start = seconds(call, "start");
            long end = seconds(call, "end");
            if (end < start) {
                return failed("The event can't end before it starts", new JsonObject());
            }
            JsonObject event = newEvent(store, call.userId, title, call.intParam("val[category]", 0), location, start, end,
                    call.intParam("val[privacy]", 0), String.valueOf(call.param("val[privacy_comment]")));
            // The new event goes on its owner's feed.
            FeedApi.newFeedItem(store, call.userId, "event", event.get("event_id").getAsInt(), "created an event", "", null, 0);
            return success(event.deepCopy());
        });
        server.route("POST", "phpfoxer/eventlocation", call -> {
            JsonObject event = ownEvent(store, call);
            if (event == null) {
                return failed("No such event of yours", new JsonObject());
            }
            double latitude = Double.parseDouble(call.param("latitude"));
            double longitude = Double.parseDouble(call.param("longitude"));
            event.addProperty("latitude", latitude);
            event.addProperty("longitude", longitude);
            event.addProperty("lat", latitude);
            event.addProperty("lng", longitude);
            return success(event.deepCopy());
        });
    }

    /** The event named by event_id, if the caller owns it. */
    private static JsonObject ownEvent(Store store, StubServer.Call call) {
        JsonObject event = store.events.get(call.intParam("event_id", 0));
        return event != null && event.get("user_id").getAsInt() == call.userId ? event : null;
    }

    /** val[{prefix}_year], _month (1-12), _day, _hour, _minute in the server's time zone, as UNIX seconds. */
    private static long seconds(StubServer.Call call, String prefix) {
        return LocalDateTime.of(call.intParam("val[" + prefix + "_year]", 0), call.intParam("val[" + prefix + "_month]", 0),
                call.intParam("val[" + prefix + "_day]", 0), call.intParam("val[" + prefix + "_hour]", 0),
                call.intParam("val[" + prefix + "_minute]", 0)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * Stores a new event of the user and gives it, with every key its readers need. The app sends
     * the category's name as the title, so the category is [[title, id]].
     */
    public static JsonObject newEvent(Store store, int userId, String title, int categoryId, String location,
                                      long startTime, long endTime, int privacy, String privacyComment) {
        JsonObject event = new JsonObject();
        int eventId = store.nextId();
        event.addProperty("event_id", eventId);
        event.add("rsvp_id", JsonNull.INSTANCE);
        event.addProperty("user_id", userId);
        event.addProperty("title", title);
        event.addProperty("location", location);
        event.add("image_path", JsonNull.INSTANCE);
        JsonArray category = new JsonArray();
        category.add(title);
        category.add(categoryId);
        JsonArray categories = new JsonArray();
        categories.add(category);
        event.add("categories", categories);
        event.add("description", JsonNull.INSTANCE);
        event.addProperty("total_comment", 0);
        event.addProperty("start_time", startTime);
        event.addProperty("end_time", endTime);
        event.addProperty("event_date", startTime);
        event.addProperty("time_stamp", System.currentTimeMillis() / 1000);
        event.addProperty("snooze_time", 0);
        for (String key : new String[]{"latitude", "longitude", "lat", "lng"}) {
            event.add(key, JsonNull.INSTANCE);
        }
        event.addProperty("privacy", privacy);
        event.addProperty("privacy_comment", privacyComment);
        store.events.put(eventId, event);
        return event;
    }
}
