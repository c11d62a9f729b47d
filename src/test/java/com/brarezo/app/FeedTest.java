/*
 * Robolectric tests of the activity feed. They cover its pages, how each kind of item and its
 * author are drawn, posting a status, uploading photos, likes, the full-screen photo, comments,
 * blocking and reporting, and an empty feed. Each test adds its own items to the shared stub.store
 * under its lock, then open signs in and waits for the first page. Rows are read from the views
 * the list has attached, after scrolling to them, so clicks reach the app's own listeners. The
 * tag, unique to each test instance, marks this test's texts among other tests' items and keeps
 * new users' emails apart. Tests that remove items put them back in a finally block.
 */
package com.brarezo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.fragment.FragmentActivityFeed;
import com.brarezo.app.fragment.FragmentCommentFeed;
import com.brarezo.app.fragment.FragmentViewPhotoFullScreen;
import com.brarezo.app.model.Feed;
import com.brarezo.stub.FeedApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppTestCase {
    /**
     * Nanoseconds make the tag differ for every test instance, as JUnit makes one instance per
     * test.
     */
    private final String tag = "t" + System.nanoTime();
    /**
     * Set by open; every helper reading views goes through it, so open must run first.
     */
    private MainActivity main;

    /** Starts the app signed in and waits for the feed's first page. */
    private void open(String email, String password) throws Exception {
        main = startSignedIn(email, password);
        // The progress bar turning invisible marks the first page as drawn.
        waitFor(() -> main.findViewById(R.id.progressbar_activityfeed).getVisibility() == View.INVISIBLE);
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    private View row(int position) throws Exception {
        return row(R.id.recyclerlistView, position);
    }

    private View row(int listId, int position) throws Exception {
        // Unlike a fresh holder, this returns the row the list really attached, so performClick
        // reaches the app's listeners.
        RecyclerView list = list(listId);
        list.scrollToPosition(position);
        waitFor(() -> {
            // Each poll asks for a new layout, since the scroll only takes effect when the list
            // lays out again.
            list.requestLayout();
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View view, int id) {
        // The resource id the drawable was inflated from, for example R.mipmap.like_active.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** What the author's picture was made from. */
    private static String avatar(View row) {
        Drawable picture = ((ImageView) row.findViewById(R.id.icon_user_avarar)).getDrawable();
        // Gives an empty string while the picture is not yet a bitmap, so a contains check simply
        // waits on.
        return picture instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) picture).getBitmap()).getDescription() : "";
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static JsonObject json(String text, Object... args) {
        // The text is formatted first, then parsed by Gson, which accepts the unquoted keys and
        // values used here.
        return JsonParser.parseString(String.format(text, args)).getAsJsonObject();
    }

    private static JsonObject status(int userId, String text) {
        synchronized (stub.store) {
            // A plain status with no shared item and 0 in the numeric fields.
            return FeedApi.newFeedItem(stub.store, userId, "user_status", 0, "", text, null, 0);
        }
    }

    /** A user with no item of their own, who signs in as <id><tag>@example.com with secret4. */
    private int newUser(String fullName) {
        synchronized (stub.store) {
            int userId = stub.store.nextId();
            // The user's id is both the user name's number and the email's prefix, for example id
            // 57 gives u57 and 57<tag>@example.com; user_image is null, so the app shows its
            // default picture.
            stub.store.users.put(userId, json("{user_id:%1$d,user_name:u%1$d,full_name:'%2$s',email:'%1$d%3$s@example.com',password:secret4,user_image:null}",
                    userId, fullName, tag));
            return userId;
        }
    }

    private void tapDialog(int item) {
        // Picks the item, then confirms with the positive button of the app's support dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void feedShowsNewestItemsWithAuthorsAndLoadsTheNextPage() throws Exception {
        int eventId;
        synchronized (stub.store) {
            // An event a day ahead, lasting an hour, with a feed item of user 3 creating it and
            // one of user 2 sharing it.
            eventId = stub.store.nextId();
            long start = System.currentTimeMillis() / 1000 + 86400;
            stub.store.events.put(eventId, json("{event_id:%d,user_id:3,title:'Picnic %s',location:Park,start_time:%d,end_time:%d}",
                    eventId, tag, start, start + 3600));
            FeedApi.newFeedItem(stub.store, 3, "event", eventId, "created an event", "", null, 0);
            FeedApi.newFeedItem(stub.store, 2, "user_status", 0, "", "", "event", eventId);
        }
        for (int i = 1; i <= 12; i++) {
            // Status i goes to user 2 when i is even and user 3 when odd, so status 12, the
            // newest, belongs to user 2.
            status(i % 2 == 0 ? 2 : 3, tag + " " + i);
        }
        open("ann@example.com", "secret1");
        // The first page holds ten items.
        assertEquals(10, list(R.id.recyclerlistView).getAdapter().getItemCount());
        View first = row(0);
        assertEquals(tag + " 12", text(first, R.id.user_status_feed));
        assertEquals("Bob Sample", text(first, R.id.user_name_feed));
        assertEquals(tag + " 11", text(row(1), R.id.user_status_feed));
        // None of these authors has a picture, so the bitmap comes from the default mipmap icon.
        waitFor(() -> avatar(row(0)).contains("mipmap/user_icon_null_"));

        // Reaching the tenth row is what asks for the next page.
        list(R.id.recyclerlistView).scrollToPosition(9);
        // The twelve statuses plus the share and event items make at least 14; the list must also
        // have caught up with the session's feeds.
        waitFor(() -> UserSessionSingleton.getInstance().getFeeds().size() >= 14
                && list(R.id.recyclerlistView).getAdapter().getItemCount() == UserSessionSingleton.getInstance().getFeeds().size());
        assertEquals(tag + " 1", text(row(11), R.id.user_status_feed));
        // Row 12 is the share, the only item here by user 2 that carries an event; row 13 is the
        // event item itself.
        View shared = row(12);
        assertEquals("Bob Sample", text(shared, R.id.user_name_feed));
        assertEquals("Picnic " + tag, text(shared, R.id.feed_shareve_title));
        assertEquals("Cara Demo", text(shared, R.id.feed_shareve_fullname_create));
        View event = row(13);
        assertEquals("Picnic " + tag, text(event, R.id.feed_event_title));
        assertEquals("Park", text(event, R.id.feed_event_location));
        // Scrolling back up from row 11 makes the list rebind rows, and every rebound status must
        // still show its comment control.
        for (int i = 11; i >= 0; i--) {
            assertEquals("row " + i, View.VISIBLE, row(i).findViewById(R.id.comment_feed).getVisibility());
        }
    }

    @Test
    public void feedRendersAuthorsWithShortNamesOrGoneAndARecycledBadgeRowDropsItsBadge() throws Exception {
        int userId = newUser("Jo Short");
        JsonObject badge;
        JsonObject blog;
        synchronized (stub.store) {
            // A two-letter user name; the row must show the full name instead.
            stub.store.users.get(userId).addProperty("user_name", "Jo");
            badge = FeedApi.newFeedItem(stub.store, userId, "phpfoxer_advanced_badges", 0, "earned a badge", "", null, 0);
            // A badge item carries its badge as a JSON string in content.
            badge.addProperty("content", "{\"image\":\"<svg/>\",\"badge_id\":\"7\",\"name\":\"Star\",\"description\":\"Bright\"}");
            // The blog's author id comes from nextId and is never added to users, so the author is
            // gone.
            blog = FeedApi.newFeedItem(stub.store, stub.store.nextId(), "blog", 0, "wrote a blog", "", null, 0);
        }
        try {
            open("ann@example.com", "secret1");
            // The blog was added last and is row 0, so the badge is row 1.
            View row = row(1);
            assertEquals("Jo Short", text(row, R.id.user_name_feed));
            assertEquals(View.VISIBLE, row.findViewById(R.id.feed_body_badge).getVisibility());
            // Binding the blog's position into the badge row's holder shows what a recycled row
            // looks like.
            list(R.id.recyclerlistView).getAdapter().bindViewHolder(list(R.id.recyclerlistView).getChildViewHolder(row), 0);
            assertEquals("wrote a blog", text(row, R.id.user_action_feed));
            // The badge body must be hidden once the row holds an item of another kind.
            assertEquals(View.GONE, row.findViewById(R.id.feed_body_badge).getVisibility());
        } finally {
            synchronized (stub.store) {
                stub.store.feed.remove(badge);
                stub.store.feed.remove(blog);
            }
        }
    }

    @Test
    public void postStatusPutsItOnTopAndOnTheServerButNotAnEmptyOne() throws Exception {
        open("ann@example.com", "secret1");
        EditText edit = main.findViewById(R.id.edit_activityfeed);
        int items = stub.store.feed.size();
        main.findViewById(R.id.button_activityfeed).performClick();
        // An empty box is caught at once with a toast, so no wait is needed.
        assertEquals("Add some text to share", ShadowToast.getTextOfLatestToast());
        edit.setText("   ");
        main.findViewById(R.id.button_activityfeed).performClick();
        // A status of only spaces goes to the server, which answers with this message and stores
        // nothing.
        waitFor(() -> "Your status is empty".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(items, stub.store.feed.size());

        edit.setText("Hello " + tag);
        main.findViewById(R.id.button_activityfeed).performClick();
        waitFor(() -> ("Hello " + tag).equals(text(row(0), R.id.user_status_feed)));
        assertEquals("Ann Example", text(row(0), R.id.user_name_feed));
        // New items are appended to the store's feed, so the last one is the status just posted.
        JsonObject posted = stub.store.feed.get(stub.store.feed.size() - 1);
        assertEquals("Hello " + tag, posted.get("feed_status").getAsString());
        assertEquals(1, posted.get("user_id").getAsInt());
    }

    /** Uploads through the chooser: 0 the camera, 1 the gallery. */
    private void upload(int source, Intent result) {
        // Opens the chooser of sources, picks one, then returns the result to the activity it
        // started.
        main.findViewById(R.id.upload_photo_from_feed_view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    @Test
    public void uploadPhotosFromGalleryAndCameraStoresThemAndShowsThemInTheFeed() throws Exception {
        status(2, "Before " + tag);
        int userId = newUser("Uma Upload");
        open(userId + tag + "@example.com", "secret4");
        Uri picked = Uri.parse("content://media/external/images/media/" + tag);
        // A 40 by 30 bitmap, compressed to PNG so the content resolver can serve it for the picked
        // URI.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        int last = 0;
        // The first result stands for the gallery (data URI) and the second for the camera (bitmap
        // in the data extra); the source below is chosen by whether a URI is set.
        for (Intent result : new Intent[]{new Intent().setData(picked), new Intent().putExtra("data", bitmap)}) {
            int photos = stub.store.photos.size();
            upload(result.getData() != null ? 1 : 0, result);
            // Both a new photo in the store and the closed progress dialog are waited for.
            waitFor(() -> stub.store.photos.size() == photos + 1 && !ShadowDialog.getLatestDialog().isShowing());
            Feed top = UserSessionSingleton.getInstance().getFeeds().get(0);
            // Each upload makes a newer item than the one before.
            assertTrue(top.itemId > last);
            last = top.itemId;
            assertEquals("photo", top.typeId);
            assertEquals(View.VISIBLE, row(0).findViewById(R.id.image_user_photo).getVisibility());
            assertEquals("Uma Upload", text(row(0), R.id.user_name_feed));
            waitFor(() -> avatar(row(0)).contains("mipmap/user_icon_null_"));
            JsonObject photo = stub.store.photos.get(top.itemId);
            assertEquals(userId, photo.get("user_id").getAsInt());
            // The bytes served at the feed's photo URL must equal the bytes stored under the path
            // after /pic/.
            try (InputStream in = new URL(UserSessionSingleton.getInstance().getPhotoFeed(top.feedId).photoURL).openStream()) {
                byte[] stored = stub.store.files.get(photo.get("photo_url").getAsString().replaceFirst(".*/pic/", ""));
                assertTrue(stored.length > 0);
                assertArrayEquals(stored, in.readAllBytes());
            }
        }

        // A refused upload shows the server's message and closes the progress dialog.
        main.getSharedPreferences("phpfoxer_global_settings", 0).edit().putString("user_token", "expired").apply();
        upload(0, new Intent().putExtra("data", bitmap));
        waitFor(() -> "Please sign in to upload photos".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void likeAndUnlikeAnItemFollowTheServer() throws Exception {
        int itemId = status(2, "Like me " + tag).get("item_id").getAsInt();
        synchronized (stub.store) {
            // Likes are kept per type and item id, as a set of user ids; user 1 is the signed-in
            // user.
            stub.store.likes.computeIfAbsent("user_status:" + itemId, key -> new java.util.HashSet<>()).add(1);
        }
        open("ann@example.com", "secret1");
        View row = row(0);
        assertEquals(R.mipmap.like_active, icon(row, R.id.like_feed));
        row.findViewById(R.id.like_feed).performClick();
        // A tap on a liked item unlikes it on the server, and the icon follows.
        waitFor(() -> !stub.store.isLiked("user_status", itemId, 1));
        assertEquals(R.mipmap.like_no_active, icon(row, R.id.like_feed));
        row.findViewById(R.id.like_feed).performClick();
        waitFor(() -> stub.store.isLiked("user_status", itemId, 1));
        assertEquals(R.mipmap.like_active, icon(row, R.id.like_feed));
    }

    @Test
    public void photoFullScreenLikesAndOpensItsComments() throws Exception {
        int photoId;
        synchronized (stub.store) {
            photoId = stub.store.nextId();
            // A photo record, a feed item sharing it, and one comment by user 3 under the key
            // photo:<id>.
            stub.store.photos.put(photoId, json("{photo_id:%d,user_id:2,photo_url:'https://app.example/PF.Base/file/pic/photo/%s_1024.jpg'}", photoId, tag));
            FeedApi.newFeedItem(stub.store, 2, "photo", photoId, "shared a photo", "", null, 0);
            stub.store.comments.put("photo:" + photoId, new ArrayList<>(Arrays.asList(json("{user_id:3,text:'Lovely %s'}", tag))));
        }
        open("ann@example.com", "secret1");
        // Waits until the top feed item's photo is the one added here, since other tests' photos
        // may share the store.
        waitFor(() -> UserSessionSingleton.getInstance().getPhotoFeed(UserSessionSingleton.getInstance().getFeeds().get(0).feedId).photoId == photoId);
        row(0).findViewById(R.id.image_user_photo).performClick();
        waitFor(() -> shown() instanceof FragmentViewPhotoFullScreen);
        View photoView = shown().getView();
        assertEquals(R.mipmap.like_no_active, icon(photoView, R.id.like_photo));
        photoView.findViewById(R.id.like_photo).performClick();
        waitFor(() -> stub.store.isLiked("photo", photoId, 1));
        assertEquals(R.mipmap.like_active, icon(photoView, R.id.like_photo));

        photoView.findViewById(R.id.comment_photo).performClick();
        waitFor(() -> shown() instanceof FragmentCommentFeed && list(R.id.comment_list) != null
                && list(R.id.comment_list).getAdapter().getItemCount() == 1);
        assertEquals("Lovely " + tag, text(row(R.id.comment_list, 0), R.id.comment_text));

        // Back to the photo, and at once back again: the feed beneath shows its rows.
        main.onBackPressed();
        main.onBackPressed();
        waitFor(() -> shown() instanceof FragmentActivityFeed
                && main.findViewById(R.id.progressbar_activityfeed).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.image_user_photo).getVisibility());
    }

    @Test
    public void commentsShowWithTheirAuthorsAndANewOneIsPostedButNotAnEmptyOne() throws Exception {
        int itemId = status(2, "Talk " + tag).get("item_id").getAsInt();
        synchronized (stub.store) {
            // The store keeps comments in a list per type and item id; they are shown in that
            // order.
            stub.store.comments.put("user_status:" + itemId, new ArrayList<>(Arrays.asList(
                    json("{comment_id:%d,user_id:3,text:'Said by 3'}", stub.store.nextId()), json("{comment_id:%d,user_id:2,text:'Said by 2'}", stub.store.nextId()))));
        }
        open("ann@example.com", "secret1");
        row(0).findViewById(R.id.comment_feed).performClick();
        waitFor(() -> shown() instanceof FragmentCommentFeed && list(R.id.comment_list) != null
                && list(R.id.comment_list).getAdapter().getItemCount() == 2);
        View first = row(R.id.comment_list, 0);
        assertEquals("Cara Demo", text(first, R.id.comment_user_name));
        assertEquals("Said by 3", text(first, R.id.comment_text));
        assertEquals("Bob Sample", text(row(R.id.comment_list, 1), R.id.comment_user_name));

        main.findViewById(R.id.button_comment).performClick();
        // An empty comment is refused at once with a toast.
        assertEquals("Add some text to your comment.", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.comment_edit_text)).setText("Mine " + tag);
        main.findViewById(R.id.button_comment).performClick();
        waitFor(() -> list(R.id.comment_list).getAdapter().getItemCount() == 3);
        assertEquals("Ann Example", text(row(R.id.comment_list, 2), R.id.comment_user_name));
        assertEquals("Mine " + tag, text(row(R.id.comment_list, 2), R.id.comment_text));
        // The new comment is appended to the store's list as the third, by user 1.
        assertEquals(1, stub.store.comments.get("user_status:" + itemId).get(2).get("user_id").getAsInt());
    }

    @Test
    public void commentsRenderWhenNoneOrAnAuthorHasAShortNameOrIsGone() throws Exception {
        int userId = newUser("Jo Short");
        status(3, "Quiet " + tag);
        // Busy is added after Quiet, so it is row 0 and Quiet row 1.
        int itemId = status(2, "Busy " + tag).get("item_id").getAsInt();
        open(userId + tag + "@example.com", "secret4");
        synchronized (stub.store) {
            // Changed after signing in: a two-letter user name, and a comment by an id that has no
            // user.
            stub.store.users.get(userId).addProperty("user_name", "Jo");
            stub.store.comments.put("user_status:" + itemId, new ArrayList<>(Arrays.asList(
                    json("{user_id:%d,text:'Mine'}", userId), json("{user_id:%d,text:'Lost'}", stub.store.nextId()))));
        }
        row(0).findViewById(R.id.comment_feed).performClick();
        waitFor(() -> shown() instanceof FragmentCommentFeed && list(R.id.comment_list) != null
                && list(R.id.comment_list).getAdapter().getItemCount() == 2);
        assertEquals("Jo Short", text(row(R.id.comment_list, 0), R.id.comment_user_name));
        // A comment whose author is gone still shows its text.
        assertEquals("Lost", text(row(R.id.comment_list, 1), R.id.comment_text));

        main.onBackPressed();
        waitFor(() -> shown() instanceof FragmentActivityFeed
                && main.findViewById(R.id.progressbar_activityfeed).getVisibility() == View.INVISIBLE);
        // Quiet has no comments; the wait is on the progress bar, since the list stays empty.
        row(1).findViewById(R.id.comment_feed).performClick();
        waitFor(() -> shown() instanceof FragmentCommentFeed && main.findViewById(R.id.comment_progress_bar) != null
                && main.findViewById(R.id.comment_progress_bar).getVisibility() == View.INVISIBLE);
        ((EditText) main.findViewById(R.id.comment_edit_text)).setText("First");
        main.findViewById(R.id.button_comment).performClick();
        waitFor(() -> list(R.id.comment_list).getAdapter().getItemCount() == 1);
        // The first comment on an empty list shows its author's full name.
        assertEquals("Jo Short", text(row(R.id.comment_list, 0), R.id.comment_user_name));
    }

    @Test
    public void blockAUserAndReportAPostFromTheBlockControl() throws Exception {
        int userId = newUser("Dee Block");
        status(3, "Stays " + tag);
        int feedId = status(2, "Report me " + tag).get("feed_id").getAsInt();
        open(userId + tag + "@example.com", "secret4");

        row(0).findViewById(R.id.feed_block).performClick();
        // Item 1 of the block control's dialog reports the post; the store keeps reporters by feed
        // id.
        tapDialog(1);
        waitFor(() -> "Thank you, the post has been reported".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FeedApi.REPORTS.get(feedId).contains(userId));

        row(0).findViewById(R.id.feed_block).performClick();
        // Item 0 blocks the post's author; the store keeps blocked ids by the blocker's id.
        tapDialog(0);
        waitFor(() -> "Bob Sample has been blocked".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FeedApi.BLOCKS.get(userId).contains(2));

        Fragment blocking = shown();
        // Reopening the feed from the drawer loads it anew, so it must differ from the fragment
        // shown before.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_activity_feed));
        waitFor(() -> shown() != blocking && shown().getView() != null
                && shown().getView().findViewById(R.id.progressbar_activityfeed).getVisibility() == View.INVISIBLE);
        assertEquals("Stays " + tag, text(row(0), R.id.user_status_feed));
        // No item by the blocked user 2 may remain in the session's feeds.
        for (Feed feed : UserSessionSingleton.getInstance().getFeeds()) {
            assertTrue(feed.userId != 2);
        }
    }

    @Test
    public void anEmptyFeedStopsItsSpinner() throws Exception {
        ArrayList<JsonObject> aside;
        synchronized (stub.store) {
            aside = new ArrayList<>(stub.store.feed);
            // The feed is emptied so the first page answers with no items.
            stub.store.feed.clear();
        }
        try {
            MainActivity main = startSignedIn("cara@example.com", "secret3");
            // With nothing to show, the spinner must still be hidden.
            assertEquals(View.INVISIBLE, main.findViewById(R.id.progressbar_activityfeed).getVisibility());
        } finally {
            synchronized (stub.store) {
                // The items set aside are put back in front, where they were.
                stub.store.feed.addAll(0, aside);
            }
        }
    }
}
