/*
 * Shows a paged activity feed in a RecyclerView and lets the user post status text, upload a
 * photo, and block a poster or report a post. Loading starts in onStart, where requestActivityFeed
 * fetches one page and stores the accepted items in UserSessionSingleton. It then sends follow-up
 * requests for photos, events and users, and renders once the counted user answers match the
 * stored feed count. Posting and uploading both end in requestUserPostFeed, which puts the new
 * item at the top through tryToRenderListFeedPost. The fields oneFeedParsePhoto, feedPost and
 * flagUploadPhoto carry state between these asynchronous callbacks, and the access token is read
 * from shared preferences before each request.
 */
package com.brarezo.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brarezo.app.R;
import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.adapter.ActivityFeedRecyclerView;
import com.brarezo.app.adapter.OnBlockUserFeed;
import com.brarezo.app.adapter.OnLoadMoreListener;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.api.VolleyMultipartRequest;
import com.brarezo.app.api.VolleySingleton;
import com.brarezo.app.callbacks.OnBackPressCallback;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.Badge;
import com.brarezo.app.model.BlockUserFeedInformation;
import com.brarezo.app.model.Event;
import com.brarezo.app.model.Feed;
import com.brarezo.app.model.Photo;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.request.BlockUserRequest;
import com.brarezo.app.request.EventsRequest;
import com.brarezo.app.request.FeedPostRequest;
import com.brarezo.app.request.FeedsRequest;
import com.brarezo.app.request.PhotoFeedRequest;
import com.brarezo.app.request.ReportFeedRequest;
import com.brarezo.app.request.UserRowRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the swipe layout's refresh listener and as MainActivity's back-press callback target.
 * Its network work goes through the queues from RequestSingleton and VolleySingleton, each
 * obtained with the application context. Every answer is parsed with org.json, except badge
 * content, which is read with Jackson.
 */
public class FragmentActivityFeed extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        OnBackPressCallback {

    /**
     * Holds the feed item that requestOneFeed parses after a photo upload. While flagUploadPhoto
     * is true, tryToRenderListFeedPost inserts this object, not feedPost, at the top of the list.
     */
    public Feed oneFeedParsePhoto;
    Uri imageUri;
    Bitmap bitmapOnActivityResult;
    /**
     * Counts user-row answers for the current page load. It is reset to zero right before the
     * per-feed user requests go out, and it is compared with the session's feed count to decide
     * when tryToRenderList runs.
     */
    private int userRequestsCounter;
    /**
     * The newly posted item whose author requestUserPostFeed looks up. requestPostFeed sets it
     * from the post reply, and photoFeedRequest sets it from oneFeedParsePhoto during an upload,
     * so it must be assigned before requestUserPostFeed is called.
     */
    public Feed feedPost;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera capture from a gallery pick. The two values must stay distinct, or both results would
     * take the first matching branch.
     */
    private static final int CAPTURE_IMAGE_FROM_CAMERA_REQUEST_CODE = 1888;
    private static final int CAPTURE_IMAGE_FROM_GALLERY_REQUEST_CODE = 1899;

    /**
     * Assigned in onCreateView, so it is null until the first view is built. onRefresh uses it to
     * stop the spinner.
     */
    public SwipeRefreshLayout mSwipeRefreshLayout;
    private String mParam1;
    private String mParam2;
    private MainActivity mainActivity;
    /**
     * True from the moment requestOneFeed parses the uploaded photo's feed item until
     * tryToRenderListFeedPost inserts it. While it is true, any photo answer in photoFeedRequest
     * starts the author lookup, and the insert takes the photo branch.
     */
    private boolean flagUploadPhoto = false;
    RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    ActivityFeedRecyclerView mRecyclerAdapter;
    private OnFragmentInteractionListener mListener;
    ImageView uploadPhotoToFeed;
    //Feeds Helpers
    EditText editTextPostFeed;
    Button pressPostFeed;
    /**
     * Read from the session singleton when this fragment instance is created, and replaced in
     * tryToRenderList each time a page renders.
     */
    ArrayList<Feed> feeds = UserSessionSingleton.getInstance().getFeeds();
    //ProgressBar
    ProgressBar progressBar;
    ProgressBar progressBarPostFeed;
    /**
     * Opened by loadImageToServer. It is dismissed when the upload is rejected, in the error
     * listener, or in tryToRenderListFeedPost once the uploaded item is shown.
     */
    ProgressDialog progressDialog;
    // Page number for the next feed request
    private int pageForRequest;

    public FragmentActivityFeed() {
        // Required empty public constructor
    }

    /**
     * Puts both values into the arguments Bundle instead of fields. The Bundle survives the
     * framework recreating the fragment through the empty constructor, and onCreate reads the
     * values back.
     */
    public static FragmentActivityFeed newInstance(String param1, String param2) {
        FragmentActivityFeed fragment = new FragmentActivityFeed();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, including pageForRequest, the feed flags and the pending
        // feed objects, across configuration changes. The view is still rebuilt, so onCreateView
        // runs again and resets paging.
        setRetainInstance(true);
        Log.d("ActivityFeed", "OnCreate");
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance. In that case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Builds the view, wires the upload and post buttons, sets up the swipe layout and the adapter
     * with its load-more and block callbacks, and shows the loading spinner. The feed request
     * itself is sent later, from onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_activity_feed, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // The host must be an AppCompatActivity with a support action bar, since the line above
        // casts to it and calls show on the bar it returns.
        getActivity().setTitle(getString(R.string.activity_feed_item));
        Log.d("ActivityFeed", "OnCreateView");
        //Custom UploadPhoto
        uploadPhotoToFeed = view.findViewById(R.id.upload_photo_from_feed_view);
        uploadPhotoToFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhotoMethod();
            }
        });
        // Each new view restarts paging at page 0, even though the retained instance kept the old
        // value. The onStart that follows therefore requests the first page.
        pageForRequest = 0;
        editTextPostFeed = view.findViewById(R.id.edit_activityfeed);
        pressPostFeed = view.findViewById(R.id.button_activityfeed);
        pressPostFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postFeed();
            }
        });
        // Called before the adapter is built from UserSessionSingleton.getInstance().getFeeds(),
        // so the adapter receives the session list as it stands after the clear.
        UserSessionSingleton.clear();
        mRecyclerView = view.findViewById(R.id.recyclerlistView);
        // mainActivity is already set here, because onAttach runs before onCreateView.
        mLayoutManager = new LinearLayoutManager(mainActivity);

        mRecyclerView.setLayoutManager(mLayoutManager);
        //Swipe to refresh
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_fragment_activity_feed);
        // This fragment is the refresh listener, so a pull gesture calls onRefresh below.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {

                                     }
                                 }
        );
        //Recyclerview for feeds
        mRecyclerAdapter = new ActivityFeedRecyclerView(mRecyclerView, mainActivity,
                UserSessionSingleton.getInstance().getFeeds());
        //Load the next page when the list reaches its end
        mRecyclerAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                // showProgress runs before the request so a loading row is visible.
                // tryToRenderList later calls setLoaded and hideProgress, which closes this cycle
                // and advances the page used by the next call.
                mRecyclerAdapter.showProgress();
                requestActivityFeed();

            }
        });
        //BlockFeed Dialog callback
        mRecyclerAdapter.callingDialogBlock(new OnBlockUserFeed() {
            @Override
            public void showDialogBlockUserFeed(BlockUserFeedInformation blockUserFeedInformation) {
                // The adapter raises this when a user asks to act on a post. The choice dialog is
                // built here, with mainActivity as its context, through dialogBlockUSerFeed.
                dialogBlockUSerFeed(blockUserFeedInformation);
            }
        });
        // The adapter is attached only after both callbacks are registered, so the first load-more
        // or block action already finds them.
        mRecyclerView.setAdapter(mRecyclerAdapter);
        //Progressbar
        progressBar = view.findViewById(R.id.progressbar_activityfeed);
        // The full-screen spinner stays visible until the first tryToRenderList hides it. The post
        // spinner below starts hidden, and postFeed shows it only while a post is in flight.
        progressBar.setVisibility(View.VISIBLE);
        progressBarPostFeed = view.findViewById(R.id.progress_bar_post_feed);
        progressBarPostFeed.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * Offers the two photo sources in a list dialog. Each branch starts an activity whose result
     * onActivityResult receives with the matching request code.
     */
    private void uploadPhotoMethod() {

        List<String> mTags = new ArrayList<String>();
        mTags.add("Open Camera");
        mTags.add("Open Gallery");
        final CharSequence[] items = mTags.toArray(new String[mTags.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("Load Photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The choice is matched by label text, not by position, so the strings added to
                // mTags and the ones compared here must change together. A label with no matching
                // branch makes that choice do nothing.
                if (items[item].equals("Open Camera")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without an output URI, the camera app returns only a small bitmap, in the
                    // data extra that onActivityResult reads.
                    startActivityForResult(intent, CAPTURE_IMAGE_FROM_CAMERA_REQUEST_CODE);
                } else if (items[item].equals("Open Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Complete action using"), CAPTURE_IMAGE_FROM_GALLERY_REQUEST_CODE);
                }
            }
        }).show();
    }

    /**
     * Holds the bitmap decoded from a gallery pick. A camera result goes straight to
     * loadImageToServer without passing through this field.
     */
    Bitmap llustbitmap = null;
    /**
     * Both branches ignore cancelled results: only RESULT_OK starts an upload. Any other request
     * code falls through both checks and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_FROM_CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the bitmap from the result Intent's extras under the key data.
                Bitmap bmp = (Bitmap) data.getExtras().get("data");
                loadImageToServer(bmp);
            }
        } else if (requestCode == CAPTURE_IMAGE_FROM_GALLERY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                Uri pickedImage = data.getData();
                try {
                    // Decodes the full image at the picked URI through the content resolver. If
                    // decoding throws an IOException, it is printed and no upload starts.
                    llustbitmap = MediaStore.Images.Media.getBitmap(getActivity().getApplicationContext().getContentResolver(), pickedImage);
                    Log.d("readyBitmap", String.valueOf(llustbitmap));
                    loadImageToServer(llustbitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses the bitmap at JPEG quality 80 into memory and returns the bytes. The log prints
     * the array's identity string, not its contents. The method is static, so getByteData in the
     * anonymous request can call it.
     */
    public static byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
         byte[] bytte  = byteArrayOutputStream.toByteArray();
        Log.d("byteReady",String.valueOf(bytte));
        return bytte;
    }

    /**
     * Uploads one bitmap as a multipart POST. On success it continues into requestOneFeed to fetch
     * the item the server created, which leads through photoFeedRequest and requestUserPostFeed to
     * tryToRenderListFeedPost. The progress dialog opened here stays up along that whole chain.
     */
    private void loadImageToServer(final Bitmap llustbitmap) {

        progressDialog = ProgressDialog.show(getActivity(), "Upload Image", "Loading. Please wait...", true);
        // Mode 0 is Context.MODE_PRIVATE. When no token was stored, the literal fallback is sent
        // as the bearer token.
        SharedPreferences settings = mainActivity.getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");
        String url = "https://api.example/index.php/restful_api/photo";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Log.d("UploadPhotoResponse", String.valueOf(response));
                // Volley hands back raw bytes, which become a string in the platform default
                // charset before JSON parsing.
                String resultResponse = new String(response.data);
                JSONObject result = null;
                try {
                    result = new JSONObject(resultResponse);
                    // getString throws when the status key is absent. Control then goes to the
                    // catch, which only prints the exception, and the progress dialog is not
                    // dismissed.
                    String  status = result.getString("status");
                    String fail = "failed";
                    String faild = result.optString("status");
                    // Only the exact status failed counts as a rejection: the first entry of
                    // messages is shown and the dialog closed. Any other status value moves on to
                    // requestOneFeed.
                    if(fail.equals(faild)){
                        String massage = result.getJSONArray("messages").get(0).toString();
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), massage, Toast.LENGTH_SHORT).show();
                    }else {
                        requestOneFeed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog closes first, so the screen is usable again whichever branch below
                // runs.
                progressDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                String errorMessage = "Unknown error";
                // A null networkResponse means no HTTP reply arrived. Only the exact TimeoutError
                // and NoConnectionError classes get a toast, because getClass().equals does not
                // match subclasses. Other errors are only logged, as Unknown error.
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = "Request timeout";
                        Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_SHORT).show();
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = "Failed to connect server";
                        Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With an HTTP reply, the body must be JSON with both status and message keys,
                    // or the JSONException skips the toasts. Only 404, 401, 400 and 500 produce a
                    // toast; a 403, for example, is logged as Unknown error.
                    String result = new String(networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");
                        Log.e("Error Status", status);
                        Log.e("Error Message", message);
                        if (networkResponse.statusCode == 404) {
                            errorMessage = "Resource not found";
                            Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_SHORT).show();
                        } else if (networkResponse.statusCode == 401) {
                            errorMessage = message + " Please login again";
                            Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_SHORT).show();
                        } else if (networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                            Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_SHORT).show();
                        } else if (networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
                            Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessage);
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends a single space as the description field with the image.
                params.put("val[description]", " ");
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Authorizes with the token read at the start of loadImageToServer, captured as a
                // final local.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Sends one part named image[0]. The bitmap is compressed each time this method is
                // called, not when the request object is built.
                params.put("image[0]", new DataPart(" image.jpg", getFileDataFromDrawable(llustbitmap), "image/jpeg"));
                return params;
            }
        };
        // Uses 0 as the initial timeout in milliseconds, with the default retry count and backoff
        // multiplier.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(multipartRequest);
    }


    /**
     * Fetches page 0 with limit 1 and parses the single returned item into oneFeedParsePhoto. It
     * then sets flagUploadPhoto and requests that item's photo by item_id, so photoFeedRequest
     * carries the upload path on. The request reuses FeedsRequest with the fixed page text 0.
     */
    public void requestOneFeed() {
        SharedPreferences settings = mainActivity.getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");
        String rePageForRequest = "0";
        String urlFeedRequest = "https://api.example/index.php/restful_api/feed?limit=1&page=" + rePageForRequest;

        Response.Listener<String> onUserFeedRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("feedsResponse", response);
                try {
                    JSONObject userFeedResponse = new JSONObject(response);
                    // data is read before status is checked, so a reply without a data array goes
                    // to the catch and no dialog appears.
                    JSONArray arrayFeed = userFeedResponse.getJSONArray("data");
                    String fail = "failed";
                    String faild = userFeedResponse.optString("status");
                    if (fail.equals(faild)) {
                        JSONArray arrJson = userFeedResponse.optJSONArray("messages");
                        String arr = arrJson.getString(0);
                        Log.d("responseFeedMass", arr);

                        android.support.v7.app.AlertDialog.Builder failed = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        failed.setMessage(arr);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        android.support.v7.app.AlertDialog alertSetting = failed.create();
                        alertSetting.show();

                    } else {
                        // Only index 0 is read. An empty data array throws here, the upload path
                        // stops, and the progress dialog from loadImageToServer stays open.
                        JSONObject responseOneFeed = arrayFeed.getJSONObject(0);
                        int feedId = responseOneFeed.getInt("feed_id");
                        String typeId = responseOneFeed.getString("type_id");
                        int parentUserId = responseOneFeed.getInt("parent_user_id");
                        int userId = responseOneFeed.getInt("user_id");
                        long timeStamp = responseOneFeed.getLong("time_stamp");
                        // Optional keys fall back to 0 or an empty string. Required keys such as
                        // feed_id, type_id, feed_title and item_id throw when missing.
                        int parentFeedId = 0;
                        if (responseOneFeed.has("parent_feed_id")) {
                            parentFeedId = responseOneFeed.getInt("parent_feed_id");
                        }
                        String result = Helper.getTimeAgo(timeStamp);
                        String feedInfo = "";
                        if (responseOneFeed.has("feed_info")) {
                            feedInfo = responseOneFeed.getString("feed_info");
                        }
                        String feedTitle = responseOneFeed.getString("feed_title");
                        String feedStatus = "";
                        if (responseOneFeed.has("feed_status")) {
                            feedStatus = responseOneFeed.getString("feed_status");
                        }
                        int feedItemId = responseOneFeed.getInt("item_id");
                        String feedParentModulId = "";
                        if (responseOneFeed.has("parent_module_id")) {
                            feedParentModulId = responseOneFeed.getString("parent_module_id");
                        }
                        String feedIsLikedParse = "";
                        if (responseOneFeed.has("feed_is_liked")) {
                            feedIsLikedParse = responseOneFeed.getString("feed_is_liked");
                        }
                        int feedIsLike;
                        // Only the exact text false marks an item as not liked. A missing key
                        // leaves an empty string, which counts as liked: an absent feed_is_liked
                        // gives feedIsLike 1 and feedIsLikeBoolean true.
                        if(feedIsLikedParse.equals("false")){
                            feedIsLike = 0;
                        }else {
                            feedIsLike =1 ;
                        }
                        boolean feedIsLikeBoolean;
                        if (feedIsLike > 0) {
                            feedIsLikeBoolean = true;
                        } else {
                            feedIsLikeBoolean = false;
                        }
                        oneFeedParsePhoto = new Feed(feedId, typeId, parentUserId, userId, result,
                                feedInfo, feedTitle, feedStatus, feedItemId, feedParentModulId,
                                feedIsLike, feedIsLikeBoolean, parentFeedId);
                        // Set before the photo request so that photoFeedRequest, when its answer
                        // arrives, knows to continue into requestUserPostFeed.
                        flagUploadPhoto = true;
                        String photoUrl = "https://api.example/index.php/restful_api/photo/" + oneFeedParsePhoto.itemId;
                        photoFeedRequest(photoUrl,oneFeedParsePhoto.feedId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        FeedsRequest feedRequest = new FeedsRequest(onUserFeedRequest, token, rePageForRequest, urlFeedRequest);
        RequestSingleton.getInstance(getActivity().getApplicationContext())
                .addToRequestQueue(feedRequest);
    }



    /**
     * Sends no request and leaves paging as it is. The Handler is bound to the calling thread's
     * looper and only hides the refresh spinner after 1000 ms.
     */
    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
        handler.postDelayed(r, 1000);


    }


    public void onButtonPressed(Uri uri) {
        // Forwards only when a listener is set; onDetach sets mListener back to null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fetches the page held in pageForRequest each time the fragment starts. After a fresh view,
     * that is page 0. When the fragment restarts without a new view after page 0 has rendered,
     * page 1 is requested instead of reloading page 0.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestActivityFeed();
        Log.d("ActivityFeed", "On Start");
    }

    public void postFeed() {
        // The check uses the raw length, so text made only of spaces passes here, although
        // requestPostFeed trims it to an empty string.
        if (editTextPostFeed.getText().length() == 0) {
            Toast.makeText(getActivity(),
                    "Add some text to share",
                    Toast.LENGTH_SHORT).show();
        } else {
            progressBarPostFeed.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the button's window token. The post spinner shown just
            // before stays up until the reply is handled.
            imm.hideSoftInputFromWindow(pressPostFeed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            requestPostFeed();
        }
    }

    /**
     * Requests one page and handles the reply in three stages. First, each item is parsed and
     * filtered into the session. Then, at the last item, follow-up requests go out for every feed
     * now stored. Finally, the page renders once the answers counted in userRequestsCounter match
     * the session's feed count.
     */
    public void requestActivityFeed() {
        SharedPreferences settings = mainActivity.getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");
        // The page number is turned into text once, so the URL and the FeedsRequest carry the same
        // value.
        final String rePageForRequest = Integer.toString(pageForRequest);
        String urlFeedRequest = "https://api.example/index.php/restful_api/feed?page=" + rePageForRequest;
        Log.d("urlFeedRequest", urlFeedRequest);
        Log.d("ActivityFeed", "requestFeed");
        Response.Listener<String> onUserFeedRequest = new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onResponse(String response) {
                Log.d("feedsResponse", response);
                try {
                    JSONObject userFeedResponse = new JSONObject(response);
                    JSONArray arrayFeed = userFeedResponse.getJSONArray("data");
                    String fail = "failed";
                    String faild = userFeedResponse.optString("status");
                    // A failed status shows the first message in a dialog and stops there.
                    // pageForRequest is not advanced, and the adapter's loading state is left as
                    // it was.
                    if (fail.equals(faild)) {
                        JSONArray arrJson = userFeedResponse.optJSONArray("messages");
                        String arr = arrJson.getString(0);
                        Log.d("responseFeedMass", arr);

                        android.support.v7.app.AlertDialog.Builder failed = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        failed.setMessage(arr);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        android.support.v7.app.AlertDialog alertSetting = failed.create();
                        alertSetting.show();

                    } else {
                        UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                        // An empty page sends no further requests, so it renders here.
                        if (arrayFeed.length() == 0) {
                            tryToRenderList(userSession);
                        }
                        // Every catch sits outside this loop, so an exception on one item ends
                        // handling of the whole reply. Later items are not stored, and the
                        // follow-up requests at the last index are not sent.
                        for (int i = 0; i < arrayFeed.length(); i++) {
                            JSONObject object = arrayFeed.getJSONObject(i);
                            int feedId = object.getInt("feed_id");
                            String typeId = object.getString("type_id");
                            int parentUserId = object.getInt("parent_user_id");
                            int userId = object.getInt("user_id");
                            long timeStamp = object.getLong("time_stamp");
                            int parentFeedId = 0;
                            if (object.has("parent_feed_id")) {
                                parentFeedId = object.getInt("parent_feed_id");
                            }
                            // The raw timestamp is turned into relative-time text by
                            // Helper.getTimeAgo before the Feed is built, so the Feed keeps only
                            // that text.
                            String result = Helper.getTimeAgo(timeStamp);
                            String feedInfo = "";
                            if (object.has("feed_info")) {
                                feedInfo = object.getString("feed_info");
                            }
                            String feedTitle = object.getString("feed_title");
                            String feedStatus = "";
                            if (object.has("feed_status")) {
                                feedStatus = object.getString("feed_status");
                            }
                            int feedItemId = object.getInt("item_id");
                            String feedParentModulId = "";
                            if (object.has("parent_module_id")) {
                                feedParentModulId = object.getString("parent_module_id");
                            }
                            String feedIsLikedParse = "";
                            if (object.has("feed_is_liked")) {
                                feedIsLikedParse = object.getString("feed_is_liked");
                            }
                            int feedIsLike;
                            if(feedIsLikedParse.equals("false")){
                                feedIsLike = 0;
                            }else {
                                feedIsLike =1 ;
                            }
                            boolean feedIsLikeBoolean;
                            if (feedIsLike > 0) {
                                feedIsLikeBoolean = true;
                            } else {
                                feedIsLikeBoolean = false;
                            }

                            // Badge items carry their details as a JSON string in content, which
                            // Jackson reads as a map of strings. The badge is stored by feedId
                            // even when the item is dropped by the filter below.
                            if(typeId.equals("phpfoxer_advanced_badges")){
                                String feedContent = object.getString("content");
                                Log.d("feedContent", feedContent);
                                ObjectMapper mapper = new ObjectMapper();
                                Map<String, Object> map = new HashMap<>();
                                map = (Map) mapper.readValue(feedContent, new TypeReference<Map<String, String>>() {
                                });
                                Log.d("ValueContentMap", String.valueOf(map));
                                // The image value is passed through Helper.getStringImageBadge for
                                // display, and the raw value is kept as well. badge_id is
                                // converted with Integer.parseInt.
                                String image = Helper.getStringImageBadge(map.get("image").toString());
                                String imageNoRefactor =  map.get("image").toString();
                                Log.d("ValueContentMapImage", image);
                                String badgeId =  map.get("badge_id").toString();
                                int rebadgeId =  Integer.parseInt(badgeId);
                                Log.d("ValueContentMapBadgeId", badgeId);
                                String badgeName = map.get("name").toString();
                                Log.d("ValueContentMapBadName", badgeName);
                                String badgeDescription =   map.get("description").toString();
                                Log.d("ValueContentMapBadDesc", badgeDescription);

                                Badge badge = new Badge(rebadgeId,badgeName,badgeDescription,image,imageNoRefactor);
                                userSession.addBadgeFeed(feedId,badge);
                            }

                            // A Feed is built for every item, but it is stored only when the
                            // filter below accepts it.
                            Feed feed = new Feed( feedId, typeId, parentUserId,
                                    userId, result,
                                    feedInfo, feedTitle, feedStatus, feedItemId, feedParentModulId,
                                    feedIsLike, feedIsLikeBoolean, parentFeedId);

                            Log.d("feedIsLiked",String.valueOf(feed.feedIsLiked));
                            if(!feed.feedParentModulId.equals("blog") &&
                                    !feed.feedParentModulId.equals("friend") &&
                                    !feed.feedParentModulId.equals("user_status") &&
                                    !feed.feedParentModulId.equals("photo") &&
                                    !feed.feedParentModulId.equals("user_photo") &&
                                    !feed.typeId.equals("custom") &&
                                    !feed.typeId.equals("advancedevent") &&
                                    !feed.typeId.equals("directory") &&
                                    !feed.typeId.equals("todo")
                                    ) {
                                userSession.addFeed(feed);
                                Log.d("addFeed","AddFeed");
                            }

                            // Follow-up work starts once, at the last index, and walks the whole
                            // session list, not only this page. With 8 feeds from page 0 and 5
                            // accepted from page 1, 13 user requests go out and the render waits
                            // for 13 answers. If the session list is still empty, nothing is sent
                            // and no render follows from here.
                            if (i == arrayFeed.length() - 1) {
                                ArrayList<Feed> feeds = userSession.getFeeds();
                                 // Reset before sending, so answers counted for an earlier page do
                                 // not carry over.
                                 userRequestsCounter = 0;
                                for (int j = 0; j < feeds.size(); j++) {
                                    Feed oneFeed = feeds.get(j);
                                    // Both URLs are built up front; parentUserUrl is used only for
                                    // friend items.
                                    String userRequestUrl = Helper.buildFeedUserRequestUrl(oneFeed.userId);
                                    String parentUserUrl = Helper.buildFeedUserRequestUrl(oneFeed.parentUserId);
                                    // Photo details are fetched for the photo and user_photo types
                                    // and stored by feedId. These answers do not count toward the
                                    // render.
                                    if (oneFeed.typeId.equals("user_photo") || oneFeed.typeId.equals("photo")) {
                                        String photoRequestUrl = Helper.buildFeedPhotoRequestUrl(oneFeed.itemId);
                                        photoFeedRequest(photoRequestUrl,oneFeed.feedId);
                                    }
                                    //Parse parent user information for friend feeds
                                    if(oneFeed.typeId.equals("friend")){
                                        // The friend item's parent user is stored under
                                        // parentUserId. This answer does not count toward the
                                        // render, so the list may show before it arrives.
                                        Response.Listener<String> onParentUserRowRequest = new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {

                                                Log.d("userParentResponse", response);

                                                try {
                                                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                                                    JSONObject getUserResponse = new JSONObject(response);
                                                    // getJSONObject throws when data is missing or not
                                                    // an object, so such a reply lands in the catch
                                                    // before the status check.
                                                    JSONObject userResponseJSONObject = getUserResponse.getJSONObject("data");
                                                    String fail = "failed";
                                                    String faild = getUserResponse.optString("status");
                                                    if (fail.equals(faild)) {
                                                        JSONArray arrJson = getUserResponse.optJSONArray("messages");
                                                        String arr = arrJson.getString(0);
                                                        Log.d("responseFrienfMass", arr);

                                                        android.support.v7.app.AlertDialog.Builder failed = new android.support.v7.app.AlertDialog.Builder(getActivity());
                                                        failed.setMessage(arr);
                                                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        android.support.v7.app.AlertDialog alertSetting = failed.create();
                                                        alertSetting.show();

                                                    }else {
                                                        String userFullName = "";
                                                        if (userResponseJSONObject.has("full_name")) {
                                                            userFullName = userResponseJSONObject.getString("full_name");
                                                        }
                                                        String userName = userResponseJSONObject.getString("user_name");
                                                        String fbName = "fb-";
                                                        // Takes the first three characters, or the whole
                                                        // name when it is shorter, so short names do not
                                                        // throw. For example, user_name fb-123 gives nameCut
                                                        // fb- and imageFb 123, and Helper.imageUserFromFB
                                                        // turns that into the image string.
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
                                                        // Only users without an image get a default icon,
                                                        // and it is kept per user in the session. When the
                                                        // stored entry's userId differs from this feed's
                                                        // userId, a new icon is picked and stored; otherwise
                                                        // the stored one is reused. For names with the fb-
                                                        // prefix, userImage stays empty, so they get a
                                                        // default icon as well.
                                                        if(TextUtils.isEmpty(userImage) || userImage.equals("null")){
                                                            if(oneFeed.userId != userSession.getUserDefoltImage(oneFeed.userId).userId) {
                                                                userIconDefault = Helper.setDefaultIconUser();
                                                                UserDefoltImage userDefoltImage = new UserDefoltImage(oneFeed.userId, userIconDefault);
                                                                userSession.addUserIconDefolt(oneFeed.userId, userDefoltImage);
                                                            }else{
                                                                userIconDefault = userSession.getUserDefoltImage(oneFeed.userId).userDefoltImage;
                                                            }
                                                        }

                                                        User user = new User(oneFeed.parentUserId, userFullName,
                                                                reUserImage, userIconDefault);
                                                        userSession.addUser(oneFeed.parentUserId, user);
                                                    }
                                                }catch (JSONException e) {
                                                    e.printStackTrace();
                                                }


                                            }
                                        };

                                        // The parent user request carries the same token as the
                                        // page request.
                                        UserRowRequest userRowFeedRequest = new UserRowRequest(onParentUserRowRequest, token, parentUserUrl);
                                        RequestSingleton.getInstance(getActivity().getApplicationContext())
                                                .addToRequestQueue(userRowFeedRequest);
                                    }
                                    //Parse event information
                                    if(oneFeed.typeId.equals("event") || oneFeed.typeId.equals("advancedevent")) {
                                        String feedEventRowUrl =
                                                "https://api.example/index.php/restful_api/event/" + oneFeed.itemId;
                                        Response.Listener<String> onEventRequest = new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("eventResponse", response);
                                                try {
                                                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                                                    JSONObject getEventResponse = new JSONObject(response);
                                                    JSONObject object = getEventResponse.getJSONObject("data");
                                                    String fail = "failed";
                                                    String faild = getEventResponse.optString("status");
                                                    if (fail.equals(faild)) {
                                                        JSONArray arrJson = getEventResponse.optJSONArray("messages");
                                                        String arr = arrJson.getString(0);
                                                        Log.d("responseEveMassFeed", arr);

                                                        android.app.AlertDialog.Builder failed = new android.app.AlertDialog.Builder(getActivity());
                                                        failed.setMessage(arr);
                                                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        android.app.AlertDialog alertSetting = failed.create();
                                                        alertSetting.show();

                                                    }else {
                                                        int eventId = object.getInt("event_id");
                                                        int eventIdRSVP = 0;
                                                        // rsvp_id may hold the text null, which leaves 0.
                                                        // getString throws if the key is absent.
                                                        if (!object.getString("rsvp_id").equals("null")) {
                                                            eventIdRSVP = object.getInt("rsvp_id");
                                                        }
                                                        int userId = object.getInt("user_id");
                                                        // Html.fromHtml turns markup into styled text, and
                                                        // String.valueOf keeps only its characters, so tags
                                                        // and entities in title and location are resolved to
                                                        // plain text.
                                                        String eventTitle = String.valueOf(Html.fromHtml(object.getString("title")));
                                                        String eventLocation = String.valueOf(Html.fromHtml(object.getString("location")));
                                                        String eventImage = "";
                                                        if (object.has("image_path")) {
                                                            eventImage = object.getString("image_path");
                                                            Log.d("eventImage", eventImage);
                                                        }
                                                        String categories = "";
                                                        if (object.has("categories")) {
                                                            // A categories value of null gives an empty string.
                                                            // Otherwise the first element of the first inner
                                                            // array is used: [["Music","5"]] gives Music.
                                                            if (object.getString("categories").equals("null")) {
                                                                categories = "";
                                                            } else {
                                                                JSONArray categoryArray = object.getJSONArray("categories");
                                                                JSONArray categoryDeepArray = categoryArray.getJSONArray(0);
                                                                categories = categoryDeepArray.get(0).toString();
                                                            }
                                                        }
                                                        String description = "";
                                                        if (object.has("description")) {
                                                            description = String.valueOf(Html.fromHtml(object.getString("description")));
                                                        }
                                                        String amountComments = object.getString("total_comment");
                                                        long eventStartTime = object.getLong("start_time");
                                                        long eventEndTime = object.getLong("end_time");
                                                        // The start time is split into the separate date,
                                                        // month, time and AM/PM strings that Event takes,
                                                        // and the end time into hour, minute, day, month and
                                                        // year strings.
                                                        String eventDateProfile = Helper.eventDateProfile(eventStartTime);
                                                        String valueDateMounth = Helper.eventDataMounth(eventStartTime);
                                                        String valueNameMounth = Helper.eventNameMounth(eventStartTime);
                                                        String valueTime = Helper.eventValueTime(eventStartTime);
                                                        String valueAMPM = Helper.eventTimeAMPM(eventStartTime);

                                                        String eventEndHour = Helper.eventTimeHH(eventEndTime);
                                                        String eventEndMinute = Helper.eventTimeMM(eventEndTime);
                                                        String eventEndDay = Helper.eventTimeDay(eventEndTime);
                                                        String eventEndMonth = Helper.eventNameMounth(eventEndTime);
                                                        String eventEndYear = Helper.eventTimeYear(eventEndTime);

                                                        int snozeTime = object.getInt("snooze_time");
                                                        // Each coordinate defaults to 0.0 when its key is
                                                        // missing or holds the text null.
                                                        double eventLongitude = 0.0;
                                                        if (object.has("longitude")) {
                                                            if (!object.getString("longitude").equals("null")) {
                                                                eventLongitude = object.getDouble("longitude");
                                                            }
                                                        }
                                                        double eventLatitude = 0.0;
                                                        if (object.has("latitude")) {
                                                            if (!object.getString("latitude").equals("null")) {
                                                                eventLatitude = object.getDouble("latitude");
                                                            }
                                                        }
                                                        Event event = new Event(eventIdRSVP, eventId, userId, eventTitle, eventLocation,
                                                                eventImage, eventStartTime, eventEndTime, valueNameMounth, valueDateMounth, valueTime, valueAMPM,
                                                                categories, eventDateProfile, description, amountComments, eventEndHour, eventEndMinute, eventEndDay,
                                                                eventEndMonth, eventEndYear, snozeTime, eventLongitude, eventLatitude);
                                                        userSession.addEventFeed(eventId, event);
                                                        // The owner lookup is started only after the event
                                                        // is stored, and its answer goes to the session
                                                        // without touching userRequestsCounter.
                                                        userEventRowRequest(userId);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        EventsRequest eventRequest = new EventsRequest(onEventRequest, token, feedEventRowUrl);
                                        RequestSingleton.getInstance(getActivity().getApplicationContext())
                                                .addToRequestQueue(eventRequest);
                                    }

                                    //Parse event from parent_module_id in Feedtype
                                    if(oneFeed.feedParentModulId.equals("event")) {
                                        String feedEventRowUrl =
                                                "https://api.example/index.php/restful_api/event/" + oneFeed.parentFeedId;
                                        Response.Listener<String> onEventRequest = new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("eventResponse", response);
                                                try {
                                                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                                                    JSONObject getEventResponse = new JSONObject(response);
                                                    JSONObject object = getEventResponse.getJSONObject("data");
                                                    String fail = "failed";
                                                    String faild = getEventResponse.optString("status");
                                                    if (fail.equals(faild)) {
                                                        JSONArray arrJson = getEventResponse.optJSONArray("messages");
                                                        String arr = arrJson.getString(0);
                                                        Log.d("responseEveFeedMass", arr);

                                                        AlertDialog.Builder failed = new AlertDialog.Builder(getActivity());
                                                        failed.setMessage(arr);
                                                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        AlertDialog alertSetting = failed.create();
                                                        alertSetting.show();

                                                    }else {
                                                    int eventId = object.getInt("event_id");
                                                    int eventIdRSVP = 0;
                                                    if (!object.getString("rsvp_id").equals("null")) {
                                                        eventIdRSVP = object.getInt("rsvp_id");
                                                    }
                                                    int userId = object.getInt("user_id");
                                                    String eventTitle = String.valueOf(Html.fromHtml(object.getString("title")));
                                                    String eventLocation = object.getString("location");
                                                    String eventImage = "";
                                                    if (object.has("image_path")) {
                                                        eventImage = Helper.imageEvent(object.getString("image_path"));
                                                    }
                                                    String categories = "";
                                                    if (object.has("categories")) {
                                                        if (object.getString("categories").equals("null")) {
                                                            categories = "";
                                                        } else {
                                                            JSONArray categoryArray = object.getJSONArray("categories");
                                                            JSONArray categoryDeepArray = categoryArray.getJSONArray(0);
                                                            categories = categoryDeepArray.get(0).toString();
                                                        }
                                                    }
                                                    String description = "";
                                                    if (object.has("description")) {
                                                        description = String.valueOf(Html.fromHtml(object.getString("description")));
                                                    }
                                                    String amountComments = object.getString("total_comment");
                                                    long eventStartTime = object.getLong("start_time");
                                                    long eventEndTime = object.getLong("end_time");
                                                    String eventDateProfile = Helper.eventDateProfile(eventStartTime);
                                                    String valueDateMounth = Helper.eventDataMounth(eventStartTime);
                                                    String valueNameMounth = Helper.eventNameMounth(eventStartTime);
                                                    String valueTime = Helper.eventValueTime(eventStartTime);
                                                    String valueAMPM = Helper.eventTimeAMPM(eventStartTime);

                                                    String eventEndHour = Helper.eventTimeHH(eventEndTime);
                                                    String eventEndMinute = Helper.eventTimeMM(eventEndTime);
                                                    String eventEndDay = Helper.eventTimeDay(eventEndTime);
                                                    String eventEndMonth = Helper.eventNameMounth(eventEndTime);
                                                    String eventEndYear = Helper.eventTimeYear(eventEndTime);

                                                    int snozeTime = object.getInt("snooze_time");
                                                    double eventLongitude = 0.0;
                                                    if (object.has("longitude")) {
                                                        if (!object.getString("longitude").equals("null")) {
                                                            eventLongitude = object.getDouble("longitude");
                                                        }
                                                    }
                                                    double eventLatitude = 0.0;
                                                    if (object.has("latitude")) {
                                                        if (!object.getString("latitude").equals("null")) {
                                                            eventLatitude = object.getDouble("latitude");
                                                        }
                                                    }
                                                    Event event = new Event(eventIdRSVP, eventId, userId, eventTitle, eventLocation,
                                                            eventImage, eventStartTime, eventEndTime, valueNameMounth, valueDateMounth, valueTime, valueAMPM,
                                                            categories, eventDateProfile, description, amountComments, eventEndHour, eventEndMinute, eventEndDay,
                                                            eventEndMonth, eventEndYear, snozeTime, eventLongitude, eventLatitude);
                                                    userSession.addEventFeed(eventId, event);
                                                    userEventRowRequest(userId);
                                                  }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };

                                        EventsRequest eventRequest = new EventsRequest(onEventRequest, token, feedEventRowUrl);
                                        RequestSingleton.getInstance(getActivity().getApplicationContext())
                                                .addToRequestQueue(eventRequest);
                                    }
                                    // One user request goes out for every stored feed, whatever
                                    // its type, after any type-specific requests above. Only these
                                    // answers advance userRequestsCounter, so the render depends
                                    // on them alone.
                                    Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            Log.d("userMembersResponse", response);
                                            try {
                                                UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                                                JSONObject getUserResponse = new JSONObject(response);
                                                // data is read with optJSONObject here, so a reply
                                                // without it reaches the status check instead of
                                                // throwing at this line.
                                                JSONObject userResponseJSONObject = getUserResponse.optJSONObject("data");
                                                String fail = "failed";
                                                String faild = getUserResponse.optString("status");
                                                if (fail.equals(faild)) {
                                                    JSONArray arrJson = getUserResponse.optJSONArray("messages");
                                                    String arr = arrJson.getString(0);
                                                    Log.d("response", arr);

                                                    android.support.v7.app.AlertDialog.Builder failed = new android.support.v7.app.AlertDialog.Builder(getActivity());
                                                    failed.setMessage(arr);
                                                    failed.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                                    android.support.v7.app.AlertDialog alertSetting = failed.create();
                                                    alertSetting.show();

                                                }else {
                                                    String userFullName = "";
                                                    if (userResponseJSONObject.has("full_name")) {
                                                        userFullName = userResponseJSONObject.getString("full_name");
                                                    }
                                                    String userName = userResponseJSONObject.getString("user_name");
                                                    String fbName = "fb-";
                                                    String nameCut = userName.length() >= 3 ? userName.substring(0, 3) : userName;
                                                    String reUserImage = "";
                                                    String userImage = "";
                                                    if (fbName.equals(nameCut)) {
                                                        Log.d("fbYes", "fbYes");
                                                        String imageFb = userName.substring(3);
                                                        Log.d("fbYesImage", imageFb);
                                                        reUserImage = Helper.imageUserFromFB(imageFb);
                                                        Log.d("fbYesImageRefactor", reUserImage);
                                                    } else if (!fbName.equals(nameCut)) {
                                                        if (userResponseJSONObject.has("user_image")) {
                                                            userImage = userResponseJSONObject.getString("user_image");
                                                        }
                                                        reUserImage = Helper.userImageSmall(userImage);
                                                        Log.d("fbNoImage", reUserImage);
                                                    }
                                                    int userIconDefault = 0;
                                                    // Same per-user default-icon rule as in the friend
                                                    // branch, keyed by this feed's userId, which is also
                                                    // the key the User is stored under below.
                                                    if(TextUtils.isEmpty(userImage) || userImage.equals("null")){
                                                        if(oneFeed.userId != userSession.getUserDefoltImage(oneFeed.userId).userId) {
                                                            userIconDefault = Helper.setDefaultIconUser();
                                                            UserDefoltImage userDefoltImage = new UserDefoltImage(oneFeed.userId, userIconDefault);
                                                            userSession.addUserIconDefolt(oneFeed.userId, userDefoltImage);
                                                        }else{
                                                            userIconDefault = userSession.getUserDefoltImage(oneFeed.userId).userDefoltImage;
                                                            Log.d("IconDefolt",String.valueOf(userIconDefault));
                                                        }
                                                    }

                                                    Log.d("fbYesFinal", reUserImage);
                                                    User user = new User(oneFeed.userId, userFullName,
                                                            reUserImage, userIconDefault);
                                                    userSession.addUser(oneFeed.userId, user);
                                                }
                                            }catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            // A failed or malformed answer counts too, else the list would never render
                                            userRequestsCounter = userRequestsCounter + 1;
                                            // Compares with the session's size at the time the
                                            // answer arrives. With 13 stored feeds, the 13th
                                            // answer calls tryToRenderList.
                                            if (userRequestsCounter == UserSessionSingleton.getInstance().getFeeds().size()) {
                                                Log.d("TryToRenderListStart", "TryToRenderListStart");
                                                tryToRenderList(UserSessionSingleton.getInstance());
                                            }
                                        }
                                    };
                                    UserRowRequest userRowFeedRequest = new UserRowRequest(onUserRowRequest, token, userRequestUrl);
                                    RequestSingleton.getInstance(getActivity().getApplicationContext())
                                            .addToRequestQueue(userRowFeedRequest);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // The FeedsRequest receives the token and the page text along with the URL.
        FeedsRequest feedRequest = new FeedsRequest(onUserFeedRequest, token, rePageForRequest, urlFeedRequest);
        RequestSingleton.getInstance(getActivity().getApplicationContext())
                .addToRequestQueue(feedRequest);
    }

    /**
     * Fetches one photo and stores it in the session under the feed id passed in, which lets it be
     * matched to its item. It serves both the page loading path and the upload path;
     * flagUploadPhoto decides whether the answer also continues into requestUserPostFeed.
     */
    public void photoFeedRequest(String url, final int feedId  ) {
        SharedPreferences settings = mainActivity.getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");

        Response.Listener<String> onPhotoFeedRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                    JSONObject getPhotoResponse = new JSONObject(response);
                    JSONObject photoResponseJSONObject = getPhotoResponse.getJSONObject("data");
                    String fail = "failed";
                    String faild = getPhotoResponse.optString("status");
                    if (fail.equals(faild)) {
                        JSONArray arrJson = getPhotoResponse.optJSONArray("messages");
                        String arr = arrJson.getString(0);
                        Log.d("responsePhotoMass", arr);

                        android.support.v7.app.AlertDialog.Builder failed = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        failed.setMessage(arr);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        android.support.v7.app.AlertDialog alertSetting = failed.create();
                        alertSetting.show();

                    }else {
                        int photoId = photoResponseJSONObject.getInt("photo_id");
                        String photoUrl = "";
                        // A missing photo_url leaves an empty string, which still goes through
                        // Helper.renameUrlPhotoFeed.
                        if (photoResponseJSONObject.has("photo_url")) {
                            photoUrl = photoResponseJSONObject.getString("photo_url");
                        }
                        String rePhotoUrl = Helper.renameUrlPhotoFeed(photoUrl);
                        String isLikedPhoto = "";
                        if (photoResponseJSONObject.has("is_liked")) {
                            isLikedPhoto = photoResponseJSONObject.getString("is_liked");
                        }
                        int photoIsLike ;
                        // Only the text null counts as not liked. Any other value, including the
                        // empty string left by a missing key, gives photoIsLikeBoolean true.
                        if(isLikedPhoto.equals("null")){
                            photoIsLike =0;
                        }else{
                            photoIsLike =1;
                        }
                        boolean photoIsLikeBoolean;
                        if (photoIsLike > 0) {
                            photoIsLikeBoolean = true;
                        } else {
                            photoIsLikeBoolean = false;
                        }
                        Log.d("photofromJson", photoUrl);
                        Photo photo = new Photo(feedId,photoId, rePhotoUrl, photoIsLikeBoolean);
                        userSession.addPhotoFeed(feedId, photo);
                         // Because the flag is shared, a photo answer from the page loading path
                         // also copies oneFeedParsePhoto into feedPost and starts the author
                         // lookup while the flag is true.
                         if (flagUploadPhoto) {
                            feedPost = oneFeedParsePhoto;
                            requestUserPostFeed();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        PhotoFeedRequest photoFeed = new PhotoFeedRequest(onPhotoFeedRequest, token, url);
        RequestSingleton.getInstance(getActivity().getApplicationContext())
                .addToRequestQueue(photoFeed);
    }

    /**
     * Looks up the owner of an event and stores a User keyed by userId. Unlike the feed user
     * lookups, it does not check the fb- prefix and does not touch userRequestsCounter.
     */
    public void userEventRowRequest(final int userId) {
        String userEventRequestUrl = Helper.buildFeedUserRequestUrl(userId);
        SharedPreferences settings = mainActivity.getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");
        Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                    JSONObject getUserResponse = new JSONObject(response);
                    JSONObject userResponseJSONObject = getUserResponse.getJSONObject("data");
                    String fail = "failed";
                    String faild = getUserResponse.optString("status");
                    if (fail.equals(faild)) {
                        JSONArray arrJson = getUserResponse.optJSONArray("messages");
                        String arr = arrJson.getString(0);
                        Log.d("responseUserEventMass", arr);

                        android.support.v7.app.AlertDialog.Builder failed = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        failed.setMessage(arr);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        android.support.v7.app.AlertDialog alertSetting = failed.create();
                        alertSetting.show();

                    }else {
                        String userFullName = "";
                        if(userResponseJSONObject.has("full_name")){
                            userFullName = userResponseJSONObject.getString("full_name");
                        }
                        String userImage = "";
                        if (userResponseJSONObject.has("user_image")) {
                            userImage = userResponseJSONObject.getString("user_image");
                        }
                        // In this method the image is passed through Helper.userImageSmall even
                        // when it is empty or the text null; in those cases a per-user default
                        // icon is chosen as well.
                        String reUserImage = Helper.userImageSmall(userImage);
                        int userIconDefault = 0;
                        if(TextUtils.isEmpty(userImage) || userImage.equals("null")){
                            if(userId != userSession.getUserDefoltImage(userId).userId) {
                                userIconDefault = Helper.setDefaultIconUser();
                                UserDefoltImage userDefoltImage = new UserDefoltImage(userId, userIconDefault);
                                userSession.addUserIconDefolt(userId, userDefoltImage);
                            }else{
                                userIconDefault = userSession.getUserDefoltImage(userId).userDefoltImage;
                            }
                        }
                        User user = new User(userId, userFullName, reUserImage,userIconDefault);
                        userSession.addUser(userId, user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        UserRowRequest userRowFeedRequest = new UserRowRequest(onUserRowRequest, token, userEventRequestUrl);
        RequestSingleton.getInstance(getActivity().getApplicationContext())
                .addToRequestQueue(userRowFeedRequest);
    }

    /**
     * Finishes a page load: it marks the adapter loaded, removes its loading row, hands it the
     * session list, advances the page and hides the initial spinner. After page 0 renders,
     * pageForRequest becomes 1, so the next load-more asks for page 1. It is reached only through
     * an empty page or the last counted user answer.
     */
    private void tryToRenderList(UserSessionSingleton userSession) {
        feeds = userSession.getFeeds();
        mRecyclerAdapter.setLoaded();
        mRecyclerAdapter.hideProgress();
        mRecyclerAdapter.updateFeeds(feeds);
        pageForRequest= pageForRequest + 1;
        Log.d("numberPage", String.valueOf(pageForRequest));
        progressBar.setVisibility(View.INVISIBLE);


    }

    /**
     * Posts the status text. On success it builds feedPost from the reply and looks up its author
     * through requestUserPostFeed, which shows the new item at the top.
     */
    public void requestPostFeed() {
        SharedPreferences settings = getActivity().getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");
        // The trimmed text is percent-encoded with Uri.encode, so spaces and symbols fit in the
        // query. It is also passed separately to FeedPostRequest.
        String feedPostUrl = "https://api.example/index.php/restful_api/feed?user_id=" + UserSessionSingleton.getInstance().currentUser.userId + "&val[user_status]=" + Uri.encode(editTextPostFeed.getText().toString().trim());

        Response.Listener<String> onFeedPostResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("feedNewResponse", response);
                try {
                    JSONObject feedPostResponse = new JSONObject(response);
                    String fail = "failed";
                    String faild = feedPostResponse.optString("status");
                    if (fail.equals(faild)) {
                        // Hides the post spinner so the user can try again. The typed text was
                        // already cleared when the request was sent.
                        progressBarPostFeed.setVisibility(View.INVISIBLE);
                        JSONArray arrJson = feedPostResponse.optJSONArray("messages");
                        String arr = arrJson.getString(0);
                        Log.d("feedpostResponseMessage", arr);
                        Toast.makeText(getActivity(),
                                arr,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jsonObject = feedPostResponse.getJSONObject("data");
                        UserSessionSingleton.getInstance();
                        int feedId = jsonObject.getInt("feed_id");
                        String typeId = jsonObject.getString("type_id");
                        int parentUserId = jsonObject.getInt("parent_user_id");
                        int userId = jsonObject.getInt("user_id");
                        String result = Helper.getTimeAgo(jsonObject.getLong("time_stamp"));
                        String parentFeedIdParse = "" ;
                        if(jsonObject.has("parent_feed_id")){
                            parentFeedIdParse = jsonObject.getString("parent_feed_id");
                        }
                        int parentFeedId;
                        // parent_feed_id may be missing, empty or the text null, and all three
                        // give 0. Otherwise it must be numeric text: 42 gives 42.
                        if(parentFeedIdParse.equals("null") || parentFeedIdParse.isEmpty()){
                            parentFeedId = 0;
                        }else {
                            parentFeedId =Integer.parseInt(parentFeedIdParse);
                        }
                        String feedInfo = "";
                        if (jsonObject.has("feed_info")) {
                            feedInfo = jsonObject.getString("feed_info");
                        }
                        String feedTitle = jsonObject.getString("feed_title");
                        String feedStatus = "";
                        if (jsonObject.has("feed_status")) {
                            feedStatus = jsonObject.getString("feed_status");
                        }
                        int feedItemId = jsonObject.getInt("item_id");
                        String feedParentModulId = "";
                        if (jsonObject.has("parent_module_id")) {
                            feedParentModulId = jsonObject.getString("parent_module_id");
                        }
                        String feedIsLikedParse = "";
                        if (jsonObject.has("feed_is_liked")) {
                            feedIsLikedParse = jsonObject.getString("feed_is_liked");
                        }
                        int feedIsLike;
                        if(feedIsLikedParse.equals("false")){
                            feedIsLike = 0;
                        }else {
                            feedIsLike =1 ;
                        }
                        // The new post's boolean is set to not liked whatever feedIsLike was
                        // parsed to.
                        boolean feedIsLikeBoolean = false;

                        feedPost = new Feed(feedId, typeId, parentUserId, userId, result,
                                feedInfo, feedTitle, feedStatus, feedItemId, feedParentModulId,
                                feedIsLike, feedIsLikeBoolean, parentFeedId);
                        requestUserPostFeed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        FeedPostRequest feedPostingRequest = new FeedPostRequest(onFeedPostResponse, token,
                editTextPostFeed.getText().toString().trim(), feedPostUrl);
        // The text is read for the URL and the request before the field is cleared, so clearing
        // here does not change what is sent.
        editTextPostFeed.setText("");
        RequestSingleton.getInstance(getActivity().getApplicationContext())
                .addToRequestQueue(feedPostingRequest);
    }


    /**
     * Fetches the author of feedPost, stores the User keyed by feedPost.userId, and then inserts
     * the new item through tryToRenderListFeedPost. feedPost is read again when the answer
     * arrives, so an assignment made in between changes which user id the answer is stored under.
     */
    private void requestUserPostFeed() {
        SharedPreferences settings = getActivity().getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");
        String postFeedUserUrl = Helper.buildFeedUserRequestUrl(feedPost.userId);

        Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                    JSONObject getUserResponse = new JSONObject(response);
                    JSONObject userResponseJSONObject = getUserResponse.getJSONObject("data");
                    String fail = "failed";
                    String faild = getUserResponse.optString("status");
                    // On a failed status a dialog is shown and tryToRenderListFeedPost is not
                    // called, so the post spinner and any upload dialog stay as they are.
                    if (fail.equals(faild)) {
                        JSONArray arrJson = getUserResponse.optJSONArray("messages");
                        String arr = arrJson.getString(0);
                        Log.d("responseUserPostFeed", arr);

                        android.support.v7.app.AlertDialog.Builder failed = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        failed.setMessage(arr);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        android.support.v7.app.AlertDialog alertSetting = failed.create();
                        alertSetting.show();

                    }else {
                        String userFullName = "";
                        if (userResponseJSONObject.has("full_name")) {
                            userFullName = userResponseJSONObject.getString("full_name");
                        }
                        String userName = userResponseJSONObject.getString("user_name");
                        String fbName = "fb-";
                        // Same prefix test as in the feed user lookups: fb-123 gives nameCut fb-,
                        // and the image is built from 123 by Helper.imageUserFromFB.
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
                        if(TextUtils.isEmpty(userImage) || userImage.equals("null")){
                            if(feedPost.userId != userSession.getUserDefoltImage(feedPost.userId).userId) {
                                userIconDefault = Helper.setDefaultIconUser();
                                UserDefoltImage userDefoltImage = new UserDefoltImage(feedPost.userId, userIconDefault);
                                userSession.addUserIconDefolt(feedPost.userId, userDefoltImage);
                            }else{
                                userIconDefault = userSession.getUserDefoltImage(feedPost.userId).userDefoltImage;
                            }
                        }
                        User user = new User(feedPost.userId, userFullName, reUserImage, userIconDefault);
                        userSession.addUser(feedPost.userId, user);
                        tryToRenderListFeedPost();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        UserRowRequest userRowFeedRequest = new UserRowRequest(onUserRowRequest, token, postFeedUserUrl);
        RequestSingleton.getInstance(getActivity().getApplicationContext())
                .addToRequestQueue(userRowFeedRequest);
    }

    /**
     * Inserts the new item at index 0 of the session list: the uploaded photo item while
     * flagUploadPhoto is true, otherwise feedPost. Resetting the flag here ends the upload path.
     * The adapter is reattached after the update, and pageForRequest is not changed.
     */
    private void tryToRenderListFeedPost() {
       Log.d("TryToRenderFeedPost","TryToRenderFeedPost");
        ArrayList<Feed> newFeeds = UserSessionSingleton.getInstance().getFeeds();
         if (flagUploadPhoto) {
            newFeeds.add(0, oneFeedParsePhoto);
            // progressDialog is opened only by loadImageToServer, which is why only the photo
            // branch dismisses it.
            progressDialog.dismiss();
             flagUploadPhoto = false;
        }else{
            newFeeds.add(0, feedPost);
        }
        Log.d("feedNewArray", newFeeds.toString());
        mRecyclerAdapter.setLoaded();
        mRecyclerAdapter.updateFeeds(newFeeds);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        progressBarPostFeed.setVisibility(View.INVISIBLE);

    }

    //Block User from Feed
    public void dialogBlockUSerFeed(final BlockUserFeedInformation blockModel) {
        // Builds the two labels from the poster's name. The click handler compares against the
        // same label text, so block and report are told apart by string, not by index.
        List<String> mTags = new ArrayList<String>();
        mTags.add("Block " + blockModel.userNameBlock);
        mTags.add("Report this post");
        final CharSequence[] items = mTags.toArray(new String[mTags.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Block " + blockModel.userNameBlock)) {
                    boolean flag = true;
                    areYouSureDialog(flag,blockModel);
                } else if (items[item].equals("Report this post")) {
                    boolean flag = false;
                    areYouSureDialog(flag,blockModel);
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation. Yes with flag true blocks the poster through requestBlockUser, and
     * with flag false reports the post through requestReportFeed; No only closes the dialog.
     */
    public void areYouSureDialog(final boolean flag, final BlockUserFeedInformation blockModel) {

        android.support.v7.app.AlertDialog.Builder alertLogOut = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertLogOut.setMessage("Are you sure?");
        alertLogOut.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if(flag) {
                    requestBlockUser(blockModel);
                }else{
                    requestReportFeed(blockModel);
                }
            }
        });

        alertLogOut.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        android.support.v7.app.AlertDialog alertDialog = alertLogOut.create();
        alertDialog.show();
    }


    /**
     * Blocks by putting the current user's id and the blocked user's id in the URL path; no token
     * is passed to BlockUserRequest. Both outcomes toast the first entry of messages, and only a
     * failure also logs it.
     */
    private void requestBlockUser(final BlockUserFeedInformation blockModel) {
        String urlBlockUser = "https://api.example/index.php/phpfoxer/block/" + blockModel.userIdCurrent + "/" + blockModel.userIdBlock;
        Response.Listener<String> onBlockUserRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ResponseBlockUser", response);
                try {
                    JSONObject blockUserObj = new JSONObject(response);
                    String status = blockUserObj.getString("status");
                    String strFaild = "failed";
                    if(status.equals(strFaild)){
                        JSONArray jsonArray = blockUserObj.optJSONArray("messages");
                        String message = jsonArray.getString(0);
                        Log.d("messageResp",message);
                        Toast.makeText(mainActivity,message,Toast.LENGTH_SHORT).show();
                    }else{
                        JSONArray jsonArray = blockUserObj.optJSONArray("messages");
                        String message = jsonArray.getString(0);
                        Toast.makeText(mainActivity,message,Toast.LENGTH_SHORT).show();

                    }
                }catch (JSONException e){
                   e.printStackTrace();
                }

            }
        };
        BlockUserRequest blockUser = new BlockUserRequest(onBlockUserRequest, urlBlockUser);
        RequestSingleton.getInstance(mainActivity.getApplicationContext())
                .addToRequestQueue(blockUser);
    }
    /**
     * Reports the post by putting the current user's id and feedIdBlock in the URL path. The reply
     * is handled the same way as in requestBlockUser.
     */
    private void requestReportFeed(final BlockUserFeedInformation blockModel) {
        String urlReportFeed = "https://api.example/index.php/phpfoxer/report/" + blockModel.userIdCurrent + "/" + blockModel.feedIdBlock;
        Response.Listener<String> onBlockUserRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ResponseReportFeed", response);
                try {
                    JSONObject blockUserObj = new JSONObject(response);
                    String status = blockUserObj.getString("status");
                    String strFaild = "failed";
                    if(status.equals(strFaild)){
                        JSONArray jsonArray = blockUserObj.optJSONArray("messages");
                        String message = jsonArray.getString(0);
                        Log.d("messageResp",message);
                        Toast.makeText(mainActivity,message,Toast.LENGTH_SHORT).show();
                    }else{
                        JSONArray jsonArray = blockUserObj.optJSONArray("messages");
                        String message = jsonArray.getString(0);
                        Toast.makeText(mainActivity,message,Toast.LENGTH_SHORT).show();

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        };
        ReportFeedRequest reportFeed = new ReportFeedRequest(onBlockUserRequest, urlReportFeed);
        RequestSingleton.getInstance(mainActivity.getApplicationContext())
                .addToRequestQueue(reportFeed);

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("ActivityFeed", "On Pause");
    }


    /**
     * Casts the context to MainActivity, so this fragment can only be hosted there. It also
     * registers itself for MainActivity's back-press callbacks, which call onCloseFragment and
     * onReturnToFragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        mainActivity.setOnBackPressCallback(this);
        Log.d("ActivityFeed", "On attach");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        Log.d("ActivityFeed", "OnDetach");
    }

    @Override
    public void onCloseFragment() {

    }

    /**
     * Shows the support action bar again when MainActivity reports a return to this fragment, as
     * onCreateView also does.
     */
    @Override
    public void onReturnToFragment() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ActivityFeed", "On Resume");
        // The view must be focusable in touch mode and hold focus to receive key events through
        // the listener set below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Reacts on key release only, so one back press opens the home screen instead of
                // popping the back stack. Returning true consumes the event; other keys pass
                // through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    return true;
                }

                return false;
            }
        });

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
