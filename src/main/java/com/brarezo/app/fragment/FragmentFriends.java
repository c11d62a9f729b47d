/*
 * Displays the signed-in user's friends on a screen with two tabs: one pages through all friends
 * and the other through friends who are online. Each tab first fetches a page of friends. It then
 * queues one profile-row request per friend and renders only once a counter shows that every row
 * has answered, advancing that tab's page number at render time. The all-friends tab keeps its
 * friends, users and default icons in UserSessionSingleton, which onStart clears before asking for
 * page one. The online tab keeps friends and users in this fragment's own two lists but shares the
 * session's default-icon table. onAttach must run before the view or any request is built, because
 * they all read the context field it sets.
 */
package com.brarezo.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.brarezo.app.R;
import com.brarezo.app.adapter.FriendsOnlineRecyclerViewAdapter;
import com.brarezo.app.adapter.FriendsRecyclerViewAdapter;
import com.brarezo.app.adapter.OnLoadMoreListener;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.Friend;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.request.FriendsOnlineRequest;
import com.brarezo.app.request.FriendsRequest;
import com.brarezo.app.request.UserRowRequest;
import com.brarezo.app.response.FriendsResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's friends in two tabs: all friends and friends online.
 * Use the {@link FragmentFriends#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentFriends extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled in onCreate only when the fragment was given arguments; otherwise they stay null.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach from getActivity() and used for the layout managers, the adapters, the alert
     * dialogs and the shared preferences that hold the token.
     */
    Context context;
    TabHost tabHost;

    /**
     * The all-friends list. Its load-more callback queues the next page, and tryToRenderList
     * replaces its contents with the whole accumulated session list.
     */
    FriendsRecyclerViewAdapter mAdapter;
    RecyclerView recyclerView;
    public RecyclerView.LayoutManager mLayoutManager;

    /**
     * The online list, fed from friendOnline and usersOnlineArray rather than from the session.
     */
    FriendsOnlineRecyclerViewAdapter mOnlineAdapter;
    RecyclerView recyclerViewUserOnline;
    public RecyclerView.LayoutManager mOnlineLayoutManager;

    /**
     * Exactly one of these two bodies is made visible by the online responses: the list when rows
     * were loaded, the empty body when the first online page came back empty.
     */
    RelativeLayout bodyHaveFriendOnline;
    RelativeLayout bodyNotHaveFriendOnline;

    Gson gson = new Gson();

    ProgressBar progressBar;

    /**
     * True while the all-friends tab is selected; it is recomputed on every tab change and passed
     * to initRequest.
     */
    boolean friendsAll = true;

    /**
     * Users built from online row answers, appended in the order the answers arrive, so the order
     * may differ from friendOnline.
     */
    private ArrayList<User> usersOnlineArray = new ArrayList<>();
    /**
     * Friends from every online page received since the view was created, appended before their
     * rows are requested.
     */
    private ArrayList<Friend> friendOnline = new ArrayList<>();

    /**
     * Next page to request for each tab; each one is advanced only by its render method, so a page
     * that fails or comes back empty is asked for again next time.
     */
    int pageForRequest;
    int pageForOnlineUserRequest;

    /**
     * Only the most recent all-friends page; the online handler parses into a local variable of
     * the same name, so online pages never change what loadMore sees.
     */
    FriendsResponse friendsResponse;
    /**
     * Count of row answers received for the batch in flight, one counter per tab, compared against
     * the batch size to decide when to render.
     */
    private int userOnlineRequestCounter;
    int userRequestCounter;

    private OnFragmentInteractionListener mListener;

    public FragmentFriends() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentFriends.
     */
    public static FragmentFriends newInstance(String param1, String param2) {
        // The strings travel in the arguments Bundle so that onCreate can read them back from
        // getArguments().
        FragmentFriends fragment = new FragmentFriends();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FriendFragment", "OnCreate");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        Log.d("FragmentFriend", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FriendFragment", "OnCreateView");
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_friends, container, false);
        // The activity title is replaced every time the view is created.
        getActivity().setTitle(getString(R.string.friends_item));

        // Online friends and their rows are appended by each online response, so both lists start
        // empty for every new view.
        friendOnline.clear();
        usersOnlineArray.clear();

        bodyHaveFriendOnline = (RelativeLayout) root.findViewById(R.id.body_have_friend_online);
        bodyNotHaveFriendOnline = (RelativeLayout) root.findViewById(R.id.body_not_have_friend_online);


        // Pages are 1-based. Both counters restart whenever the view is recreated (pageForRequest
        // also in onStart) and advance only in the render methods.
        pageForRequest = 1;
        pageForOnlineUserRequest = 1;

        recyclerView = (RecyclerView) root.findViewById(R.id.list_all);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // Built over the session's friends list as it stands now; onStart clears the session
        // afterwards and refills it through the responses.
        mAdapter = new FriendsRecyclerViewAdapter(recyclerView, context, UserSessionSingleton.getInstance().getFriends());
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // friendsResponse holds only the most recent page. A page with fewer than 10
                // entries is taken as the last one, so scrolling further queues nothing more; so
                // does a layout before the first page has arrived.
                if (friendsResponse != null && friendsResponse.getData().size() >= 10) {
                    // Shows the adapter's loading footer while the next page is fetched;
                    // tryToRenderList or hideProgressDataNull later hides it.
                    mAdapter.showProgress();
                    requestFriend();
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        recyclerViewUserOnline = (RecyclerView) root.findViewById(R.id.have_friend_list_online);
        mOnlineLayoutManager = new LinearLayoutManager(context);
        recyclerViewUserOnline.setLayoutManager(mOnlineLayoutManager);
        // Receives this fragment's two online lists, which were just cleared, so the online tab
        // starts empty for each new view.
        mOnlineAdapter = new FriendsOnlineRecyclerViewAdapter(recyclerViewUserOnline, context, friendOnline,
                usersOnlineArray);
        recyclerViewUserOnline.setAdapter(mOnlineAdapter);

        // Shown by a switch to the online tab while no online row is loaded, and hidden by the
        // render methods and the empty-response branches.
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar_friends);

        initUI(root);
        return root;
    }

    private void initUI(View root) {
        tabHost = (TabHost) root.findViewById(R.id.tabhost);
        // A TabHost found with findViewById needs setup() before addTab can be called.
        tabHost.setup();

        // The tab tag is the same string as its label, and onTabChanged compares against that tag
        // to tell the tabs apart.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.tab_friends_all));
        tabSpec.setContent(R.id.list_all);
        tabSpec.setIndicator(getString(R.string.tab_friends_all));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getString(R.string.tab_friends_online));
        tabSpec.setContent(R.id.list_online);
        tabSpec.setIndicator(getString(R.string.tab_friends_online));
        tabHost.addTab(tabSpec);


        // Tab 0 is selected before the listener is attached, so no request fires from this
        // selection; the first all-friends page comes from onStart.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Every switch queues a request for the tab now shown. Returning to the all tab
                // asks for pageForRequest, which after a render is the page after the last one
                // shown, and each visit to the online tab asks for the next online page and
                // appends it.
                friendsAll = tabId.equals(getString(R.string.tab_friends_all));
                if (!friendsAll && usersOnlineArray.size() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                initRequest(friendsAll);

            }
        });
    }

    private void initRequest(boolean friendsRequest) {
        // True sends the paged all-friends request; false sends the online request.
        if (friendsRequest) {
            Log.d("friendsRequest", "all");
            requestFriend();
        } else if (!friendsRequest) {
            Log.d("friendsRequest", "online");
            requestFriendOnline();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("FriendFragment", "OnStart");
        // The session is cleared before the request is queued because each response appends
        // friends to it. Without this, returning to the fragment would duplicate entries. The
        // list therefore starts again from its first page.
        UserSessionSingleton.clear();
        pageForRequest = 1;
        requestFriend();
    }

    private void requestFriend() {
        // The stored token is sent with the page request and with every row request queued below;
        // when none is stored, the fixed fallback string from getString is sent instead.
        final String token = context.getSharedPreferences(
                "phpfoxer_global_settings",
                Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");

        Log.d("FriendFragment", "RequestFriendAll");

        final Response.Listener<String> respList = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("responseFriendsAll", response);
                // Kept in the field so that loadMore can judge from this page's size whether
                // another page exists.
                friendsResponse = gson.fromJson(response, FriendsResponse.class);
                if (friendsResponse.getStatus().equals("failed")) {
                    // Only the first server message is shown. The progress bar and the adapter
                    // footer are left as they are, and the page number does not advance.
                    String arr = friendsResponse.getMessages().get(0);
                    Log.d("response", arr);
                    AlertDialog.Builder failed = new AlertDialog.Builder(context);
                    failed.setMessage(arr);
                    failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    failed.create();
                    failed.show();
                } else if (friendsResponse.getData() == null || friendsResponse.getData().isEmpty()) {
                    // An empty page ends paging: hideProgressDataNull removes the footer and
                    // pageForRequest is not advanced.
                    progressBar.setVisibility(View.INVISIBLE);
                    mAdapter.hideProgressDataNull();
                } else {
                    // This page's friends are appended to the session, which already holds the
                    // earlier pages since onStart cleared it.
                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                    for (Friend friend : friendsResponse.getData()) {
                        userSession.addFriend(friend);
                        Log.d("responseFriends", response);
                    }
                    // The loop below walks the whole accumulated list, not only the new page. For
                    // example, after page 1 with 10 friends, a page 2 with 4 queues 14 row
                    // requests and renders when the 14th answers, moving pageForRequest from 2 to
                    // 3; loadMore then sees 4 < 10 and asks for nothing more.
                    final ArrayList<Friend> friends = userSession.getFriends();
                    // Load each friend's profile row; the list is rendered once all rows arrived
                    for (final Friend friend : friends) {
                        // Volley delivers responses on the main thread, so every reset here
                        // finishes before any row callback runs. Each answered row then adds one,
                        // and the list renders once the count equals friends.size().
                        userRequestCounter = 0;
                        String userRequestUrl = Helper.buildFeedUserRequestUrl(friend.friendUserId);
                        Log.d("userReqURL", userRequestUrl);
                        Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("userResponseFriends", response);
                                try {
                                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                                    JSONObject getUserResponse = new JSONObject(response);
                                    String status = getUserResponse.getString("status");
                                    if ("failed".equals(status)) {
                                        // The first entry of the messages array is shown in a
                                        // dialog; the row still counts below.
                                        String arr = getUserResponse.optJSONArray("messages").getString(0);
                                        Log.d("response", arr);
                                        AlertDialog.Builder failed = new AlertDialog.Builder(context);
                                        failed.setMessage(arr);
                                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        failed.create();
                                        failed.show();
                                    } else {
                                        JSONObject userResponseJSONObject = getUserResponse.getJSONObject("data");
                                        // getInt and getString throw JSONException when user_id or
                                        // user_name is missing; the catch below only logs it, and
                                        // no user is added for that row.
                                        int userId = userResponseJSONObject.getInt("user_id");
                                        String userFullName = "";
                                        if (userResponseJSONObject.has("full_name")) {
                                            userFullName = userResponseJSONObject.getString("full_name");
                                        }
                                        String userName = userResponseJSONObject.getString("user_name");
                                        String reUserImage;
                                        String fbName = "fb-";
                                        // Names shorter than three characters are compared whole,
                                        // so substring cannot throw.
                                        String nameCut = userName.length() >= 3 ? userName.substring(0, 3) : userName;
                                        String userImage = "";
                                        // For a name such as "fb-abc", nameCut is "fb-" and "abc"
                                        // is passed to Helper.imageUserFromFB. In that branch
                                        // userImage stays empty, so such users always go through
                                        // the default-icon step below as well.
                                        if (fbName.equals(nameCut)) {
                                            Log.d("fbYes", "fbYes");
                                            String imageFb = userName.substring(3);
                                            Log.d("fbYesImage", imageFb);
                                            reUserImage = Helper.imageUserFromFB(imageFb);
                                            Log.d("fbYesImage", reUserImage);
                                        } else {
                                            if (userResponseJSONObject.has("user_image")) {
                                                userImage = userResponseJSONObject.getString("user_image");
                                            }
                                            reUserImage = Helper.userImageSmall(userImage);
                                            Log.d("fbNoImage", reUserImage);
                                        }
                                        int userIconDefault = 0;
                                        // The default icon applies when the image is empty or the
                                        // literal text "null". A stored entry whose userId matches
                                        // is reused; otherwise a new icon is picked and stored
                                        // under the id, so later rows for the same user get the
                                        // same icon.
                                        if (TextUtils.isEmpty(userImage) || userImage.equals("null")) {
                                            if (userId != userSession.getUserDefoltImage(userId).userId) {
                                                userIconDefault = Helper.setDefaultIconUser();
                                                UserDefoltImage userDefoltImage = new UserDefoltImage(userId, userIconDefault);
                                                userSession.addUserIconDefolt(userId, userDefoltImage);
                                            } else {
                                                userIconDefault = userSession.getUserDefoltImage(userId).userDefoltImage;
                                            }
                                        }
                                        // Keyed by the friend's id from the page rather than by
                                        // the user_id parsed from the row.
                                        User user = new User(friend.friendUserId, userFullName, reUserImage, userIconDefault);
                                        userSession.addUser(friend.friendUserId, user);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A row that failed or could not be read counts as well, so the
                                // list still renders.
                                userRequestCounter++;
                                if (userRequestCounter == friends.size()) {
                                    tryToRenderList(UserSessionSingleton.getInstance());
                                }
                            }
                        };

                        UserRowRequest userRowFeed = new UserRowRequest(onUserRowRequest, token, userRequestUrl);
                        // Row requests are queued without waiting on one another, so their answers
                        // may arrive in any order; only the count decides when rendering happens.
                        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(userRowFeed);
                    }
                }
            }
        };

        // Asks for pageForRequest, which is 1 after onStart and advances only in tryToRenderList.
        FriendsRequest feedRequest = new FriendsRequest(respList, token, pageForRequest);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(feedRequest);
    }

    public void tryToRenderList(UserSessionSingleton userSessionSingleton) {
        progressBar.setVisibility(View.INVISIBLE);
        // Reads the list from the session singleton; the argument passed in is not consulted.
        ArrayList<Friend> friends = UserSessionSingleton.getInstance().getFriends();
        mAdapter.setLoaded();
        mAdapter.hideProgress();
        // Advancing here, after a full batch has rendered, is what lets the next loadMore or tab
        // switch fetch the following page.
        pageForRequest++;
        Log.d("FriendFragment", "pageForRequest: " + pageForRequest);
        mAdapter.updateFriends(friends);
    }

    /**
     * This mirrors tryToRenderList for the online tab. It is reached only when every queued online
     * row of the page has answered.
     */
    private void tryToRenderUserOnlineList() {
        progressBar.setVisibility(View.INVISIBLE);
        // The "no friends online" body may be showing from an earlier visit to the tab.
        bodyNotHaveFriendOnline.setVisibility(View.INVISIBLE);
        bodyHaveFriendOnline.setVisibility(View.VISIBLE);
        mOnlineAdapter.setLoaded();
        mOnlineAdapter.hideProgress();
        // Each later visit to the online tab therefore fetches the following online page and
        // appends it to both lists.
        pageForOnlineUserRequest++;
        mOnlineAdapter.updateFriends(friendOnline, usersOnlineArray);
    }

    private void requestFriendOnline() {
        final String token = context.getSharedPreferences(
                "phpfoxer_global_settings",
                Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");

        final Response.Listener<String> respList = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("responseFriendsOnline", response);
                // This local shadows the field, so the all-friends loadMore check is unaffected by
                // online pages.
                FriendsResponse friendsResponse = gson.fromJson(response, FriendsResponse.class);
                if (friendsResponse.getStatus().equals("failed")) {
                    String arr = friendsResponse.getMessages().get(0);
                    Log.d("response", arr);
                    AlertDialog.Builder failed = new AlertDialog.Builder(context);
                    failed.setMessage(arr);
                    failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    failed.create();
                    failed.show();
                } else if ((friendsResponse.getData() == null || friendsResponse.getData().isEmpty()) &&
                        (usersOnlineArray == null || usersOnlineArray.size() == 0)) {
                    progressBar.setVisibility(View.INVISIBLE);
                    bodyHaveFriendOnline.setVisibility(View.INVISIBLE);
                    bodyNotHaveFriendOnline.setVisibility(View.VISIBLE);
                } else if (friendsResponse.getData() != null) {
                    UserSessionSingleton.getInstance();
                    for (Friend friend : friendsResponse.getData()) {
                        // This page's friends go into friendOnline before their rows are asked
                        // for; users follow into usersOnlineArray as answers arrive.
                        friendOnline.add(friend);
                        Log.d("responseFriends", response);
                    }
                    for (final Friend friend : friendsResponse.getData()) {
                        // The online batch uses its own counter. Only this page's friends are
                        // requested, and the count is compared against this page's size.
                        userOnlineRequestCounter = 0;
                        String userRequestUrl = Helper.buildFeedUserRequestUrl(friend.friendUserId);
                        Log.d("userReqURL", userRequestUrl);
                        Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("userResponseFriends", response);
                                // A row that fails or cannot be read still counts, shown as the
                                // session's user for that id, so the list renders.
                                User user = UserSessionSingleton.getInstance().getUser(friend.friendUserId);
                                try {
                                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                                    JSONObject getUserResponse = new JSONObject(response);
                                    String status = getUserResponse.getString("status");
                                    if ("failed".equals(status)) {
                                        String arr = getUserResponse.optJSONArray("messages").getString(0);
                                        Log.d("response", arr);
                                        AlertDialog.Builder failed = new AlertDialog.Builder(context);
                                        failed.setMessage(arr);
                                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        failed.create();
                                        failed.show();
                                    } else {
                                        JSONObject userResponseJSONObject = getUserResponse.getJSONObject("data");
                                        int userId = userResponseJSONObject.getInt("user_id");
                                        String userFullName = "";
                                        if (userResponseJSONObject.has("full_name")) {
                                            userFullName = userResponseJSONObject.getString("full_name");
                                        }
                                        String userName = userResponseJSONObject.getString("user_name");
                                        String reUserImage;
                                        String fbName = "fb-";
                                        String nameCut = userName.length() >= 3 ? userName.substring(0, 3) : userName;
                                        String userImage = "";
                                        if (fbName.equals(nameCut)) {
                                            Log.d("fbYes", "fbYes");
                                            String imageFb = userName.substring(3);
                                            Log.d("fbYesImage", imageFb);
                                            reUserImage = Helper.imageUserFromFB(imageFb);
                                            Log.d("fbYesImage", reUserImage);
                                        } else {
                                            if (userResponseJSONObject.has("user_image")) {
                                                userImage = userResponseJSONObject.getString("user_image");
                                            }
                                            reUserImage = Helper.userImageSmall(userImage);
                                            Log.d("fbNoImage", reUserImage);
                                        }
                                        int userIconDefault = 0;
                                        if (TextUtils.isEmpty(userImage) || userImage.equals("null")) {
                                            if (userId != userSession.getUserDefoltImage(userId).userId) {
                                                userIconDefault = Helper.setDefaultIconUser();
                                                UserDefoltImage userDefoltImage = new UserDefoltImage(userId, userIconDefault);
                                                userSession.addUserIconDefolt(userId, userDefoltImage);
                                            } else {
                                                userIconDefault = userSession.getUserDefoltImage(userId).userDefoltImage;
                                            }
                                        }
                                        // Unlike the all-friends path, this user is not stored in
                                        // the session; it goes only into usersOnlineArray.
                                        user = new User(friend.friendUserId, userFullName, reUserImage, userIconDefault);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                usersOnlineArray.add(user);
                                userOnlineRequestCounter = userOnlineRequestCounter + 1;
                                // With a page of 3 online friends, the third answer to arrive
                                // brings the counter to 3 and triggers the render, and
                                // pageForOnlineUserRequest then moves from 1 to 2.
                                if (userOnlineRequestCounter == friendsResponse.getData().size()) {
                                    tryToRenderUserOnlineList();
                                }
                            }
                        };
                        UserRowRequest userRowFeed = new UserRowRequest(onUserRowRequest, token, userRequestUrl);
                        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(userRowFeed);
                    }
                }
            }
        };

        // Requests online page pageForOnlineUserRequest, which is reset to 1 only when the view is
        // recreated.
        FriendsOnlineRequest friendOnlineRequest = new FriendsOnlineRequest(respList, token, pageForOnlineUserRequest);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(friendOnlineRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("FriendFragment", "OnAttach");
        // The activity rather than the context argument is stored; onCreateView and both request
        // methods depend on this field being set first.
        this.context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ActivityFeed", "On Resume");

        // Back key sends the user to the home screen
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed: it launches the home screen
                // instead of the usual back navigation. The press itself and all other keys return
                // false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            startActivity(intent);
                            return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("FriendFragment", "OnDetach");
        // The listener reference is dropped so the fragment holds nothing of the host once
        // detached.
        mListener = null;
    }

    /**
     * Callback contract for a host that wants a Uri from this fragment; the fragment keeps the
     * reference in mListener and clears it on detach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
