/*
 * Shows the comments of one event and lets the user post a new one. onStart clears the session's
 * event-comment caches and fetches the event feed. Each entry is stored in the shared
 * UserSessionSingleton, then one author lookup is sent per stored comment, plus a photo lookup for
 * photo entries. The list renders once the number of answered author lookups equals the session
 * list size. Posting sends the trimmed text to the same feed URL, adds the returned entry to the
 * session, looks up its author and renders again through the same tryToRenderList step.
 */
package com.brarezo.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.brarezo.app.R;
import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.adapter.CommentsEventAdapter;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.CommentEvent;
import com.brarezo.app.model.Photo;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.request.CommentEventRequest;
import com.brarezo.app.request.FeedPostRequest;
import com.brarezo.app.request.PhotoFeedRequest;
import com.brarezo.app.request.UserRowRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the comment screen of one event. Its network work starts from onStart and from the
 * post button. The listeners below write comments, users and photos into UserSessionSingleton, and
 * tryToRenderList reads the comment list back from there, so the session rather than this class
 * holds that data.
 */
public class FragmentCommentEvent extends Fragment {
    /**
     * The comment built from the latest successful post. requestUserPostCommentEvent reads its
     * text after the author lookup, so it has to be set before that lookup is sent, which
     * requestPostComment does.
     */
    CommentEvent postCommentEvent;
    CommentsEventAdapter myAdapter;
    RelativeLayout bodyCommentEventHave, bodyCommentEventNotHave;
    RecyclerView mRecyclerView;
    /**
     * progressBar covers the initial fetch and is hidden only by tryToRenderList.
     * progressBarPostComment covers one post and is hidden by tryToRenderList or by a failed or
     * unreadable post reply.
     */
    ProgressBar progressBar, progressBarPostComment;
    public RecyclerView.LayoutManager mLayoutManager;
    private EditText editTextEventComment;
    private TextView buttonPostEventComment;
    /**
     * Event whose feed is fetched and posted to; it goes into both feed URLs as item_id. It is 0
     * when the arguments carry no eventId, since Bundle.getInt defaults to 0.
     */
    private int eventId;
    /**
     * Number of author lookups answered during the current fetch. eventCommentRequest resets it,
     * and each answer compares it with the session list size to decide when to render.
     */
    private int userRequestCounter;
    /**
     * Set in onAttach to the host activity. It is used for the layout manager, the adapter and the
     * input method service.
     */
    private Context context;
    /**
     * After a fetch, holds what the session returned as its comment list; it drives the
     * empty-state check at the end of the fetch listener.
     */
    private ArrayList<CommentEvent> comments = new ArrayList<>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Builds the fragment with two string arguments. The bundle holds only those two keys;
     * onCreate also reads eventId and eventCreateProfile, which come back as 0 and false when a
     * caller has not added them to the arguments.
     */
    public static FragmentCommentEvent newInstance(String param1, String param2) {
        FragmentCommentEvent fragment = new FragmentCommentEvent();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the arguments into fields and sets the host's flagCreateEvent from
     * eventCreateProfile, defaulting to false. The cast requires the host to be a MainActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        eventId = getArguments().getInt("eventId");
        ((MainActivity) getActivity()).flagCreateEvent = getArguments().getBoolean("eventCreateProfile", false);
    }

    /**
     * Inflates the layout, wires the post button and the toolbar back arrow, and builds the
     * adapter over the session's current comment list. Nothing is fetched here; the main progress
     * bar stays visible until the fetch started in onStart reaches tryToRenderList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_coment_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.comment_list_event);
        // context comes from onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is already set here.
        mLayoutManager = new LinearLayoutManager(context);
        bodyCommentEventHave = (RelativeLayout) view.findViewById(R.id.body_comment_eve_list);
        bodyCommentEventNotHave = (RelativeLayout) view.findViewById(R.id.body_eve_comment_no_yet);
        buttonPostEventComment = (TextView) view.findViewById(R.id.button_eve_comment_post);
        editTextEventComment = (EditText) view.findViewById(R.id.comment_eve_edit_text);
        buttonPostEventComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEventComment();
            }
        });
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_eve_comment);
        toolbar.setTitle(getString(R.string.comment_name_fragment));
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back_inverted);
        // Back arrow: the session's event comments are cleared first and the keyboard is hidden
        // using the post button's window token. Only then does the activity's back handling run.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSessionSingleton.clearEventComment();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(buttonPostEventComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getActivity().onBackPressed();
            }
        });
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // The adapter is created here but set on the RecyclerView only in tryToRenderList, once
        // data has arrived.
        mRecyclerView.setLayoutManager(mLayoutManager);
        myAdapter = new CommentsEventAdapter(mRecyclerView, context, UserSessionSingleton.getInstance().getEventComments());
        progressBar = (ProgressBar) view.findViewById(R.id.comment_progress_bar);
        // The main spinner stays visible from view creation until the first render; the post
        // spinner starts hidden and shows only while a post is in flight.
        progressBar.setVisibility(View.VISIBLE);
        progressBarPostComment = (ProgressBar) view.findViewById(R.id.progress_bar_post_event_comment);
        progressBarPostComment.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Runs on every start, including a return to this screen, so the comment list is rebuilt each
     * time. The session caches for event comments and event photo comments are cleared before the
     * fetch is sent, because the fetch listener adds into the same session list.
     */
    @Override
    public void onStart() {
        super.onStart();
        UserSessionSingleton.clearEventComment();
        UserSessionSingleton.clearEventProfilePhotoComment();
        eventCommentRequest();
    }

    /**
     * Entry point of the post button. After the text check it locks the button and shows the post
     * spinner, so a second tap cannot send a duplicate while the first is in flight. The lock is
     * lifted by tryToRenderList or by the failure paths in requestPostComment's listener.
     */
    public void postEventComment() {
        UserSessionSingleton.getInstance();
        // The text is trimmed as it is sent, so it is checked trimmed: "   " counts as empty.
        if (editTextEventComment.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "Add some text to your comment.", Toast.LENGTH_SHORT).show();
        } else {
            buttonPostEventComment.setEnabled(false);
            progressBarPostComment.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(buttonPostEventComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            requestPostComment();
        }
    }

    /**
     * Sends the comment to the event's feed URL and handles the reply. A successful reply becomes
     * a CommentEvent, is stored in the session and is followed by requestUserPostCommentEvent for
     * its author, which renders the list. A failed status or unreadable JSON re-enables the button
     * and hides the post spinner here instead.
     */
    public void requestPostComment() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE);
        // All three request methods read the token from the same private preferences file; the
        // second argument is only the fallback returned when no token is stored.
        String token = sharedPref.getString("user_token", "default_token_value");
        // Same URL as the fetch in eventCommentRequest. Here it goes to FeedPostRequest together
        // with the token and the text.
        String postCommentEventUrl = "https://eventfeed.example/index.php/restful_api/feed?module=event&item_id=" + eventId;
        Response.Listener<String> onCommentPostResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("eventPostComment", response);
                try {
                    JSONObject feedPostResponse = new JSONObject(response);
                    // status is read with optString, so a reply without it counts as success and
                    // goes on to read data. A missing data key then throws JSONException into the
                    // catch below.
                    if ("failed".equals(feedPostResponse.optString("status"))) {
                        buttonPostEventComment.setEnabled(true);
                        progressBarPostComment.setVisibility(View.INVISIBLE);
                        String message = feedPostResponse.optJSONArray("messages").getString(0);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jsonObject = feedPostResponse.getJSONObject("data");
                        UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                        // The new comment's id comes from feed_id here, while the fetch reads
                        // item_id for the same CommentEvent field.
                        int commentId = jsonObject.getInt("feed_id");
                        long timeStamp = jsonObject.getLong("time_stamp");
                        // time_stamp is turned into relative text once, when the comment is
                        // parsed, and that text is what the CommentEvent keeps.
                        String resultTimeAgo = Helper.getTimeAgo(timeStamp);
                        String commentType = jsonObject.getString("type_id");
                        int userId = jsonObject.getInt("user_id");
                        String commentText = jsonObject.getString("feed_status");
                        postCommentEvent = new CommentEvent(commentId, resultTimeAgo, commentType, userId, commentText);
                        // Added to the session before the author lookup, so the render triggered
                        // by that lookup already includes it.
                        userSession.addEventComment(postCommentEvent);
                        requestUserPostCommentEvent(userId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    buttonPostEventComment.setEnabled(true);
                    progressBarPostComment.setVisibility(View.INVISIBLE);
                }
            }
        };
        // The request is built with the trimmed text before the field is cleared on the next line;
        // swapping these two steps would send an empty comment. The field is cleared as soon as
        // the request is built, so a failed post does not put the text back.
        FeedPostRequest feedPostingRequest = new FeedPostRequest(onCommentPostResponse, token, editTextEventComment.getText().toString().trim(), postCommentEventUrl);
        editTextEventComment.setText("");
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(feedPostingRequest);
    }

    /**
     * Looks up the author of the comment just posted, stores it in the session under mUserId, then
     * renders. It depends on postCommentEvent already holding that comment, because the end of the
     * listener reads its text. Unlike the per-comment lookups in eventCommentRequest, it does not
     * touch userRequestCounter and renders directly.
     */
    public void requestUserPostCommentEvent(final int mUserId) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE);
        String token = sharedPref.getString("user_token", "default_token_value");
        // The same helper builds the per-user URL for the lookups sent during the fetch.
        String userRequestUrl = Helper.buildFeedUserRequestUrl(mUserId);
        Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                    JSONObject getUserResponse = new JSONObject(response);
                    // A failed reply may come without an object under data.
                    JSONObject userResponseJSONObject = getUserResponse.optJSONObject("data");
                    if ("failed".equals(getUserResponse.optString("status"))) {
                        String message = getUserResponse.optJSONArray("messages").getString(0);
                        Log.d("response", message);
                        AlertDialog.Builder failed = new AlertDialog.Builder(getActivity());
                        failed.setMessage(message);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        failed.create();
                        failed.show();
                        // The comment was posted: it shows, with no author known.
                        tryToRenderList(userSession);
                    } else {
                        String userFullName = "";
                        // full_name is optional and stays empty when absent. user_name is
                        // required, and a missing one throws into the catch.
                        if (userResponseJSONObject.has("full_name")) {
                            userFullName = userResponseJSONObject.getString("full_name");
                        }
                        String userName = userResponseJSONObject.getString("user_name");
                        String fbName = "fb-";
                        // A name shorter than 3 characters is its own cut. For example, "fb-12345"
                        // gives nameCut "fb-" and imageFb "12345".
                        String nameCut = userName.length() >= 3 ? userName.substring(0, 3) : userName;
                        String userImage = "";
                        String reUserImage;
                        // Two image sources. A user_name that starts with "fb-" has its remainder
                        // passed to Helper.imageUserFromFB; any other name uses user_image through
                        // Helper.userImageSmall. In the prefixed branch userImage stays empty, so
                        // the default-icon step below also runs for those users.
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
                        // Stays 0 when the user has an image, and the User is built with 0 in that
                        // case.
                        int userIconDefault = 0;
                        // userImage is compared with "null" because org.json's getString turns a
                        // JSON null into that text. An absent key and an explicit null therefore
                        // both count as no image and get a default icon.
                        if (TextUtils.isEmpty(userImage) || userImage.equals("null")) {
                            int userId = mUserId;
                            // The icon is chosen once per user. When the record the session
                            // returns for userId carries a different id, a new icon comes from
                            // Helper.setDefaultIconUser() and is stored under userId; on later
                            // lookups the ids match and the stored icon is reused. For example,
                            // user 42 gets a fresh icon on the first lookup, and every later
                            // comment by 42 shows that same icon.
                            if (userId != userSession.getUserDefoltImage(userId).userId) {
                                userIconDefault = Helper.setDefaultIconUser();
                                UserDefoltImage userDefoltImage = new UserDefoltImage(userId, userIconDefault);
                                userSession.addUserIconDefolt(userId, userDefoltImage);
                            } else {
                                userIconDefault = userSession.getUserDefoltImage(userId).userDefoltImage;
                            }
                        }
                        // Stored under mUserId before rendering, so the render sees the author of
                        // the new comment.
                        User user = new User(mUserId, userFullName, reUserImage, userIconDefault);
                        userSession.addUser(mUserId, user);
                        tryToRenderList(userSession);
                    }
                    // Whichever branch runs, the list body is shown and the empty-state body
                    // hidden. This step runs after both the failed and the successful lookup, but
                    // not after a JSONException.
                    if (TextUtils.isEmpty(postCommentEvent.textComment)) {
                        bodyCommentEventHave.setVisibility(View.VISIBLE);
                        bodyCommentEventNotHave.setVisibility(View.GONE);
                    } else {
                        bodyCommentEventNotHave.setVisibility(View.GONE);
                        bodyCommentEventHave.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        UserRowRequest userRowFeedRequest = new UserRowRequest(onUserRowRequest, token, userRequestUrl);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(userRowFeedRequest);
    }

    /**
     * Fetches the event's feed and fills the session with one CommentEvent per entry. It then
     * sends one author lookup per stored comment, plus a photo lookup for entries typed photo. The
     * list renders only when the number of answered author lookups equals the session list size,
     * so rendering waits for every author.
     */
    public void eventCommentRequest() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE);
        // final because the nested photo and user lookups built inside the response handler use it
        // when they send their own requests.
        final String token = sharedPref.getString("user_token", "default_token_value");
        String eventCommentUrl = "https://eventfeed.example/index.php/restful_api/feed?module=event&item_id=" + eventId;
        Log.d("urlComment", eventCommentUrl);
        Response.Listener<String> onEventCommentRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("EventCommentResponse", response);
                try {
                    JSONObject getCommentResponse = new JSONObject(response);
                    // A failed reply may come without an array under data.
                    JSONArray arrayComment = getCommentResponse.optJSONArray("data");
                    // A failed status shows the server's first message in a dialog; no comments
                    // are parsed and no lookups are sent.
                    if ("failed".equals(getCommentResponse.optString("status"))) {
                        String message = getCommentResponse.optJSONArray("messages").getString(0);
                        Log.d("response", message);
                        AlertDialog.Builder failed = new AlertDialog.Builder(getActivity());
                        failed.setMessage(message);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        failed.create();
                        failed.show();
                    } else {
                        UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                        // Each entry is parsed with required keys. A missing key throws
                        // JSONException, which ends the loop and the handler, so later entries are
                        // not stored and no lookups are sent.
                        for (int i = 0; i < arrayComment.length(); i++) {
                            JSONObject object = arrayComment.getJSONObject(i);
                            int commentId = object.getInt("item_id");
                            long timeStamp = object.getLong("time_stamp");
                            String resultTimeAgo = Helper.getTimeAgo(timeStamp);
                            String typeId = object.getString("type_id");
                            int userId = object.getInt("user_id");
                            String commentText = object.getString("feed_status");
                            CommentEvent commentEvent = new CommentEvent(commentId, resultTimeAgo, typeId, userId, commentText);
                            userSession.addEventComment(commentEvent);
                            // Lookups are sent only once, on the last iteration, after every entry
                            // is in the session. For example, with three entries nothing is sent
                            // for i = 0 and 1; at i = 2 the inner loop sends lookups for all three
                            // comments the session then holds.
                            if (i == arrayComment.length() - 1) {
                                comments = userSession.getEventComments();
                                // The counter restarts at zero on every fetch. Each user lookup
                                // adds one when it answers, whether it succeeded or not, and the
                                // list renders when the count equals the session list size.
                                userRequestCounter = 0;
                                // Iterates the session list, not the parsed array, so the lookups
                                // cover everything the session holds at this point.
                                for (int j = 0; j < comments.size(); j++) {
                                    // final so each listener keeps its own comment; the listeners
                                    // run later, after the loop has moved on.
                                    final CommentEvent oneComment = comments.get(j);
                                    String userRequestUrl = Helper.buildFeedUserRequestUrl(oneComment.userId);
                                    // Built for every comment but used only by the photo branch;
                                    // the photo lookup is keyed by the comment's id.
                                    final String photoEventComment = Helper.buildFeedPhotoRequestUrl(oneComment.commentId);
                                    // Photo entries get an extra request, and its reply is stored
                                    // with addPhotoFeed under the comment id. Photo replies don't
                                    // change userRequestCounter, so the list can render before a
                                    // photo arrives.
                                    if (oneComment.typeId.equals("photo")) {
                                        Response.Listener<String> onPhotoFeedRequest = new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                                                    JSONObject getPhotoResponse = new JSONObject(response);
                                                    // A failed reply may come without an object under
                                                    // data.
                                                    JSONObject photoResponseJSONObject = getPhotoResponse.optJSONObject("data");
                                                    if ("failed".equals(getPhotoResponse.optString("status"))) {
                                                        String message = getPhotoResponse.optJSONArray("messages").getString(0);
                                                        Log.d("response", message);
                                                        AlertDialog.Builder failed = new AlertDialog.Builder(getActivity());
                                                        failed.setMessage(message);
                                                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        failed.create();
                                                        failed.show();
                                                    } else {
                                                        int photoId = photoResponseJSONObject.getInt("photo_id");
                                                        String photoUrl = "";
                                                        if (photoResponseJSONObject.has("photo_url")) {
                                                            photoUrl = photoResponseJSONObject.getString("photo_url");
                                                        }
                                                        String rePhotoUrl = Helper.renameUrlPhotoFeed(photoUrl);
                                                        // is_liked becomes a boolean by one rule: only the
                                                        // text "null" gives false. Any other value gives
                                                        // true, and so does an absent key, which leaves the
                                                        // empty string.
                                                        String isLikedPhoto = "";
                                                        if (photoResponseJSONObject.has("is_liked")) {
                                                            isLikedPhoto = photoResponseJSONObject.getString("is_liked");
                                                        }
                                                        int photoIsLike;
                                                        if (isLikedPhoto.equals("null")) {
                                                            photoIsLike = 0;
                                                        } else {
                                                            photoIsLike = 1;
                                                        }
                                                        boolean photoIsLikeBoolean = photoIsLike > 0;
                                                        Log.d("photofromJson", photoUrl);
                                                        Photo photo = new Photo(oneComment.commentId, photoId, rePhotoUrl, photoIsLikeBoolean);
                                                        userSession.addPhotoFeed(oneComment.commentId, photo);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        PhotoFeedRequest photoFeed = new PhotoFeedRequest(onPhotoFeedRequest, token, photoEventComment);
                                        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(photoFeed);
                                    }
                                    // Author lookup for one comment. The parsing matches
                                    // requestUserPostCommentEvent, but the user is keyed by
                                    // oneComment.userId and completion is signalled through
                                    // userRequestCounter instead of a direct render.
                                    Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                                                JSONObject getUserResponse = new JSONObject(response);
                                                // A throw here is still counted below.
                                                JSONObject userResponseJSONObject = getUserResponse.getJSONObject("data");
                                                if ("failed".equals(getUserResponse.optString("status"))) {
                                                    String message = getUserResponse.optJSONArray("messages").getString(0);
                                                    Log.d("response", message);
                                                    AlertDialog.Builder failed = new AlertDialog.Builder(getActivity());
                                                    failed.setMessage(message);
                                                    failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                                    failed.create();
                                                    failed.show();
                                                } else {
                                                    String userFullName = "";
                                                    if (userResponseJSONObject.has("full_name")) {
                                                        userFullName = userResponseJSONObject.getString("full_name");
                                                    }
                                                    String userName = userResponseJSONObject.getString("user_name");
                                                    String fbName = "fb-";
                                                    // A name shorter than 3 characters is its own cut.
                                                    String nameCut = userName.length() >= 3 ? userName.substring(0, 3) : userName;
                                                    String userImage = "";
                                                    String reUserImage;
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
                                                        int userId = oneComment.userId;
                                                        if (userId != userSession.getUserDefoltImage(userId).userId) {
                                                            userIconDefault = Helper.setDefaultIconUser();
                                                            UserDefoltImage userDefoltImage = new UserDefoltImage(userId, userIconDefault);
                                                            userSession.addUserIconDefolt(userId, userDefoltImage);
                                                        } else {
                                                            userIconDefault = userSession.getUserDefoltImage(userId).userDefoltImage;
                                                        }
                                                    }
                                                    // Each comment sends its own lookup, so an author
                                                    // with several comments is fetched and stored once
                                                    // per comment.
                                                    User user = new User(oneComment.userId, userFullName, reUserImage, userIconDefault);
                                                    userSession.addUser(oneComment.userId, user);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // A failed or unreadable lookup counts too, so the list
                                            // renders. The target size is read from the session when
                                            // each response arrives, not fixed when the lookups were
                                            // sent. Responses can arrive in any order; only the last
                                            // one to reach the target renders.
                                            userRequestCounter++;
                                            if (userRequestCounter == UserSessionSingleton.getInstance().getEventComments().size()) {
                                                tryToRenderList(UserSessionSingleton.getInstance());
                                            }
                                        }
                                    };
                                    UserRowRequest userRowFeedRequest = new UserRowRequest(onUserRowRequest, token, userRequestUrl);
                                    RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(userRowFeedRequest);
                                }
                            }
                        }
                        // After the loop, the placeholder body shows when there are no stored
                        // comments, and the list body otherwise. With an empty data array the loop
                        // never runs, so comments keeps the value it had before this reply.
                        if (comments.size() == 0) {
                            bodyCommentEventHave.setVisibility(View.GONE);
                            bodyCommentEventNotHave.setVisibility(View.VISIBLE);
                        } else if (comments.size() != 0) {
                            bodyCommentEventHave.setVisibility(View.VISIBLE);
                            bodyCommentEventNotHave.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Queued through RequestSingleton, the same queue every request in this class uses.
        CommentEventRequest eventRSVP = new CommentEventRequest(onEventCommentRequest, token, eventCommentUrl);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(eventRSVP);
    }

    /**
     * The render step shared by the fetch and post paths. It reads the current session list, hands
     * it to the adapter and sets the adapter on the RecyclerView, then re-enables posting and
     * hides both spinners. Calling it again repeats this with the newer session contents.
     */
    public void tryToRenderList(UserSessionSingleton userSession) {
        ArrayList<CommentEvent> comments = userSession.getEventComments();
        myAdapter.updateComments(comments);
        mRecyclerView.setAdapter(myAdapter);
        buttonPostEventComment.setEnabled(true);
        progressBarPostComment.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Forwards uri to mListener when one is set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Stores getActivity() rather than the context argument, so context is the host activity while
     * the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    /**
     * Drops the listener, so onButtonPressed forwards nothing after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback a host can implement to receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
