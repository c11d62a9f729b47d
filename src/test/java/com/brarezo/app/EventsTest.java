/*
 * Robolectric tests of the events screens: paging, refresh and the empty view of the list, its
 * time filters, event creation with a picked location, naming a place on the map, and going back
 * from creation. Each test seeds the shared stub.store under its lock, starts the main activity
 * signed in, and reaches screens through the drawer and the action bar's menu. It then passes
 * conditions to waitFor until the app's answers show. Rows are read by binding the adapter into a
 * fresh holder, so the text of rows off screen can be read too. Tests that clear the store's
 * events copy them first and put them back in a finally block, so the store looks the same to
 * later tests.
 */
package com.brarezo.app;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Instrumentation;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.activity.MapsActivity;
import com.brarezo.app.fragment.FragmentCreateEvent;
import com.brarezo.app.fragment.FragmentEvents;
import com.brarezo.app.fragment.FragmentProfileEvent;
import com.brarezo.stub.EventApi;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends AppTestCase {

    /** The device's geocoder: names every place with the address set here. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Read on every geocoder call, so a test sets it before the app looks up a place; it keeps
         * its value after the test.
         */
        static String addressLine;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Whatever the coordinates and the max, each lookup answers with one address whose
            // only line is addressLine.
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, addressLine);
            return Collections.singletonList(address);
        }
    }

    /**
     * Epoch seconds, the unit of the stored start and end times; for example 1,700,000,000,123 ms
     * gives 1,700,000,000.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The insert holds the store's lock, the same lock every test here takes before it changes the
     * store. Every argument but the owner, title and times is fixed.
     */
    private static void addEvent(int userId, String title, long start, long end) {
        synchronized (stub.store) {
            EventApi.newEvent(stub.store, userId, title, 1, "Town hall", start, end, 0, "Everyone");
        }
    }

    private static Fragment shown(MainActivity main) {
        // Null when the container holds no fragment yet.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Drawer item Events, as a tap on it; waits for the first answer. */
    private static FragmentEvents openEvents(MainActivity main) throws Exception {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_events, 0);
        // Both checks are needed: the fragment alone appears before its first request has
        // answered, and only the hidden progress bar shows the first page is in.
        waitFor(() -> shown(main) instanceof FragmentEvents
                && shown(main).getView().findViewById(R.id.event_progressBar).getVisibility() != View.VISIBLE);
        return (FragmentEvents) shown(main);
    }

    /** A tap on an item of the action bar's menu. */
    private static void tapMenu(MainActivity main, int id) throws Exception {
        // The action bar's menu may be filled after the fragment shows, so the item is waited for
        // before it is tapped.
        Toolbar bar = (Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar);
        waitFor(() -> bar.getMenu().findItem(id) != null);
        bar.getMenu().performIdentifierAction(id, 0);
    }

    /** A view's text in the row at a position, as the list's adapter binds it. */
    @SuppressWarnings("unchecked")
    private static String row(RecyclerView list, int position, int viewId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A new holder of the position's view type is bound directly, so rows beyond the screen
        // can be read; the position must be below getItemCount.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Goes through every adapter position in order, so the titles come out in the order the
        // list shows them.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(row(list, i, R.id.event_title));
        }
        return titles;
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling alone does not move the list here; an exact 480 by 800 measure and layout pass
        // applies the position, so rows near the end come into view and the next page can be asked
        // for.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Pulls the list down, as a user does, and waits for the answer. */
    private static void pullToRefresh(FragmentEvents events) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) events.getView().findViewById(R.id.swipe_fragment_events);
        // Turned on before onRefresh so the wait below has something to wait for; if it were
        // already off, the wait would pass before the answer came.
        swipe.setRefreshing(true);
        events.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** The server's other events are put aside, so that "no events" holds, and come back after. */
    @Test
    public void listPagesRefreshesAndShowsEmptyView() throws Exception {
        Map<Integer, JsonObject> others;
        synchronized (stub.store) {
            // A LinkedHashMap copy keeps the events' order, so putAll in the finally block
            // restores them as they were.
            others = new LinkedHashMap<>(stub.store.events);
            stub.store.events.clear();
        }
        try {
            // Event i starts i hours ahead and lasts 30 minutes, so event 20 starts latest and
            // event 1 soonest.
            for (int i = 1; i <= 20; i++) {
                addEvent(2, "Paged event " + i, now() + i * 3600, now() + i * 3600 + 1800);
            }
            MainActivity main = startSignedIn("ann@example.com", "secret1");
            FragmentEvents events = openEvents(main);
            RecyclerView list = (RecyclerView) events.getView().findViewById(R.id.event_recyclerview_list);
            View empty = events.getView().findViewById(R.id.layout_event_list_null);
            // A page holds ten events: the first shows events 20 down to 11, latest start first.
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            assertEquals("Paged event 20", row(list, 0, R.id.event_title));
            // The row shows the full name of owner 2, looked up in the store's users.
            assertEquals("Bob Sample", row(list, 0, R.id.event_user_fullname));

            // Scrolling to the last row is what asks for the next page.
            scrollTo(list, list.getAdapter().getItemCount() - 1);
            // Waiting on the count alone is not enough: the row at 19 must also have view type 0,
            // the type of the first page's event rows, not the loading row.
            waitFor(() -> list.getAdapter().getItemCount() == 20 && list.getAdapter().getItemViewType(19) == 0);
            assertEquals("Paged event 1", row(list, 19, R.id.event_title));
            // The third page is empty: the loading row goes and the list stays as it was.
            scrollTo(list, list.getAdapter().getItemCount() - 1);
            waitFor(() -> list.getAdapter().getItemCount() == 20 && list.getAdapter().getItemViewType(19) == 0);
            // Away from the app and back: page 1 again, in place of the list.
            scrollTo(list, 0);
            // Stop, restart and start are what the device calls when the user leaves the app and
            // comes back.
            Instrumentation device = InstrumentationRegistry.getInstrumentation();
            device.callActivityOnStop(main);
            device.callActivityOnRestart(main);
            device.callActivityOnStart(main);
            // After the restart the list holds only page 1 again: ten rows, the last being event
            // 11.
            waitFor(() -> list.getAdapter().getItemCount() == 10 && "Paged event 11".equals(row(list, 9, R.id.event_title)));

            // With no events at all, the refresh must bring up the empty view.
            synchronized (stub.store) {
                stub.store.events.clear();
            }
            pullToRefresh(events);
            assertEquals(View.VISIBLE, empty.getVisibility());
            addEvent(3, "Fresh event", now() + 600, now() + 1200);
            pullToRefresh(events);
            // One event is enough to hide the empty view again.
            assertEquals(View.INVISIBLE, empty.getVisibility());
            assertEquals("[Fresh event]", titles(list).toString());
            assertEquals("Cara Demo", row(list, 0, R.id.event_user_fullname));

            // An owner with a two-letter user name, and one the server no longer knows: the list still shows.
            synchronized (stub.store) {
                // The owner's user name is cut to two letters; the row must still show the full
                // name.
                stub.store.users.get(3).addProperty("user_name", "cd");
            }
            // User 999 is not in the store, so this event has no owner the server knows.
            addEvent(999, "Orphan event", now() + 900, now() + 1500);
            pullToRefresh(events);
            // The orphan starts 900 s ahead and the fresh event 600 s ahead, so the orphan comes
            // first.
            assertEquals("[Orphan event, Fresh event]", titles(list).toString());
            assertEquals("Cara Demo", row(list, 1, R.id.event_user_fullname));
        } finally {
            synchronized (stub.store) {
                // Puts back the user name and the events that were set aside, even when an
                // assertion failed.
                stub.store.users.get(3).addProperty("user_name", "carademo");
                stub.store.events.clear();
                stub.store.events.putAll(others);
            }
        }
    }

    /** Each filter of the menu shows the events that the server puts in it, newest first. */
    @Test
    public void filterUpcomingOngoingAllTime() throws Exception {
        String[] names = {"Filter past", "Filter ongoing 1", "Filter ongoing 2", "Filter upcoming 1", "Filter upcoming 2"};
        // Offsets from now in seconds. The first event ends an hour ago, so it is past. Every
        // other event ends three hours ahead: the second and third started two and one hours ago,
        // so they are ongoing, and the last two start one and two hours ahead.
        long[] starts = {-7200, -7200, -3600, 3600, 7200};
        for (int i = 0; i < names.length; i++) {
            addEvent(3, names[i], now() + starts[i], now() + (i == 0 ? -3600 : 10800));
        }
        MainActivity main = startSignedIn("bob@example.com", "secret2");
        FragmentEvents events = openEvents(main);
        RecyclerView list = (RecyclerView) events.getView().findViewById(R.id.event_recyclerview_list);
        // Indexed by the filter dialog's item: 0 ongoing, 1 all time, 2 upcoming, each newest
        // start first.
        String[] expected = {"[Filter upcoming 2, Filter upcoming 1]",
                "[Filter upcoming 2, Filter upcoming 1, Filter ongoing 2, Filter ongoing 1, Filter past]",
                "[Filter ongoing 2, Filter ongoing 1]"};
        // Starting from upcoming (2) means every step switches to a different filter.
        for (int filter : new int[]{2, 1, 0}) {
            tapMenu(main, R.id.action_filter);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(filter);
            waitFor(() -> list.getVisibility() == View.VISIBLE);
            List<String> titles = titles(list);
            // The store also holds other tests' events; retainAll drops them and keeps the order
            // of the list.
            titles.retainAll(Arrays.asList(names));
            assertEquals(expected[filter], titles.toString());
        }
    }

    private static FragmentCreateEvent openCreate(MainActivity main) throws Exception {
        // Creation is reached from the events list's add item, so the list is opened first.
        openEvents(main);
        tapMenu(main, R.id.action_add);
        waitFor(() -> shown(main) instanceof FragmentCreateEvent);
        return (FragmentCreateEvent) shown(main);
    }

    private static void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** The dialog's OK, whose listener runs from the main looper. */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's listener is posted to the main looper, so idling it runs the listener
        // before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a date and a time through their pickers. */
    private static void pick(Fragment create, int dateId, int timeId, LocalDateTime at) {
        tap(create, dateId);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from 0, so March, month 3, is passed as 2.
        date.updateDate(at.getYear(), at.getMonthValue() - 1, at.getDayOfMonth());
        ok(date);
        tap(create, timeId);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.getHour(), at.getMinute());
        ok(time);
    }

    /** Taps a control that lists choices, then the choice at the index. */
    private static void choose(Fragment fragment, int id, int index) {
        tap(fragment, id);
        // Picks by position in the dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Category, location, times, privacy, user end with a snooze, submit. */
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void createEvent() throws Exception {
        MainActivity main = startSignedIn("ann@example.com", "secret1");
        FragmentCreateEvent create = openCreate(main);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);

        // With the GPS off, the location offers the location settings.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider off, the location control shows a dialog instead of opening the
        // map.
        tap(create, R.id.create_eve_location);
        assertEquals("Please Turn ON your GPS Connection", waitForDialogMessage());
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        // OK on that dialog starts the system's location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.5);
        here.setLongitude(2.25);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PlaceGeocoder.addressLine = "12 Create Street";
        // With GPS on, a last known fix at 48.5, 2.25, an address line set and the permission
        // granted, the tap opens the map activity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(create, R.id.create_eve_location);
        Intent toMaps = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MapsActivity.class.getName(), toMaps.getComponent().getClassName());
        // The map activity is built from the very intent the app started, so it gets the same
        // extras.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, toMaps).setup().get();
        assertEquals("12 Create Street", ((TextView) maps.findViewById(R.id.maps_location_name)).getText().toString());
        maps.findViewById(R.id.maps_confirm).performClick();
        // Hands the map's result back to the main activity, as the system would on return.
        shadowOf(main).receiveResult(toMaps, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());

        tap(create, R.id.create_eve_category);
        // The category list is filled after the tap, so it waits until the list has more than five
        // rows before tapping the sixth.
        waitFor(() -> main.findViewById(R.id.list_categories) != null && ((ListView) main.findViewById(R.id.list_categories)).getChildCount() > 5);
        ((ListView) main.findViewById(R.id.list_categories)).getChildAt(5).performClick();
        waitFor(() -> shown(main) == create);
        assertEquals("Career", ((TextView) create.getView().findViewById(R.id.create_eve_value_category)).getText().toString());

        // Three days ahead at 09:30, cut to whole minutes, since the pickers hold no seconds; the
        // end is 17:45 the same day.
        LocalDateTime start = LocalDateTime.now().plusDays(3).withHour(9).withMinute(30).truncatedTo(ChronoUnit.MINUTES);
        LocalDateTime end = start.withHour(17).withMinute(45);
        pick(create, R.id.create_eve_start_date, R.id.create_eve_start_time, start);

        // An end before the start: the server refuses, nothing is stored, and the submit works again.
        int before = stub.store.events.size();
        tap(create, R.id.action_add_text);
        waitFor(() -> "The event can't end before it starts".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, stub.store.events.size());

        pick(create, R.id.create_eve_end_date, R.id.create_eve_end_time, end);
        // Privacy item 1, share item 3, the check mark and snooze item 2 are each sent as the
        // event's fields below.
        choose(create, R.id.create_eve_privacy_btn, 1);
        choose(create, R.id.create_eve_share_privacy_btn, 3);
        tap(create, R.id.create_eve_button_user_check_mark);
        choose(create, R.id.create_eve_value_snooze, 2);

        tap(create, R.id.action_add_text);
        // A stored event opens its profile, whose eventId argument is the store's key.
        waitFor(() -> shown(main) instanceof FragmentProfileEvent);
        int eventId = shown(main).getArguments().getInt("eventId");
        JsonObject event = stub.store.events.get(eventId);
        assertEquals(1, event.get("user_id").getAsInt());
        // The stored title is the category's name, as no title was typed.
        assertEquals("Career", event.get("title").getAsString());
        assertEquals(6, event.getAsJsonArray("categories").get(0).getAsJsonArray().get(1).getAsInt());
        assertEquals("12 Create Street", event.get("location").getAsString());
        // Picker values count as local time, so the expected epoch seconds use the system's zone.
        assertEquals(start.atZone(ZoneId.systemDefault()).toEpochSecond(), event.get("start_time").getAsLong());
        assertEquals(end.atZone(ZoneId.systemDefault()).toEpochSecond(), event.get("end_time").getAsLong());
        assertEquals(1, event.get("privacy").getAsInt());
        assertEquals("Only Me", event.get("privacy_comment").getAsString());
        assertEquals(48.5, event.get("latitude").getAsDouble(), 1e-9);
        assertEquals(2.25, event.get("longitude").getAsDouble(), 1e-9);
        assertEquals(2, event.get("snooze_time").getAsInt());
    }

    /** An event's location where the geocoder finds no address (Robolectric's own finds none): the coordinates name it. */
    @Test
    public void locationWithoutAddress() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.5);
        here.setLongitude(2.25);
        // No shadow is installed in this test, so the app's lookup returns no address.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // With no address the place is named by its latitude and longitude joined by a comma.
        assertEquals("48.5, 2.25", ((TextView) maps.findViewById(R.id.maps_location_name)).getText().toString());
    }

    /** The back control of creation leads back to the events list. */
    @Test
    public void backFromCreationToTheList() throws Exception {
        MainActivity main = startSignedIn("cara@example.com", "secret3");
        FragmentCreateEvent create = openCreate(main);
        // The action bar is hidden while creating and shown again on return to the list.
        assertFalse(main.getSupportActionBar().isShowing());
        tap(create, R.id.create_eve_back_button);
        waitFor(() -> shown(main) instanceof FragmentEvents && main.getSupportActionBar().isShowing());
    }
}
