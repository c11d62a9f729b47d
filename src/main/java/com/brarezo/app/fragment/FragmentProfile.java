/*
 * Shows one user's profile. onCreateView reads the user id and the stored token, empties the
 * session and wires three tab lists to their adapters, then asks for the user and their About
 * fields. Only the answer for the profile's own user fills the header and starts the paged feed
 * and the blogs, so feed rows are drawn with that user known. Each feed page is stored in the
 * session's feed list, and photo, event, friend and badge rows start further requests whose
 * answers add to the session and redraw the feed. Requests go through queue, which drops them once
 * the fragment is detached, and the feed adapter calls back here to page and to offer blocking or
 * reporting an author.
 */
package com.brarezo.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brarezo.app.R;
import com.brarezo.app.adapter.BlogsRecyclerViewAdapter;
import com.brarezo.app.adapter.OnBlockUserFeed;
import com.brarezo.app.adapter.OnLoadMoreListenerProfile;
import com.brarezo.app.adapter.ProfileAboutAdapter;
import com.brarezo.app.adapter.ProfileFeedRecyclerViewAdapter;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.Badge;
import com.brarezo.app.model.Blog;
import com.brarezo.app.model.BlockUserFeedInformation;
import com.brarezo.app.model.Event;
import com.brarezo.app.model.Feed;
import com.brarezo.app.model.Photo;
import com.brarezo.app.model.User;
import com.brarezo.app.request.BlockUserRequest;
import com.brarezo.app.request.EventsRequest;
import com.brarezo.app.request.FeedsRequest;
import com.brarezo.app.request.PhotoFeedRequest;
import com.brarezo.app.request.ReportFeedRequest;
import com.brarezo.app.request.UserRowRequest;
import com.brarezo.app.response.AboutResponse;
import com.brarezo.app.response.BaseResponse;
import com.brarezo.app.response.BlogsResponse;
import com.brarezo.app.response.OtherUserProfileResponse;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user's profile, opened with the int argument "userId": their name and picture, and in tabs
 * their feed (kept in the session's feed list, paged), their About fields and their blogs.
 */
public class FragmentProfile extends Fragment implements OnLoadMoreListenerProfile, OnBlockUserFeed {
    /**
     * One parser shared by the three answers that map straight onto response classes (user, About,
     * blogs); the feed, photo and event answers are read by hand with org.json.
     */
    private final Gson gson = new Gson();
    private int userId;
    /**
     * Next feed page to ask for, starting at 1; it moves forward only after a page that held
     * items.
     */
    private int pageForRequest = 1;
    /**
     * The signed-in user's token from shared preferences, sent as the bearer on the profile
     * requests; the block and report calls send none.
     */
    private String token;
    /**
     * Set only by the answer for userId and null until then; requestFeed is first started only
     * after it is set.
     */
    private User profileUser;
    private TextView userName;
    private ImageView userImage;
    /**
     * Holds the session's feed list from creation; renderFeed later hands it that list again
     * together with the profile user.
     */
    private ProfileFeedRecyclerViewAdapter feedAdapter;
    /**
     * Shows the session's About list itself, so requestAbout adds to that list and only has to
     * notify.
     */
    private ProfileAboutAdapter aboutAdapter;
    /**
     * Starts empty; requestBlogs replaces its content once the profile user has loaded.
     */
    private BlogsRecyclerViewAdapter blogsAdapter;

    /**
     * Fragments are recreated by the framework through this public empty constructor; the user id
     * comes in the arguments bundle instead.
     */
    public FragmentProfile() {
    }

    /**
     * Runs on each view creation, so it resets the paging and the session before building the
     * tabs; the adapters take the session's lists only after the clear.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The comment screens hide the action bar.
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Requires an arguments bundle; a missing "userId" key reads as 0.
        userId = getArguments().getInt("userId");
        // Without a stored token a fixed placeholder text is used, and that text is then sent as
        // the bearer.
        token = getActivity().getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");
        UserSessionSingleton.clear();
        // Reset here too because the fragment object and its fields can outlive a recreated view.
        pageForRequest = 1;
        userName = (TextView) view.findViewById(R.id.profile_user_name);
        userImage = (ImageView) view.findViewById(R.id.profile_user_image);

        TabHost tabHost = (TabHost) view.findViewById(R.id.profile_tabhost);
        // setup() must come before addTab when the TabHost comes from a layout rather than a
        // TabActivity.
        tabHost.setup();
        addTab(tabHost, R.string.profile_tab_feed, R.id.profile_feed_list);
        addTab(tabHost, R.string.profile_tab_about, R.id.profile_about_list);
        addTab(tabHost, R.string.profile_tab_blogs, R.id.profile_blogs_list);

        RecyclerView feedList = (RecyclerView) view.findViewById(R.id.profile_feed_list);
        feedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the session's feed list itself, so feeds added there later show
        // after a redraw.
        feedAdapter = new ProfileFeedRecyclerViewAdapter(feedList, getActivity(), UserSessionSingleton.getInstance().getFeeds());
        // Scrolling to the end calls loadMoreProfile; a row's menu calls showDialogBlockUserFeed.
        feedAdapter.setOnLoadMoreListener(this);
        feedAdapter.callingDialogBlock(this);
        feedList.setAdapter(feedAdapter);

        aboutAdapter = new ProfileAboutAdapter(getActivity(), UserSessionSingleton.getInstance().getAbouts());
        ((ListView) view.findViewById(R.id.profile_about_list)).setAdapter(aboutAdapter);

        RecyclerView blogsList = (RecyclerView) view.findViewById(R.id.profile_blogs_list);
        blogsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        blogsAdapter = new BlogsRecyclerViewAdapter(blogsList, getActivity(), new ArrayList<Blog>());
        blogsList.setAdapter(blogsAdapter);

        // The About request does not depend on the user answer, so it goes out at once beside it.
        requestUser(userId);
        requestAbout();
        return view;
    }

    /**
     * The string serves as both the tab's tag and its label; content is the id of a view inside
     * the TabHost.
     */
    private void addTab(TabHost tabHost, int title, int content) {
        tabHost.addTab(tabHost.newTabSpec(getString(title)).setIndicator(getString(title)).setContent(content));
    }

    /** Answers that come after the screen has gone ask for nothing more. */
    private void queue(Request<?> request) {
        // isAdded also guards getActivity(), which is null once the fragment is detached.
        if (isAdded()) {
            RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
        }
    }

    /** Shows the first message of a failed answer; true if it failed. */
    private boolean failed(String status, String message) {
        // A failure while detached still returns true below, so callers stop without a dialog; any
        // status other than "failed" counts as success.
        if ("failed".equals(status) && isAdded()) {
            new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("Ok", null).show();
        }
        return "failed".equals(status);
    }

    private boolean failed(BaseResponse response) {
        // An empty message list gives an empty dialog message instead of reading index 0.
        return failed(response.getStatus(), response.getMessages().isEmpty() ? "" : response.getMessages().get(0));
    }

    /** A user for the rows; the profile's own user also fills the header, then their feed and blogs load. */
    private void requestUser(final int id) {
        // Every user fetched, friends and event owners included, is cached by id for the feed
        // rows.
        queue(new UserRowRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                OtherUserProfileResponse answer = gson.fromJson(response, OtherUserProfileResponse.class);
                // The failure check runs before getData, so a failed answer never reaches the
                // header code.
                if (failed(answer) || !isAdded()) {
                    return;
                }
                User user = answer.getData();
                // String.valueOf turns a null URL into the text "null" before Helper builds the
                // shown URL.
                user.userImageUrl = Helper.userImageSmall(String.valueOf(user.userImageUrl));
                user.userIconDefolt = Helper.setDefaultIconUser();
                // Stored under the requested id, not the id inside the answer.
                UserSessionSingleton.getInstance().addUser(id, user);
                // Other ids come from friend and event rows and only fill the cache.
                if (id == userId) {
                    profileUser = user;
                    userName.setText(user.userFullName);
                    // A URL ending in "/null" stands for no picture, so the default icon is drawn.
                    if (user.userImageUrl.endsWith("/null")) {
                        Picasso.with(getActivity()).load(user.userIconDefolt).into(userImage);
                    } else {
                        Picasso.with(getActivity()).load(user.userImageUrl).placeholder(R.mipmap.icon_user_placeholder)
                                .error(R.mipmap.icon_user_placeholder).into(userImage);
                    }
                    // Feed and blogs start here so that profileUser is already set when any feed
                    // row is drawn.
                    requestFeed();
                    requestBlogs();
                }
            }
        }, token, Helper.buildProfileUserRequestUrl(id)));
    }

    @Override
    public void loadMoreProfile() {
        // The loading row appears before the request goes out; the answer redraws the list.
        feedAdapter.showProgress();
        requestFeed();
    }

    private void requestFeed() {
        // Example: with pageForRequest 2 the URL ends in "?page=2"; the page is also handed to
        // FeedsRequest as text.
        String url = Helper.feedsUserProfileURL(userId) + "?page=" + pageForRequest;
        queue(new FeedsRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject answer = new JSONObject(response);
                    // data is read before the status check, so an answer without a data array ends
                    // in the JSONException catch.
                    JSONArray items = answer.getJSONArray("data");
                    if (failed(answer.optString("status"), answer.optJSONArray("messages").optString(0)) || !isAdded()) {
                        return;
                    }
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // The like state goes in twice, as 1 or 0 and as the boolean; a missing
                        // key reads as false.
                        boolean liked = item.optBoolean("feed_is_liked");
                        Feed feed = new Feed(item.getInt("feed_id"), item.getString("type_id"), item.optInt("parent_user_id"),
                                item.getInt("user_id"), Helper.getTimeAgo(item.getLong("time_stamp")), item.optString("feed_info"),
                                item.optString("feed_title"), item.optString("feed_status"), item.getInt("item_id"),
                                item.optString("parent_module_id"), liked ? 1 : 0, liked, item.optInt("parent_feed_id"));
                        // Each feed is stored before its side request, so the row already exists
                        // when that answer redraws.
                        UserSessionSingleton.getInstance().addFeed(feed);
                        // The checks run in order and a row takes only the first that matches: a
                        // photo posted under an event asks for the photo, not the event.
                        if (feed.typeId.equals("photo") || feed.typeId.equals("user_photo")) {
                            requestPhoto(feed);
                        } else if (feed.typeId.equals("event") || feed.typeId.equals("advancedevent")) {
                            // Event rows use the feed's item id; rows whose parent module is an
                            // event use the parent feed id instead.
                            requestEvent(feed.itemId);
                        } else if (feed.feedParentModulId.equals("event")) {
                            requestEvent(feed.parentFeedId);
                        } else if (feed.typeId.equals("friend")) {
                            // Friend rows need the other user's name and picture, fetched by
                            // parentUserId into the cache.
                            requestUser(feed.parentUserId);
                        } else if (feed.typeId.equals("phpfoxer_advanced_badges")) {
                            // The badge comes in the item's content, as the activity feed reads it.
                            JSONObject content = new JSONObject(item.getString("content"));
                            // The raw image value is stored beside the URL Helper derives from it.
                            String image = content.getString("image");
                            UserSessionSingleton.getInstance().addBadgeFeed(feed.feedId, new Badge(content.getInt("badge_id"),
                                    content.getString("name"), content.getString("description"), Helper.getStringImageBadge(image), image));
                        }
                    }
                    // An empty page ends the paging: the list is shown again without its loading row.
                    if (items.length() > 0) {
                        // Example: pages 1 and 2 hold items and page 3 is empty, so pageForRequest
                        // stays 3 and the next load-more asks for page 3 again.
                        pageForRequest++;
                        feedAdapter.setLoaded();
                    }
                    // Runs for empty pages too, so the list is redrawn either way.
                    renderFeed();
                } catch (JSONException e) {
                    // A malformed answer, or badge content that is not JSON, drops the rest of
                    // that page and leaves pageForRequest unchanged.
                    e.printStackTrace();
                }
            }
        }, token, String.valueOf(pageForRequest), url));
    }

    private void renderFeed() {
        if (isAdded()) {
            // Passes the whole session list each time; it is called after every page and every
            // photo or event answer, so rows fill in as those arrive.
            feedAdapter.updateFeeds(UserSessionSingleton.getInstance().getFeeds(), profileUser);
        }
    }

    private void requestPhoto(final Feed feed) {
        queue(new PhotoFeedRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // Only answers carrying a photo_id are stored and redrawn; others are ignored.
                    if (data.has("photo_id")) {
                        // Keyed by feed id, not photo id; the photo counts as liked unless
                        // is_liked is the text "null".
                        UserSessionSingleton.getInstance().addPhotoFeed(feed.feedId, new Photo(feed.feedId, data.getInt("photo_id"),
                                Helper.renameUrlPhotoFeed(data.optString("photo_url")), !data.optString("is_liked").equals("null")));
                        renderFeed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, token, Helper.buildFeedPhotoRequestUrl(feed.itemId)));
    }

    private void requestEvent(final int eventId) {
        queue(new EventsRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    if (data.has("event_id")) {
                        Event event = new Event();
                        // The id used for the request is kept, since an event is reached through
                        // either itemId or parentFeedId and the cache is keyed by that id.
                        event.eventId = eventId;
                        event.userId = data.getInt("user_id");
                        // Html.fromHtml turns entities and tags in the title into plain text.
                        event.eventTitle = String.valueOf(Html.fromHtml(data.getString("title")));
                        event.eventLocation = data.optString("location");
                        // A missing image_path reaches Helper as the text "null", the same as a
                        // null value.
                        event.eventImage = Helper.imageEvent(data.optString("image_path", "null"));
                        // One start time feeds all four display strings; these Helper calls are
                        // what can throw ParseException.
                        long start = data.getLong("start_time");
                        event.eventNameMounth = Helper.eventNameMounth(start);
                        event.eventDataMounth = Helper.eventDataMounth(start);
                        event.eventValueTime = Helper.eventValueTime(start);
                        event.eventTimeAMPM = Helper.eventTimeAMPM(start);
                        UserSessionSingleton.getInstance().addEventFeed(eventId, event);
                        // The event's owner is fetched into the user cache for the row.
                        requestUser(event.userId);
                        renderFeed();
                    }
                } catch (JSONException | java.text.ParseException e) {
                    e.printStackTrace();
                }
            }
        }, token, "https://app.example/index.php/restful_api/event/" + eventId));
    }

    private void requestAbout() {
        queue(new UserRowRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AboutResponse answer = gson.fromJson(response, AboutResponse.class);
                if (!failed(answer) && isAdded()) {
                    // Appends to the very list the adapter shows, so a notify is all it needs.
                    UserSessionSingleton.getInstance().getAbouts().addAll(answer.getData());
                    aboutAdapter.notifyDataSetChanged();
                }
            }
        }, token, "https://app.example/index.php/restful_api/user/" + userId + "/about"));
    }

    private void requestBlogs() {
        queue(new UserRowRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BlogsResponse answer = gson.fromJson(response, BlogsResponse.class);
                if (!failed(answer) && isAdded()) {
                    // The adapter gets a copy of the answer's list.
                    blogsAdapter.updateBlogs(new ArrayList<>(answer.getData()));
                }
            }
        }, token, "https://app.example/index.php/restful_api/blog?user_id=" + userId));
    }

    /** Block the author or report the post, as the activity feed does. */
    @Override
    public void showDialogBlockUserFeed(final BlockUserFeedInformation blockModel) {
        // Index 0 blocks and index 1 reports; areYouSure receives that choice as a boolean.
        final String[] items = {"Block " + blockModel.userNameBlock, "Report this post"};
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                areYouSure(item == 0, blockModel);
            }
        }).show();
    }

    private void areYouSure(final boolean block, final BlockUserFeedInformation blockModel) {
        // The "No" button has no listener and only closes the dialog.
        new AlertDialog.Builder(getActivity()).setMessage("Are you sure?").setNegativeButton("No", null)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Response.Listener<String> onAnswer = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The server's first message is shown as the result of either
                                    // action.
                                    Toast.makeText(getActivity(), new JSONObject(response).getJSONArray("messages").getString(0), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        String base = "https://api.example/index.php/phpfoxer/";
                        // Both URLs put the current user's id first, then the blocked user's id or
                        // the reported feed's id; neither request sends the token.
                        if (block) {
                            queue(new BlockUserRequest(onAnswer, base + "block/" + blockModel.userIdCurrent + "/" + blockModel.userIdBlock));
                        } else {
                            queue(new ReportFeedRequest(onAnswer, base + "report/" + blockModel.userIdCurrent + "/" + blockModel.feedIdBlock));
                        }
                    }
                }).show();
    }
}
