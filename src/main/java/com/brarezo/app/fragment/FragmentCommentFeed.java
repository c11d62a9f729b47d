/*
 * Shows the comment thread of one feed item and lets the user add a comment to it, using Volley
 * requests queued through RequestSingleton and a shared UserSessionSingleton that holds comments,
 * authors and default icons. Each start clears the session and loads the comments. Once the last
 * comment is stored, one author request goes out per comment, and userRequestCounter counts the
 * answers until the list can be rendered. Posting is a second chain: the post request returns the
 * new comment, a request for its author follows, and only then is the comment appended and shown.
 * onStart sends the first request only after onAttach and onCreateView have set the context and
 * views.
 */
package com.brarezo.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.brarezo.app.R;
import com.brarezo.app.adapter.CommentsFeedRecyclerView;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.Comment;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.request.CommentFeedRequest;
import com.brarezo.app.request.CommentPostRequest;
import com.brarezo.app.request.UserRowRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommentFeed extends Fragment {
    /**
     * Keys under which newInstance stores its two strings in the arguments bundle; onCreate reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The item id and type id sent with every comment load and post; both come from the arguments
     * bundle in onCreate.
     */
    private int mItemIdFeed;
    private String mTypeIdFeed;

    /**
     * Listener used by onButtonPressed; onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;
    private TextView buttonPostComment;
    /**
     * progressBar covers the comment load, and progressBarPostComment covers a post in flight.
     */
    private ProgressBar progressBar, progressBarPostComment;
    /**
     * The hosting activity, set in onAttach. The layout manager, adapter, keyboard service,
     * preferences and request queue all take it.
     */
    private Context context;
    private EditText editTextComment;
    private TextView timeShowComment;
    /**
     * Number of author responses, failed ones included, since the last comment load. The list is
     * rendered when it equals the number of stored comments.
     */
    private int userRequestCounter;

    /**
     * The load and post handlers make one of these two visible: the list body when there are
     * comments, the placeholder otherwise.
     */
    RelativeLayout bodyCommentsHave;
    RelativeLayout bodyCommentsNoYet;

    RecyclerView mRecyclerView;
    CommentsFeedRecyclerView mRecyclerAdapter;
    /**
     * The comment returned by the last successful post. It is held here between the post response
     * and its author response, where it is appended to the list.
     */
    Comment postComment;
    public RecyclerView.LayoutManager mLayoutManager;

    /**
     * Holds the session's comment list after the last comment of a response has been stored, or
     * after a response with no comments. Until then it is the initial empty list.
     */
    private ArrayList<Comment> comments = new ArrayList<>();

    public FragmentCommentFeed() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with its two strings in the arguments bundle. The "type_id_feed" and
     * "item_id" keys read in onCreate are not set here, so a caller has to add them to the
     * arguments. Bundle.getInt yields 0 and getString null for absent keys.
     */
    public static FragmentCommentFeed newInstance(String param1, String param2) {
        FragmentCommentFeed fragment = new FragmentCommentFeed();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // These two keys come from the same arguments bundle and identify the feed item in every
        // URL this fragment builds.
        mTypeIdFeed = getArguments().getString("type_id_feed");
        mItemIdFeed = getArguments().getInt("item_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.activity_comments_feed, container, false);

        TextView titleComentFeed = (TextView)root.findViewById(R.id.title_comment_feed);
        titleComentFeed.setText(getResources().getString(R.string.comments));

        // The back arrow in the fragment's own toolbar defers to the activity's back handling. The
        // activity's action bar is hidden just below, so only this toolbar shows.
        ImageView backButtonToolBar = (ImageView)root.findViewById(R.id.back_button_comment_feed);
        backButtonToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        Log.d("fragmentComment", "onCreateView");
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar_feed_comment);
        buttonPostComment = (TextView) root.findViewById(R.id.button_comment);
        editTextComment = (EditText) root.findViewById(R.id.comment_edit_text);
        timeShowComment = (TextView) root.findViewById(R.id.comment_time_row);

        bodyCommentsHave = (RelativeLayout)root.findViewById(R.id.body_comment_list);
        bodyCommentsNoYet = (RelativeLayout)root.findViewById(R.id.body_comment_no_yet);

        // The spinner shows from inflation until tryToRenderCommentList or a failed load hides it.
        progressBar = (ProgressBar)root.findViewById(R.id.comment_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE keeps the spinner's layout space while it is hidden.
        progressBarPostComment = (ProgressBar)root.findViewById(R.id.progress_bar_post_feed_comment);
        progressBarPostComment.setVisibility(View.INVISIBLE);

        // Posting goes through postComment, which checks the text before any request is sent.
        buttonPostComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
        mRecyclerView = (RecyclerView) root.findViewById(R.id.comment_list);
        // Uses the context field from onAttach, which runs before onCreateView.
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter starts from whatever list the session holds now. onStart clears the session
        // afterwards, and the render methods pass the new list through updateComments.
        mRecyclerAdapter = new CommentsFeedRecyclerView(mRecyclerView, context,
                UserSessionSingleton.getInstance().getComments());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("fragmentComment", " onStart");
        // The session is cleared before each load, so the responses that follow store their
        // comments and users into a cleared session. onStart runs each time the fragment starts,
        // so each start reloads the thread.
        UserSessionSingleton.clear();
        requestComment();
    }

    /**
     * Only a zero-length field is rejected; the text is trimmed afterwards, when it is passed on.
     * While a post is in flight, the button stays disabled and its spinner visible until a failed
     * status or the author render re-enables it.
     */
    public void postComment(){
        if (editTextComment.getText().length() == 0){
            Toast.makeText(getActivity(), "Add some text to your comment.", Toast.LENGTH_SHORT).show();
        } else {
            buttonPostComment.setEnabled(false);
            progressBarPostComment.setVisibility(View.VISIBLE);

            // Hides the soft keyboard using the button's window token.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(buttonPostComment.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            requestPostComment(mTypeIdFeed, mItemIdFeed, editTextComment.getText().
                    toString().trim());
        }
    }

    /**
     * Loads all comments for mItemIdFeed and mTypeIdFeed. A "failed" status hides the spinner and
     * shows the first server message in a dialog. Otherwise each comment is stored in the session.
     * After the last one, userRequestCounter is reset and one author request per comment is
     * queued, and the list renders when the final author answers.
     */
    public void requestComment(){

        Log.d("fragmentComment", "requestComment");
        // The session token comes from private shared preferences, with a fixed fallback string
        // when none is stored. Every request method repeats the same lookup.
        String token = getActivity().getSharedPreferences("phpfoxer_global_settings",
                Context.MODE_PRIVATE).getString("user_token", "default_token_value");

        // Only the numeric item id and the type id are appended, without encoding.
        String commentRequestUrl = "https://service.example/index.php/restful_api/comment?item_id=" + mItemIdFeed
                + "&type_id=" + mTypeIdFeed;

        Log.d("requestComment", "requestComment");
        Response.Listener<String> onUserProfileRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("commentResponse" , response);
                try {
                    JSONObject commentResponse = new JSONObject(response);
                    String status = commentResponse.optString("status");
                    // A failed response may come without the data array, so it is read with optJSONArray.
                    JSONArray arrayComment = commentResponse.optJSONArray("data");

                    String failedStatus = "failed";
                    if (failedStatus.equals(status)) {
                        progressBar.setVisibility(View.INVISIBLE);
                        // The first entry of "messages" becomes the dialog text.
                        String failureMessage = commentResponse.optJSONArray("messages").getString(0);
                        Log.d("response", failureMessage);
                        AlertDialog.Builder failed = new AlertDialog.Builder(getActivity());

                        failed.setMessage(failureMessage);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        failed.create();
                        failed.show();
                    } else {
                        UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                        // No comments send no author requests, so the empty list renders here.
                        if (arrayComment.length() == 0) {
                            comments = userSession.getComments();
                            tryToRenderCommentList(userSession);
                        }
                        // Example: three comments by users 5, 5 and 9 store three Comment objects.
                        // At i == 2 the loop below queues three author requests, one per comment,
                        // so user 5 is fetched twice and the counter must reach 3.
                        for (int i = 0; i < arrayComment.length(); i++) {

                            JSONObject objectComment = arrayComment.getJSONObject(i);
                            int commentId = objectComment.optInt("comment_id");
                            String typeId = objectComment.optString("type_id");
                            int userId = objectComment.optInt("user_id");
                            String textComment = objectComment.optString("text");

                            Comment comment = new Comment(commentId, typeId, userId, textComment) ;
                            userSession.addComment(comment);

                            // Once all comments are stored, fetch the author of each one
                            if(i == arrayComment.length() - 1){

                                // The field is taken from the session only here and in the empty
                                // branch, and the placeholder check below reads it.
                                comments = userSession.getComments();
                                // Reset just before the author requests go out, so counting for
                                // this load starts at zero.
                                userRequestCounter = 0;
                                for(int j = 0; j < comments.size(); j++) {

                                    Comment oneComment = comments.get(j);
                                    String userCommentRequestUrl = Helper.buildFeedUserRequestUrl(oneComment.userId);
                                    userCommentRequest(userCommentRequestUrl, oneComment.userId);
                                }

                            }
                        }
                        // Chooses between the list body and the placeholder as soon as the
                        // comments are stored, while author answers may still be pending; the
                        // spinner stays until the list renders.
                        if (comments.size() == 0) {
                            bodyCommentsHave.setVisibility(View.GONE);
                            bodyCommentsNoYet.setVisibility(View.VISIBLE);
                        } else if(comments.size() != 0){
                            bodyCommentsHave.setVisibility(View.VISIBLE);
                            bodyCommentsNoYet.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } ;
        // CommentFeedRequest gets the token, ids and URL; the listener above handles its response.
        CommentFeedRequest commentRequest = new CommentFeedRequest(onUserProfileRequest, token, mTypeIdFeed, mItemIdFeed,commentRequestUrl);
        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(commentRequest);
    }

    /**
     * Fetches one comment author and stores a User for them in the session under the given id; a
     * failed status shows the server's first message in a dialog. The render threshold is read
     * from the session's comment count at each answer, not from a value fixed when the requests
     * were sent.
     */
    public void userCommentRequest(String userCommentUrl, final int userIdComment){

        String token = context.getSharedPreferences("phpfoxer_global_settings",
                Context.MODE_PRIVATE).getString("user_token", "default_token_value");

        Response.Listener<String> onUserCommentRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("userParentResponse", response);
                try {
                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                    JSONObject getUserResponse = new JSONObject(response);
                    // optJSONObject leaves this null on a response without "data"; only the
                    // success branch reads it.
                    JSONObject userResponseJSONObject = getUserResponse.optJSONObject("data");

                    String status = getUserResponse.optString("status");
                    String failedStatus = "failed";
                    if (failedStatus.equals(status)) {
                        String failureMessage = getUserResponse.optJSONArray("messages").getString(0);
                        Log.d("response", failureMessage);
                        AlertDialog.Builder failed = new AlertDialog.Builder(getActivity());

                        failed.setMessage(failureMessage);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        failed.create();
                        failed.show();
                    } else {
                        String userFullName = "";
                        // full_name is optional and defaults to an empty string. user_name is read
                        // with getString, so a missing one throws and skips to the catch.
                        if(userResponseJSONObject.has("full_name")){
                            userFullName = userResponseJSONObject.getString("full_name");
                        }
                        String userName = userResponseJSONObject.getString("user_name");
                        String fbName = "fb-";
                        // The first three characters decide the image source, with a guard for
                        // shorter names. For example, "fb-12345" gives nameCut "fb-" and passes
                        // "12345" to Helper.imageUserFromFB, while "ab" stays "ab" and takes the
                        // user_image path.
                        String nameCut = userName.length() >= 3 ? userName.substring(0, 3) : userName;
                        String userImageMedium;
                        String userImage = "";
                        if(fbName.equals(nameCut)){
                            Log.d("fbYes", "fbYes");
                            String imageFb = userName.substring(3);
                            Log.d("fbYesImage", imageFb);
                            userImageMedium = Helper.imageUserFromFB(imageFb);
                            Log.d("fbYesImage", userImageMedium);
                        } else {
                            if(userResponseJSONObject.has("user_image")){
                                userImage = userResponseJSONObject.getString("user_image");
                            }
                            userImageMedium = Helper.userImageSmall(userImage);
                            Log.d("fbNoImage", userImageMedium);
                        }
                        // Stays 0 when the user has an image. On the "fb-" path userImage is still
                        // empty, so those users always get a default icon as well.
                        int userIconDefault = 0;
                        // An empty user_image and the literal text "null" both count as no image.
                        if (TextUtils.isEmpty(userImage) || userImage.equals("null")) {

                            // A stored entry whose userId differs from this id is taken to mean no
                            // icon has been chosen yet, so a new one is picked and saved.
                            // Otherwise the saved icon is reused, which gives an author the same
                            // default icon on each of their comments during the session.
                            if(userIdComment != userSession.getUserDefoltImage(userIdComment).userId) {
                                userIconDefault = Helper.setDefaultIconUser();
                                UserDefoltImage userDefoltImage = new UserDefoltImage(userIdComment, userIconDefault);
                                userSession.addUserIconDefolt(userIdComment, userDefoltImage);
                            } else {
                                userIconDefault = userSession.getUserDefoltImage(userIdComment).userDefoltImage;
                            }
                        }

                        // The User combines the resolved name, image URL and default icon, and is
                        // stored under the comment's author id.
                        User user = new User(userIdComment, userFullName, userImageMedium, userIconDefault);
                        userSession.addUser(userIdComment, user);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }

                // A failed or malformed answer counts too, else the list would never render
                userRequestCounter++;

                // Render only after every comment author has answered
                if(userRequestCounter == UserSessionSingleton.getInstance().getComments().size()){

                    tryToRenderCommentList(UserSessionSingleton.getInstance());
                }
            }
        };
        UserRowRequest userRowCommentRequest = new UserRowRequest(onUserCommentRequest, token, userCommentUrl);
        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(userRowCommentRequest);

    }

    /**
     * Passes the session's current comment list to the adapter, sets the adapter on the
     * RecyclerView again and hides the load spinner. Each load calls it once: either for an empty
     * result or from the author answer that completes the count.
     */
    private void tryToRenderCommentList(UserSessionSingleton userSession) {
        Log.d("FragmentComment", "tryToRenderComment");
        ArrayList<Comment> newComment = userSession.getComments();
        mRecyclerAdapter.updateComments(newComment);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts a comment, with the text percent-encoded by Uri.encode into the query string and the
     * type and item id added without encoding. On success, postComment is built from the returned
     * data and its author is fetched. A failed status re-enables the button, hides the post
     * spinner and shows the first message as a toast.
     */
    public void requestPostComment(String typeFeedId, int itemIdFeed, String textPostComment){

        String token = getActivity().getSharedPreferences("phpfoxer_global_settings",
                Context.MODE_PRIVATE).getString("user_token", "default_token_value");

        String urlPostComment = "https://service.example/index.php/restful_api/comment/?val[type]="+typeFeedId+"&val[item_id]=" + itemIdFeed
                +"&val[text]="+Uri.encode(textPostComment);

        Response.Listener<String> onCommentPostResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("CommentPostResponse", response);
                try {
                    JSONObject commentPostResponse = new JSONObject(response);
                    // getJSONObject requires "data", so a response without it throws here, before
                    // the status is checked, and goes to the catch.
                    JSONObject objectCommentResponse = commentPostResponse.getJSONObject("data");

                    String status = commentPostResponse.optString("status");
                    String failedStatus = "failed";
                    if (failedStatus.equals(status)) {
                        progressBarPostComment.setVisibility(View.INVISIBLE);
                        buttonPostComment.setEnabled(true);
                        String failureMessage = commentPostResponse.optJSONArray("messages").getString(0);
                        Toast.makeText(getActivity(), failureMessage, Toast.LENGTH_SHORT).show();
                        Log.d("response", failureMessage);
                    } else {
                        int    commentId       = objectCommentResponse.optInt("comment_id");
                        String typeId          = objectCommentResponse.optString("type_id");
                        int    userId          = objectCommentResponse.optInt("user_id");
                        String textComment     = objectCommentResponse.optString("text");

                        // Kept in the field so the author response can append it.
                        postComment          = new Comment(commentId, typeId, userId, textComment) ;

                        String userCommentRequestUrl = Helper.buildFeedUserRequestUrl(postComment.userId);
                        userPostCommentRequest(userCommentRequestUrl, postComment.userId);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        };
        CommentPostRequest commentPostRequest = new CommentPostRequest(onCommentPostResponse, token, typeFeedId, itemIdFeed,
                textPostComment, urlPostComment);
        // Runs at once, so the text leaves the field before the server answers, whatever the
        // outcome.
        editTextComment.setText("");

        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(commentPostRequest);
    }

    /**
     * Parses the author the same way as userCommentRequest, but for the newly posted comment. On
     * success it stores the User and appends postComment through tryToRenderPostCommentList; no
     * counter is involved, since only one request is made. A failed status re-enables the button
     * and shows the server's first message in a dialog.
     */
    public void userPostCommentRequest(String userCommentUrl, final int userIdComment){

        String token = context.getSharedPreferences("phpfoxer_global_settings",
                Context.MODE_PRIVATE).getString("user_token", "default_token_value");

        Response.Listener<String> onUserCommentRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("userParentResponse" , response);
                try {
                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                    JSONObject getUserResponse = new JSONObject(response);
                    JSONObject userResponseJSONObject = getUserResponse.optJSONObject("data");

                    String status = getUserResponse.optString("status");
                    String failedStatus = "failed";
                    if (failedStatus.equals(status)) {
                        progressBarPostComment.setVisibility(View.INVISIBLE);
                        buttonPostComment.setEnabled(true);
                        String failureMessage = getUserResponse.optJSONArray("messages").getString(0);
                        Log.d("response", failureMessage);
                        AlertDialog.Builder failed = new AlertDialog.Builder(getActivity());

                        failed.setMessage(failureMessage);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        failed.create();
                        failed.show();
                    } else {
                        String userFullName = "";
                        if(userResponseJSONObject.has("full_name")){
                            userFullName = userResponseJSONObject.getString("full_name");
                        }
                        String userName = userResponseJSONObject.getString("user_name");
                        String fbName = "fb-";
                        String nameCut = userName.length() >= 3 ? userName.substring(0, 3) : userName;
                        String userImageMedium;
                        String userImage = "";
                        if(fbName.equals(nameCut)){
                            Log.d("fbYes", "fbYes");
                            String imageFb = userName.substring(3);
                            Log.d("fbYesImage", imageFb);
                            userImageMedium = Helper.imageUserFromFB(imageFb);
                            Log.d("fbYesImage", userImageMedium);
                        } else {
                            if(userResponseJSONObject.has("user_image")){
                                userImage = userResponseJSONObject.getString("user_image");
                            }
                            userImageMedium = Helper.userImageSmall(userImage);
                            Log.d("fbNoImage", userImageMedium);
                        }
                        int userIconDefault = 0;
                        if (TextUtils.isEmpty(userImage) || userImage.equals("null")) {

                            if(userIdComment != userSession.getUserDefoltImage(userIdComment).userId) {
                                userIconDefault = Helper.setDefaultIconUser();
                                UserDefoltImage userDefoltImage = new UserDefoltImage(userIdComment, userIconDefault);
                                userSession.addUserIconDefolt(userIdComment, userDefoltImage);
                            } else {
                                userIconDefault = userSession.getUserDefoltImage(userIdComment).userDefoltImage;
                            }
                        }

                        User user = new User(userIdComment, userFullName, userImageMedium, userIconDefault);
                        userSession.addUser(userIdComment, user);

                        tryToRenderPostCommentList(userSession);
                    }

                    // Runs after either branch. Whether the posted comment's text is empty chooses
                    // between the placeholder and the body, and a non-empty text also hides the
                    // load spinner.
                    if (TextUtils.isEmpty(postComment.textComment)) {
                        bodyCommentsHave.setVisibility(View.GONE);
                        bodyCommentsNoYet.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        bodyCommentsHave.setVisibility(View.VISIBLE);
                        bodyCommentsNoYet.setVisibility(View.GONE);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        } ;
        UserRowRequest userRowCommentRequest = new UserRowRequest(onUserCommentRequest, token, userCommentUrl);
        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(userRowCommentRequest);
    }

    /**
     * Appends postComment to the list the session returns, hands that list to the adapter, scrolls
     * to the adapter's last position and sets the adapter again. It then re-enables the post
     * button and hides its spinner, ending the in-flight state set in postComment.
     */
    private void tryToRenderPostCommentList(UserSessionSingleton userSession) {
        ArrayList<Comment> newComment = userSession.getComments();
        newComment.add(postComment);
        mRecyclerAdapter.updateComments(newComment);
        mRecyclerView.scrollToPosition(mRecyclerAdapter.getLastPos());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        buttonPostComment.setEnabled(true);
        progressBarPostComment.setVisibility(View.INVISIBLE);
    }

    /**
     * Forwards the URI only while a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores getActivity() rather than the parameter as the context that the view and request
        // methods use.
        this.context = getActivity();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener dropped at detach, onButtonPressed does nothing until one is set
        // again.
        mListener = null;
    }

    /**
     * Callback that onButtonPressed uses to hand a URI to the host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
