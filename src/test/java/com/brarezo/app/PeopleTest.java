/*
 * Robolectric tests that sign in to MainActivity, open the friends, members and photos screens
 * from the navigation menu, and check what their lists show as the data in stub.store changes.
 * Each step goes through open(), which starts a signed-in activity and selects a menu item, then
 * finds a RecyclerView by id and uses row() to force layout so the adapter binds the rows to read.
 * waitFor and waitForCount poll until the expected rows are there. Changes to stub.store are made
 * inside synchronized blocks on the store, and some of them are put back afterwards. Screens
 * opened by a tap are checked through the fragment in R.id.container and its arguments.
 */
package com.brarezo.app;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.fragment.FragmentCommentFeed;
import com.brarezo.app.fragment.FragmentProfile;
import com.brarezo.app.fragment.FragmentProfileEvent;
import com.brarezo.app.fragment.FragmentViewPhotoFullScreen;
import com.brarezo.stub.FeedApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleTest extends AppTestCase {

    /**
     * Each call starts a fresh signed-in activity and passes the menu item straight to
     * onNavigationItemSelected. The main looper is then idled so the fragment that item opens is
     * committed before the caller looks up its views.
     */
    private static MainActivity open(String email, String password, int navItem) throws Exception {
        MainActivity main = startSignedIn(email, password);
        NavigationView navigation = (NavigationView) main.findViewById(R.id.navigation_view);
        main.onNavigationItemSelected(navigation.getMenu().findItem(navItem));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // Idling first lets a transaction queued by a click or a back press run, so the fragment
        // returned is the one now in R.id.container, not the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lays the list out (which also runs its load-more check) and gives the row at the position. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition alone does not bind the target. At most three measure and layout passes
        // are made, each at a fixed 480 by 400 pixels, and they stop as soon as the position has a
        // view holder.
        for (int pass = 0; list.findViewHolderForAdapterPosition(position) == null && pass < 3; pass++) {
            list.requestLayout();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 400);
        }
        // If the position still has no holder after three passes, this line throws a
        // NullPointerException rather than returning null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        // Gives null when the view has no such id, so a caller comparing with name.equals(...)
        // gets false instead of a crash.
        return text == null ? null : text.getText().toString();
    }

    /** Gives later pages time to arrive, laying the list out meanwhile as a user's screen would. */
    private static void settle(RecyclerView list) throws Exception {
        // The deadline is fixed before polling starts, so settle lasts at least 1.5 seconds
        // however early the last row binds. Each poll until then lays the list out at its last
        // position again.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> row(list, list.getAdapter().getItemCount() - 1) != null && System.currentTimeMillis() > settled);
    }

    private static void waitForCount(RecyclerView list, int count) throws Exception {
        // The adapter is checked for null because waiting may begin before the list has one. The
        // count must match exactly, so a list that overshoots, say to 11 when 10 is asked, keeps
        // the wait going.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    private static void assertProfileOf(MainActivity main, int userId, String name) throws Exception {
        Fragment profile = shown(main);
        assertTrue(profile instanceof FragmentProfile);
        // The type and the userId argument are checked at once, but the name is polled for, so it
        // need not be on screen when the fragment is.
        assertEquals(userId, profile.getArguments().getInt("userId"));
        waitFor(() -> name.equals(text(profile.getView(), R.id.profile_user_name)));
    }

    /** The names of the list's first count rows, each once. */
    private static Set<String> names(RecyclerView list, int count) {
        // A set drops repeats, so a size equal to count shows that the rows name different users;
        // a second page repeating an earlier row would give a smaller size.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < count; i++) {
            names.add(text(row(list, i), R.id.user_name_tv));
        }
        return names;
    }

    @Test
    public void friendsPagedOnlineAndOpenProfile() throws Exception {
        // A two-letter user name, and a friend whose row can't be read, still let the list show.
        JsonElement jonName;
        synchronized (stub.store) {
            stub.store.users.get(2).addProperty("user_name", "bo");
            // remove returns the old element, kept in jonName so user 10's user_name can be put
            // back once the paging check is done.
            jonName = stub.store.users.get(10).remove("user_name");
        }
        MainActivity main = open("ann@example.com", "secret1", R.id.nav_friends);
        RecyclerView all = (RecyclerView) main.findViewById(R.id.list_all);
        waitForCount(all, 10);
        assertEquals("Bob Sample", text(row(all, 0), R.id.user_name_tv));
        // Laying out position 9, the last row of the first page, comes before the wait for twelve
        // rows, so the second page is expected to hold two friends.
        row(all, 9);
        waitForCount(all, 12);
        assertEquals("Milo Shaw", text(row(all, 11), R.id.user_name_tv));
        synchronized (stub.store) {
            stub.store.users.get(2).addProperty("user_name", "bobsample");
            stub.store.users.get(10).add("user_name", jonName);
        }
        // Stopped and started again, the list loads again from its first page.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnStart(main);
        waitForAnswers();
        assertEquals("Bob Sample", text(row(all, 0), R.id.user_name_tv));

        // All twelve online: a second visit of the tab adds page 2, each friend once.
        synchronized (stub.store) {
            // Friends 2 through 13, twelve of them, are marked seen: a full page of ten online
            // plus a second page of two.
            for (int friend = 2; friend <= 13; friend++) {
                stub.store.seen(friend);
            }
        }
        TabHost annTabs = (TabHost) main.findViewById(R.id.tabhost);
        RecyclerView annOnline = (RecyclerView) main.findViewById(R.id.have_friend_list_online);
        annTabs.setCurrentTab(1);
        waitForCount(annOnline, 10);
        // Tab 1 is the online list; leaving it for tab 0 and coming back makes the second visit,
        // after which the count is expected to rise from ten to twelve.
        annTabs.setCurrentTab(0);
        annTabs.setCurrentTab(1);
        waitForCount(annOnline, 12);
        assertEquals(12, names(annOnline, 12).size());
        annTabs.setCurrentTab(0);
        // Row 2 of the all-friends list is Dora Lind, user 4.
        row(all, 2).performClick();
        assertProfileOf(main, 4, "Dora Lind");

        // None of Nora's friends is online: the empty view; once Otto is, the list shows him alone.
        main = open("nora@example.com", "secret14", R.id.nav_friends);
        TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        View none = main.findViewById(R.id.body_not_have_friend_online);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        synchronized (stub.store) {
            // Marking user 15 seen puts Otto online. Leaving tab 1 and coming back is the step
            // before his row is expected.
            stub.store.seen(15);
        }
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(1);
        RecyclerView online = (RecyclerView) main.findViewById(R.id.have_friend_list_online);
        waitForCount(online, 1);
        assertEquals("Otto Wren", text(row(online, 0), R.id.user_name_tv));
        // isShown is true only when the list and every ancestor are visible, so this checks that
        // the list is on screen and not merely filled.
        assertTrue(online.isShown());
        // Back from his profile, once Pia is online too, the tab names each of them.
        row(online, 0).performClick();
        assertProfileOf(main, 15, "Otto Wren");
        main.getSupportFragmentManager().popBackStackImmediate();
        synchronized (stub.store) {
            stub.store.seen(16);
        }
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        RecyclerView shownAgain = (RecyclerView) main.findViewById(R.id.have_friend_list_online);
        waitForCount(shownAgain, 2);
        assertEquals(2, names(shownAgain, 2).size());

        // With both online, each row opens the profile of the friend it names; Friends chosen
        // again opens again.
        synchronized (stub.store) {
            stub.store.seen(16);
        }
        // Each row is opened from a freshly opened activity, so the tap on the first row can't
        // affect the second.
        for (int position = 0; position < 2; position++) {
            main = open("nora@example.com", "secret14", R.id.nav_friends);
            waitForAnswers();
            // Friends is selected a second time on the same activity; shown then idles the looper
            // so that transaction commits before the tab is switched.
            main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_friends));
            shown(main);
            ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
            RecyclerView both = (RecyclerView) main.findViewById(R.id.have_friend_list_online);
            waitForCount(both, 2);
            View tapped = row(both, position);
            String name = text(tapped, R.id.user_name_tv);
            tapped.performClick();
            // The test doesn't fix the row order, so the expected id follows from the name read:
            // Pia Zorn is user 16, and any other name here is Otto Wren, user 15.
            assertProfileOf(main, name.equals("Pia Zorn") ? 16 : 15, name);
        }

        // Otto with ten friends: asking for the empty page after them leaves no loading row.
        JsonArray friendships = stub.store.seed.getAsJsonArray("friendships");
        // The pairs go into the seed's friendships array itself, and seeded is the size to trim
        // back to.
        int seeded = friendships.size();
        synchronized (stub.store) {
            for (int friend = 2; friend <= 10; friend++) {
                JsonArray pair = new JsonArray();
                // Nine pairs, [15, 2] through [15, 10], make Otto a friend of users 2 to 10.
                pair.add(15);
                pair.add(friend);
                friendships.add(pair);
            }
        }
        try {
            main = open("otto@example.com", "secret15", R.id.nav_friends);
            RecyclerView ten = (RecyclerView) main.findViewById(R.id.list_all);
            waitForCount(ten, 10);
            row(ten, 9);
            waitForAnswers();
            // After row 9 is laid out and the answers are in, the count must still be exactly ten,
            // with no extra row left behind.
            assertEquals(10, ten.getAdapter().getItemCount());
        } finally {
            synchronized (stub.store) {
                // Removing at index seeded until the size drops back deletes exactly the appended
                // pairs. Being in finally, this runs even when an assertion above fails.
                while (friendships.size() > seeded) {
                    friendships.remove(seeded);
                }
            }
        }
    }

    @Test
    public void membersPagedSearchAndOpenProfile() throws Exception {
        MainActivity main = open("bob@example.com", "secret2", R.id.nav_members);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview_list_members);
        waitForCount(list, 10);
        assertEquals("Ann Example", text(row(list, 0), R.id.user_name_tv));
        row(list, 9);
        // The wait accepts any count of sixteen or more; row 10 is then the first member of the
        // second page.
        waitFor(() -> list.getAdapter().getItemCount() >= 16);
        assertEquals("Kim Ross", text(row(list, 10), R.id.user_name_tv));

        MenuBuilder menu = new MenuBuilder(main);
        // A MenuBuilder is filled by calling the shown fragment's onCreateOptionsMenu directly,
        // which gives access to the SearchView in its search item.
        shown(main).onCreateOptionsMenu(menu, main.getMenuInflater());
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQuery("oss", true);
        // The query oss matches Eli Moss and Kim Ross. The wait wants Kim Ross in row 1; after
        // settle, row 0 must be Eli Moss and no third row may have appeared.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "Kim Ross".equals(text(row(list, 1), R.id.user_name_tv)));
        settle(list);
        assertEquals("Eli Moss", text(row(list, 0), R.id.user_name_tv));
        assertEquals(2, list.getAdapter().getItemCount());
        // A later search still pages on: twelve members' names hold an "a".
        search.setQuery("a", true);
        waitForCount(list, 10);
        row(list, 9);
        // The twelfth position must hold a row of view type 0, so a count of twelve reached
        // through a row of another type does not end the wait.
        waitFor(() -> list.getAdapter().getItemCount() >= 12 && list.getAdapter().getItemViewType(11) == 0);
        search.setQuery("zorn", true);
        waitFor(() -> "Pia Zorn".equals(text(row(list, 0), R.id.user_name_tv)));
        settle(list);
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        assertProfileOf(main, 16, "Pia Zorn");
    }

    private static int addFeed(int userId, String type, int itemId, String status) {
        // The store is locked even when the caller already holds its monitor, as the profile
        // test's setup does. Java monitors are reentrant, so the nesting does not block.
        synchronized (stub.store) {
            return FeedApi.newFeedItem(stub.store, userId, type, itemId, "", status, null, 0).get("feed_id").getAsInt();
        }
    }

    private static int addPhoto(String url) {
        JsonObject photo = new JsonObject();
        photo.addProperty("photo_url", url);
        synchronized (stub.store) {
            // The photo's id comes from the store's shared counter, and the photo is kept under
            // that id in store.photos.
            int photoId = stub.store.nextId();
            photo.addProperty("photo_id", photoId);
            stub.store.photos.put(photoId, photo);
            return photoId;
        }
    }

    /** Taps the view and gives the arguments of the screen it opened, then goes back. */
    private static Bundle opened(MainActivity main, View view, Class<?> screen) throws Exception {
        view.performClick();
        Fragment fragment = shown(main);
        // The class must match exactly, so a subclass of the expected screen would fail.
        assertEquals(screen, fragment.getClass());
        waitForAnswers();
        main.getSupportFragmentManager().popBackStackImmediate();
        return fragment.getArguments();
    }

    @Test
    public void profileShowsFeedWithItsControlsAboutAndBlogs() throws Exception {
        // The tag comes from the store's counter, which makes the status texts and the photo URL
        // unique to this run.
        String tag = "people" + stub.store.nextId();
        int photoId, photoFeedId, eventId = stub.store.nextId();
        synchronized (stub.store) {
            // Twelve items are added for user 4 in this order: statuses 1 to 10, then the photo,
            // then the event.
            for (int i = 1; i <= 10; i++) {
                addFeed(4, "user_status", stub.store.nextId(), tag + " status " + i);
            }
            photoId = addPhoto("https://app.example/PF.Base/file/pic/photo/" + tag + "_1024.jpg");
            photoFeedId = addFeed(4, "photo", photoId, "");
            addFeed(4, "event", eventId, "");
        }
        MainActivity main = open("ann@example.com", "secret1", R.id.nav_friends);
        RecyclerView friends = (RecyclerView) main.findViewById(R.id.list_all);
        waitForCount(friends, 10);
        row(friends, 2).performClick();
        assertProfileOf(main, 4, "Dora Lind");

        RecyclerView feed = (RecyclerView) main.findViewById(R.id.profile_feed_list);
        waitForCount(feed, 10);
        // The newest item comes first: row 0 is the event, row 1 the photo and row 2 status 10.
        // Row 11 is therefore status 1 once the second page of two has loaded.
        assertEquals(tag + " status 10", text(row(feed, 2), R.id.user_status_feed));
        row(feed, 9);
        waitForCount(feed, 12);
        assertEquals(tag + " status 1", text(row(feed, 11), R.id.user_status_feed));
        // Rows 11 down to 1, meaning the photo and every status, must each show a comment button;
        // row 0, the event, is left out.
        for (int i = 11; i >= 1; i--) {
            assertEquals("row " + i, View.VISIBLE, row(feed, i).findViewById(R.id.comment_feed).getVisibility());
        }

        row(feed, 2).findViewById(R.id.like_feed).performClick();
        // The like is checked in the session singleton's feed list at index 2, the same position
        // as the tapped row.
        assertTrue(UserSessionSingleton.getInstance().getFeeds().get(2).feedIsLikeBoolean);
        row(feed, 2).findViewById(R.id.feed_block).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Block Dora Lind", choice.getListView().getAdapter().getItem(0));
        // Clicking position 1 picks the dialog's second entry, which must lead to the Are you
        // sure? confirmation.
        choice.getListView().performItemClick(null, 1, 1);
        assertEquals("Are you sure?", waitForDialogMessage());

        TabHost tabs = (TabHost) main.findViewById(R.id.profile_tabhost);
        tabs.setCurrentTab(1);
        ListView about = (ListView) main.findViewById(R.id.profile_about_list);
        assertEquals(2, about.getAdapter().getCount());
        View field = about.getAdapter().getView(1, null, about);
        assertEquals("Relationship status -", text(field, R.id.about_label) + " " + text(field, R.id.about_value));
        tabs.setCurrentTab(2);
        RecyclerView blogs = (RecyclerView) main.findViewById(R.id.profile_blogs_list);
        waitForCount(blogs, 2);
        assertEquals("Dora's first trip by Dora Lind", text(row(blogs, 1), R.id.blogs_name) + " by " + text(row(blogs, 1), R.id.user_name_blogs));

        tabs.setCurrentTab(0);
        // The photo row is tapped only once the session singleton holds the photo feed item with
        // the stored photoId.
        waitFor(() -> UserSessionSingleton.getInstance().getPhotoFeed(photoFeedId).photoId == photoId);
        Bundle photo = opened(main, row(feed, 1).findViewById(R.id.image_user_photo), FragmentViewPhotoFullScreen.class);
        assertEquals(photoId, photo.getInt("photoId"));
        // The stored URL ends in _1024.jpg, but the full-screen view is expected to get the same
        // path ending in _500.jpg.
        assertEquals("https://app.example/PF.Base/file/pic/photo/" + tag + "_500.jpg", photo.getString("url_image"));
        // opened pops back each time, so the feed list is looked up again through profileFeed
        // before the event row is tapped.
        assertEquals(eventId, opened(main, row(profileFeed(main), 0).findViewById(R.id.feed_create_event), FragmentProfileEvent.class).getInt("eventId"));
        RecyclerView again = profileFeed(main);
        // Index 2 of the singleton's feeds is status 10, whose itemId the comment screen must
        // receive as item_id.
        int statusItem = UserSessionSingleton.getInstance().getFeeds().get(2).itemId;
        assertEquals(statusItem, opened(main, row(again, 2).findViewById(R.id.comment_feed), FragmentCommentFeed.class).getInt("item_id"));
    }

    private static RecyclerView profileFeed(MainActivity main) throws Exception {
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.profile_feed_list);
        // Back on the profile, the list is expected to hold exactly its first ten rows.
        waitForCount(feed, 10);
        return feed;
    }

    @Test
    public void photosPagedAndOneFullScreen() throws Exception {
        String url = "https://app.example/PF.Base/file/pic/photo/photos" + stub.store.nextId() + "_";
        int first;
        synchronized (stub.store) {
            // Photo 1 is added first and photo 11 last, and first keeps photo 1's id.
            first = addPhoto(url + "1.jpg");
            for (int i = 2; i <= 11; i++) {
                addPhoto(url + i + ".jpg");
            }
        }
        MainActivity main = open("cara@example.com", "secret3", R.id.nav_photos);
        RecyclerView photos = (RecyclerView) main.findViewById(R.id.photos_list);
        waitForCount(photos, 10);
        // Row 0 shows the newest photo, number 11, so that is the URL the full-screen screen gets.
        assertEquals(url + "11.jpg", opened(main, row(photos, 0), FragmentViewPhotoFullScreen.class).getString("url_image"));

        photos = (RecyclerView) main.findViewById(R.id.photos_list);
        waitForCount(photos, 10);
        row(photos, 9);
        // photos is reassigned above, so the lambda can't capture it; list is an effectively final
        // copy.
        RecyclerView list = photos;
        waitFor(() -> list.getAdapter().getItemCount() >= 11 && list.getAdapter().getItemViewType(10) == 0);
        // Position 10 is the eleventh photo from the top, the first one added, so it must open
        // with that photo's id and URL.
        Bundle photo = opened(main, row(photos, 10), FragmentViewPhotoFullScreen.class);
        assertEquals(first, photo.getInt("photoId"));
        assertEquals(url + "1.jpg", photo.getString("url_image"));
    }
}
