package com.brarezo.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.common.Helper;
import com.brarezo.app.fragment.FragmentEvents;
import com.brarezo.app.fragment.FragmentProfileEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EventPageTest extends AppTestCase {

    /** An event of the owner's in the stand-in, running from an hour ago for a day. */
    private static int newEvent(int owner, String title) {
        synchronized (stub.store) {
            int id = stub.store.nextId();
            long now = System.currentTimeMillis() / 1000;
            JsonObject event = new JsonObject();
            event.addProperty("event_id", id);
            event.addProperty("user_id", owner);
            event.addProperty("title", title);
            event.addProperty("location", "Hall " + id);
            event.add("image_path", JsonNull.INSTANCE);
            event.add("categories", JsonParser.parseString("[[\"Music\",\"1\"]]"));
            event.addProperty("description", "About " + title);
            event.addProperty("start_time", now - 3600);
            event.addProperty("end_time", now + 86400);
            event.addProperty("longitude", 2.35);
            event.addProperty("latitude", 48.85);
            event.addProperty("snooze_time", 0);
            stub.store.events.put(id, event);
            return id;
        }
    }

    /** Opens the event page as the events list does, and waits until it has loaded. */
    private static FragmentProfileEvent open(MainActivity main, int eventId, boolean flag, String backStack) throws Exception {
        Bundle args = new Bundle();
        args.putInt("eventId", eventId);
        if (flag) {
            args.putBoolean("flag", true);
        }
        FragmentProfileEvent page = new FragmentProfileEvent();
        page.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).addToBackStack(backStack).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> page.getView().findViewById(R.id.progress_bar_eve_profile).getVisibility() != View.VISIBLE
                && page.getView().findViewById(R.id.eve_prof_load_layout).getVisibility() == View.GONE);
        return page;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(Fragment fragment, int id) {
        RecyclerView list = fragment.getView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void openShowsTheEvent() throws Exception {
        int eventId = newEvent(2, "Open air 1");
        MainActivity main = startSignedIn("ann@example.com", "secret1");
        FragmentProfileEvent page = open(main, eventId, false, FragmentEvents.class.getName());
        assertEquals("Open air 1", text(page, R.id.evp_title));
        assertEquals("Music", text(page, R.id.evp_name_categories));
        assertEquals(Helper.eventDateProfile(stub.store.events.get(eventId).get("start_time").getAsLong()), text(page, R.id.evp_date_time));
        assertEquals("Bob Sample", text(page, R.id.user_name_event));
        assertEquals("Hall " + eventId, text(page, R.id.evp_location));
        assertEquals("About Open air 1", text(page, R.id.evp_description));
        assertEquals("0", text(page, R.id.evp_amount_comment));
        assertEquals("RSVP", text(page, R.id.evp_text_field_button));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layout_not_have_photo).getVisibility());
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.profile_eve_add_time_snooze).getVisibility());
    }
}
