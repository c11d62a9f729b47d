/*
 * Tests the event profile page from sign-in onward. Each test puts events, photos and comments
 * straight into the stub server's store, signs in through the splash screen, and opens
 * FragmentProfileEvent in MainActivity's container. It then checks the page's views, the store,
 * toasts, dialogs and the intents the app starts. The stub is started once for the class, so the
 * store keeps what earlier tests added. That is why each test makes its own event under a fresh id
 * and finds its newest rows by feed size or by the largest key. The helpers share the rule that
 * the store is touched only while it is locked.
 */
package com.brarezo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.adapter.CommentsEventAdapter;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.fragment.FragmentActivityFeed;
import com.brarezo.app.fragment.FragmentCommentEvent;
import com.brarezo.app.fragment.FragmentEvents;
import com.brarezo.app.fragment.FragmentProfileEvent;
import com.brarezo.app.fragment.FragmentViewPhotoFullScreen;
import com.brarezo.app.model.Photo;
import com.brarezo.stub.EventPageApi;
import com.brarezo.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Users 1, 2 and 3 are Ann, Bob and Cara, as the sign-ins, user_id checks and names on comment
 * rows show.
 */
public class EventPageTest extends AppTestCase {

    /** An event of the owner's in the stand-in, running from an hour ago for a day. */
    private static int newEvent(int owner, String title) {
        // Holding the store's lock keeps nextId and the put together, as the other helpers do
        // while the app's requests may be served.
        synchronized (stub.store) {
            int id = stub.store.nextId();
            // Times are in seconds. With now = 1000000, start is 996400 and end is 1086400, so the
            // event is already under way.
            long now = System.currentTimeMillis() / 1000;
            // Gson parses leniently, so single-quoted JSON is accepted. The title is pasted in
            // unescaped and must not contain a quote. Location and description are derived from
            // the id and title, which is what openShowsTheEvent checks against.
            stub.store.events.put(id, JsonParser.parseString(String.format("{'event_id':%d,'user_id':%d,'title':'%s','location':'Hall %d',"
                    + "'image_path':null,'categories':[['Music','1']],'description':'About %s','start_time':%d,'end_time':%d,"
                    + "'longitude':2.35,'latitude':48.85,'snooze_time':0}", id, owner, title, id, title, now - 3600, now + 86400)).getAsJsonObject());
            return id;
        }
    }

    /** A photo or comment put on the event's feed by the user, through the stand-in's own handlers. */
    private static void post(int eventId, int userId, String comment) throws Exception {
        // The call is built as if the app had sent it, with the poster's id and the event as both
        // module and item.
        StubServer.Call call = new StubServer.Call();
        call.userId = userId;
        call.params.put("module", "event");
        call.params.put("item_id", String.valueOf(eventId));
        call.params.put("val[module_id]", "event");
        // val[item_id] is read back from item_id, so both params hold the same string.
        call.params.put("val[item_id]", call.param("item_id"));
        call.params.put("val[user_status]", comment);
        // A three-byte file is attached on both paths. A null comment chooses the photo handler
        // instead of the comment handler.
        call.files.put("image[0]", new byte[]{1, 2, 3});
        synchronized (stub.store) {
            if (comment == null) {
                EventPageApi.eventPhoto(stub.store, call);
            } else {
                EventPageApi.eventComment(stub.store, call);
            }
        }
    }

    /**
     * The page counts as loaded once its view exists, its progress bar is no longer visible and
     * its loading layout is GONE. Checking only one of these could pass before the answer is
     * shown.
     */
    private static void loaded(Fragment page) throws Exception {
        waitFor(() -> page.getView() != null && page.getView().findViewById(R.id.progress_bar_eve_profile).getVisibility() != View.VISIBLE
                && page.getView().findViewById(R.id.eve_prof_load_layout).getVisibility() == View.GONE);
    }

    private static void clickItem(int item) {
        // The index is the item's place in the latest alert dialog's list, e.g. 0 for Attending in
        // the RSVP dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Builds the event as the store would send it to the given user, so per-user fields such as
     * rsvp_id reflect that user.
     */
    private static JsonObject serverEvent(int eventId, int userId) {
        synchronized (stub.store) {
            return EventPageApi.eventJson(stub.store, eventId, userId);
        }
    }

    /** Opens the event page as the events list does, and waits until it has loaded. */
    private static FragmentProfileEvent open(MainActivity main, int eventId, boolean flag, String backStack) throws Exception {
        Bundle args = new Bundle();
        args.putInt("eventId", eventId);
        // The flag is put only when asked for, so pages opened with false have no "flag" key at
        // all.
        if (flag) {
            args.putBoolean("flag", true);
        }
        FragmentProfileEvent page = new FragmentProfileEvent();
        page.setArguments(args);
        // The back-stack name is the fragment class that back is expected to return to, as
        // backGoesWhereItCameFrom checks.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).addToBackStack(backStack).commit();
        loaded(page);
        return page;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView creates view holders only during layout, and nothing lays views out here.
     * Without this measure and layout on a 1080 by 1920 area, findViewHolderForAdapterPosition
     * returns null.
     */
    private static RecyclerView laidOut(Fragment fragment, int id) {
        RecyclerView list = fragment.getView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static Fragment shown(MainActivity main) {
        // Pending commits and pops are run first, so the container holds the fragment the last
        // click led to.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void openShowsTheEvent() throws Exception {
        int eventId = newEvent(14, "Open air 1");
        post(eventId, 2, "See you there 1");
        post(eventId, 3, null);
        // rsvps maps user id to RSVP id. Here user 1, Ann, has 2, which the page must show as
        // "Maybe attending".
        stub.store.events.get(eventId).add("rsvps", JsonParser.parseString("{\"1\": 2}"));
        MainActivity main = startSignedIn("ann@example.com", "secret1");
        FragmentProfileEvent page = open(main, eventId, false, FragmentEvents.class.getName());
        assertEquals("Open air 1", text(page, R.id.evp_title));
        assertEquals("Music", text(page, R.id.evp_name_categories));
        // The expected date goes through the app's own Helper, so the check holds in any time zone
        // or locale.
        assertEquals(Helper.eventDateProfile(stub.store.events.get(eventId).get("start_time").getAsLong()), text(page, R.id.evp_date_time));
        assertEquals("Nora Quill", text(page, R.id.user_name_event));
        ImageView icon = page.getView().findViewById(R.id.icon_user_event);
        // The owner's icon must end up as a bitmap decoded from a resource whose name starts with
        // user_icon_null. Waiting is needed because the image loads asynchronously.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && main.getResources().getResourceEntryName(
                shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId()).startsWith("user_icon_null"));
        assertEquals("Hall " + eventId, text(page, R.id.evp_location));
        assertEquals("About Open air 1", text(page, R.id.evp_description));
        // One comment plus one photo post gives a count of 2.
        assertEquals("2", text(page, R.id.evp_amount_comment));
        assertEquals("Maybe attending", text(page, R.id.evp_text_field_button));
        // The strip holds one tile before the single photo, which makes 2 items.
        assertEquals(2, laidOut(page, R.id.list_horizontal_photo_event).getAdapter().getItemCount());
        // The snooze control stays invisible because Ann does not own the event, which belongs to
        // user 14.
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.profile_eve_add_time_snooze).getVisibility());
    }

    @Test
    public void uploadPhotoShowsItFirstAndOpensFullScreen() throws Exception {
        int eventId = newEvent(2, "Photo walk 2");
        post(eventId, 3, null);
        MainActivity main = startSignedIn("ann@example.com", "secret1");
        FragmentProfileEvent page = open(main, eventId, false, FragmentEvents.class.getName());
        RecyclerView strip = laidOut(page, R.id.list_horizontal_photo_event);
        // The test keeps this list and expects the upload to add to the same list the session
        // holds.
        List<Photo> photos = UserSessionSingleton.getInstance().getPhotoGallery();
        // Round 0 uploads and succeeds. In round 1 the event is removed before the camera result
        // comes back, so the upload fails with "No such event" and the gallery stays at 2.
        for (int round = 0; round < 2; round++) {
            // Position 0 of the strip is the tile that opens the photo-source dialog.
            strip.findViewHolderForAdapterPosition(0).itemView.performClick();
            clickItem(0);
            Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
            if (round == 1) {
                stub.store.events.remove(eventId);
            }
            // The camera answers with an 8 by 8 bitmap in the "data" extra.
            shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            // Each round waits for the progress dialog to close before the next one starts.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals("No such event", ShadowToast.getTextOfLatestToast());
        assertEquals(2, photos.size());
        // The newest photo has the largest key. It must be first in the gallery and belong to user
        // 1, the signed-in Ann.
        int newest = stub.store.photos.keySet().stream().mapToInt(Integer::intValue).max().getAsInt();
        assertEquals(newest, photos.get(0).photoId);
        assertEquals(1, stub.store.photos.get(newest).get("user_id").getAsInt());

        // Position 1 is the first photo after the tile, so clicking it opens photos.get(0) full
        // screen.
        laidOut(page, R.id.list_horizontal_photo_event).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(shown(main) instanceof FragmentViewPhotoFullScreen);
        assertEquals(photos.get(0).photoURL, shown(main).getArguments().getString("url_image"));
    }

    @Test
    public void rsvpIsKeptAndShownAgain() throws Exception {
        int eventId = newEvent(2, "Rsvp night 3");
        MainActivity main = startSignedIn("cara@example.com", "secret3");
        FragmentProfileEvent page = open(main, eventId, false, FragmentEvents.class.getName());
        // Item i of the dialog is stored as RSVP id i + 1: Attending 1, Maybe attending 2, Not
        // attending 3.
        String[] labels = {"Attending", "Maybe attending", "Not attending"};
        for (int i = 0; i < 3; i++) {
            page.getView().findViewById(R.id.evp_button).performClick();
            clickItem(i);
            assertEquals(labels[i], text(page, R.id.evp_text_field_button));
            String rsvp = String.valueOf(i + 1);
            // toString gives the JSON text, so the stored id must be a number such as 1, not the
            // string "1".
            waitFor(() -> rsvp.equals(serverEvent(eventId, 3).get("rsvp_id").toString()));
        }
        // Reopening the page loads from the server, so the last choice, Not attending, must come
        // back.
        assertEquals("Not attending", text(open(main, eventId, false, FragmentEvents.class.getName()), R.id.evp_text_field_button));
    }

    @Test
    public void ownerSnoozesAndFinishes() throws Exception {
        int eventId = newEvent(1, "Late show 4");
        MainActivity main = startSignedIn("ann@example.com", "secret1");
        FragmentProfileEvent page = open(main, eventId, false, FragmentEvents.class.getName());
        TextView snooze = page.getView().findViewById(R.id.profile_eve_add_time_snooze);
        // Ann owns this event, so the snooze control is shown.
        assertEquals(View.VISIBLE, snooze.getVisibility());
        snooze.performClick();
        // Item 1 of the snooze dialog is one hour, stored as snooze_time 1.
        clickItem(1);
        assertEquals("1 hour", snooze.getText().toString());
        waitFor(() -> serverEvent(eventId, 1).get("snooze_time").getAsInt() == 1);

        page.getView().findViewById(R.id.profile_eve_finish_time).performClick();
        waitFor(() -> "Complete".equals(ShadowToast.getTextOfLatestToast()));
        // Finishing sets end_time to the present or earlier.
        assertTrue(serverEvent(eventId, 1).get("end_time").getAsLong() <= System.currentTimeMillis() / 1000);
        page = open(main, eventId, false, FragmentEvents.class.getName());
        assertEquals("1 hour", text(page, R.id.profile_eve_add_time_snooze));
        // A finished event shows no finish control when reopened, but keeps its snooze label.
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.profile_eve_finish_time).getVisibility());
    }

    @Test
    public void shareCalendarAndLocation() throws Exception {
        int eventId = newEvent(2, "Shared fair 5");
        MainActivity main = startSignedIn("ann@example.com", "secret1");
        FragmentProfileEvent page = open(main, eventId, false, FragmentEvents.class.getName());
        page.getView().findViewById(R.id.evp_share_button).performClick();
        // Item 0 shares to the feed. The newest feed entry must point back to this event and
        // belong to Ann.
        clickItem(0);
        waitFor(() -> "Completed".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject shared = stub.store.feed.get(stub.store.feed.size() - 1);
        assertEquals("event", shared.get("parent_module_id").getAsString());
        assertEquals(eventId, shared.get("parent_feed_id").getAsInt());
        assertEquals(1, shared.get("user_id").getAsInt());

        page.getView().findViewById(R.id.evp_share_button).performClick();
        clickItem(1);
        // Item 1 opens a chooser, whose EXTRA_INTENT carries the ACTION_SEND with a link ending in
        // the event id.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + eventId));

        page.getView().findViewById(R.id.evp_menu).performClick();
        clickItem(0);
        Intent insert = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Shared fair 5", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The calendar takes milliseconds, so the begin time is the stored start_time multiplied
        // by 1000.
        assertEquals(stub.store.events.get(eventId).get("start_time").getAsLong() * 1000,
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        page.getView().findViewById(R.id.body_location_event).performClick();
        // The map link puts latitude first, 48.85, then longitude, 2.35.
        assertEquals("geo:48.85,2.35?q=48.85,2.35", shadowOf(main).getNextStartedActivity().getDataString());
    }

    private static String row(RecyclerView list, int position, int id) {
        TextView view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // Hidden views read as "(hidden)", so a hidden field never passes as an empty one.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    @Test
    public void commentsAreReadAndPosted() throws Exception {
        int eventId = newEvent(2, "Talk 6");
        post(eventId, 2, "First words 6");
        post(eventId, 3, null);
        MainActivity main = startSignedIn("ann@example.com", "secret1");
        FragmentProfileEvent page = open(main, eventId, false, FragmentEvents.class.getName());
        page.getView().findViewById(R.id.evp_layout_comment).performClick();
        FragmentCommentEvent comments = (FragmentCommentEvent) shown(main);
        waitFor(() -> comments.getView().findViewById(R.id.comment_progress_bar).getVisibility() == View.INVISIBLE);
        RecyclerView list = laidOut(comments, R.id.comment_list_event);
        // Cara's photo, posted last, comes first with its photo view shown. Bob's earlier comment
        // is second.
        assertEquals("Cara Demo", row(list, 0, R.id.comment_eve_user_fullname));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_eve_photo).getVisibility());
        assertEquals("Bob Sample", row(list, 1, R.id.comment_eve_user_fullname));
        assertEquals("First words 6", row(list, 1, R.id.comment_eve_text));

        int items = stub.store.feed.size();
        // An empty comment only brings a toast and adds nothing to the feed.
        comments.getView().findViewById(R.id.button_eve_comment_post).performClick();
        assertEquals("Add some text to your comment.", ShadowToast.getTextOfLatestToast());
        assertEquals(items, stub.store.feed.size());
        ((EditText) comments.getView().findViewById(R.id.comment_eve_edit_text)).setText("Reply 6");
        comments.getView().findViewById(R.id.button_eve_comment_post).performClick();
        // The reply is added at the end, at position 2, while the earlier rows keep their places.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The list is laid out again so the new row gets a view holder.
        laidOut(comments, R.id.comment_list_event);
        assertEquals("Ann Example", row(list, 2, R.id.comment_eve_user_fullname));
        assertEquals("Reply 6", row(list, 2, R.id.comment_eve_text));
        assertEquals("First words 6", row(list, 1, R.id.comment_eve_text));

        main.onBackPressed();
        loaded(page);
        // Back to the page, which reloads: three feed items now, and the strip still shows the
        // tile and one photo.
        assertEquals("3", text(page, R.id.evp_amount_comment));
        assertEquals(2, laidOut(page, R.id.list_horizontal_photo_event).getAdapter().getItemCount());
    }

    @Test
    public void backGoesWhereItCameFrom() throws Exception {
        int eventId = newEvent(1, "Back 7");
        MainActivity main = startSignedIn("ann@example.com", "secret1");
        FragmentProfileEvent page = open(main, eventId, false, FragmentActivityFeed.class.getName());
        page.getView().findViewById(R.id.back_button_event_profile).performClick();
        assertTrue(shown(main) instanceof FragmentActivityFeed);
        // Each waitForAnswers lets the requests of the screen just shown finish before the next
        // step starts.
        waitForAnswers();

        open(main, eventId, true, FragmentEvents.class.getName()).getView().findViewById(R.id.back_button_event_profile).performClick();
        assertTrue(shown(main) instanceof FragmentEvents);
        waitForAnswers();
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_activity_feed));
        waitForAnswers();
        open(main, eventId, true, FragmentEvents.class.getName());
        // The hardware back key, sent as a down and an up, must also follow the back-stack name
        // and not the drawer's last choice.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(main) instanceof FragmentEvents);
    }

    @Test
    public void backBeforeThePageHasLoadedIsSafe() throws Exception {
        int eventId = newEvent(1, "Quick back 8");
        MainActivity main = startSignedIn("ann@example.com", "secret1");
        Bundle args = new Bundle();
        args.putInt("eventId", eventId);
        FragmentProfileEvent page = new FragmentProfileEvent();
        page.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, page)
                .addToBackStack(FragmentActivityFeed.class.getName()).commit();
        // There is no wait for loading here: back is pressed while the page's request may still be
        // under way.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        // The late answer then arrives after the page has gone, and the activity feed must still
        // be what is shown.
        waitForAnswers();
        assertTrue(shown(main) instanceof FragmentActivityFeed);
    }

    @Test
    public void unusualDataStillShows() throws Exception {
        int userId;
        synchronized (stub.store) {
            userId = stub.store.nextId();
            // A new user with no image, so the page has to handle a missing picture.
            stub.store.users.put(userId, JsonParser.parseString(String.format("{'user_id':%1$d,'user_name':'u%1$d','full_name':'Jo Short',"
                    + "'email':'%1$d@example.com','password':'secret9','user_image':null}", userId)).getAsJsonObject());
        }
        int eventId = newEvent(userId, "Odd 9");
        post(eventId, 3, null);
        post(eventId, 3, null);
        // The last feed entry is the second photo post, and its item_id is that photo's id.
        int lostPhoto = stub.store.feed.get(stub.store.feed.size() - 1).get("item_id").getAsInt();
        // nextId hands out an id that no user holds, so this comment's author does not exist.
        post(eventId, stub.store.nextId(), "Gone words 9");
        post(eventId, userId, "Hi 9");
        MainActivity main = startSignedIn(userId + "@example.com", "secret9");
        // A two-letter user name, a comment whose author is gone, a photo no longer there.
        stub.store.users.get(userId).addProperty("user_name", "jo");
        // These changes come after sign-in, so they only reach the pages loaded from here on.
        stub.store.photos.remove(lostPhoto);
        FragmentProfileEvent page = open(main, eventId, false, FragmentEvents.class.getName());
        assertEquals("Jo Short", text(page, R.id.user_name_event));
        // One of the two photos is gone, so the strip holds the tile and the one photo left.
        assertEquals(2, laidOut(page, R.id.list_horizontal_photo_event).getAdapter().getItemCount());

        page.getView().findViewById(R.id.evp_layout_comment).performClick();
        FragmentCommentEvent comments = (FragmentCommentEvent) shown(main);
        waitFor(() -> comments.getView().findViewById(R.id.comment_progress_bar).getVisibility() == View.INVISIBLE);
        RecyclerView list = laidOut(comments, R.id.comment_list_event);
        // Jo's comment, posted last, comes first. The comment whose author is gone still shows its
        // text at row 1.
        assertEquals("Jo Short", row(list, 0, R.id.comment_eve_user_fullname));
        assertEquals("Gone words 9", row(list, 1, R.id.comment_eve_text));
        // A photo's row used again for a text comment shows the text.
        RecyclerView.ViewHolder photoRow = list.findViewHolderForAdapterPosition(3);
        ((CommentsEventAdapter) list.getAdapter()).bindViewHolder(photoRow, 0);
        // Row 3 is a photo post. Binding it to position 0, a text comment, must show the text view
        // again.
        assertEquals(View.VISIBLE, photoRow.itemView.findViewById(R.id.comment_eve_text).getVisibility());
        ((EditText) comments.getView().findViewById(R.id.comment_eve_edit_text)).setText("Reply 9");
        comments.getView().findViewById(R.id.button_eve_comment_post).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Jo Short", row(laidOut(comments, R.id.comment_list_event), 4, R.id.comment_eve_user_fullname));

        // An event gone by the time the user comes back: its page says so and stops loading.
        stub.store.events.remove(eventId);
        main.onBackPressed();
        // The reload after back finds no event: the progress bar must stop and the dialog must
        // give the server's message.
        waitFor(() -> page.getView().findViewById(R.id.progress_bar_eve_profile).getVisibility() != View.VISIBLE);
        assertEquals("No such event", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
