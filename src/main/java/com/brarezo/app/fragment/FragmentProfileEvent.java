/*
 * Shows one event's profile screen and lets the user act on it. requestEventProfile runs from
 * onViewCreated and loads the event named by the "eventId" argument into eventProfile. Its success
 * path then starts two requests at once: userEventProfileRequest, which fetches the creator and
 * ends in updateEventProfile, and eventPhotoRequest, which gathers the event's feed photos and
 * sends one request per photo. The fetched user, photo gallery and photo comments live in
 * UserSessionSingleton, where the adapter and updateEventProfile read them back. The RSVP, share,
 * calendar, snooze, finish and photo upload handlers all read eventProfile, so they rely on that
 * first load having finished. onAttach must run before onCreateView, because mainActivity is the
 * context for most dialogs and preference reads.
 */
package com.brarezo.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.brarezo.app.R;
import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.adapter.EveProfPhotoHorRecyclerView;
import com.brarezo.app.adapter.OnUploadImageListener;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.api.VolleyMultipartRequest;
import com.brarezo.app.api.VolleySingleton;
import com.brarezo.app.callbacks.OnBackPressCallback;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.CommentEvent;
import com.brarezo.app.model.Event;
import com.brarezo.app.model.Photo;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.request.CommentEventRequest;
import com.brarezo.app.request.EventProfileRSVPRequest;
import com.brarezo.app.request.EventsRequest;
import com.brarezo.app.request.FinishEventTimeRequest;
import com.brarezo.app.request.PhotoFeedRequest;
import com.brarezo.app.request.ShareEventRequest;
import com.brarezo.app.request.SnoozeEventRequest;
import com.brarezo.app.request.UserRowRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with MainActivity as an OnBackPressCallback in onAttach, so the activity can
 * report when it returns to this fragment.
 */
public class FragmentProfileEvent extends Fragment implements OnBackPressCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * True when the "flag" argument was set. Back navigation then opens a new FragmentEvents
     * screen instead of popping the back stack, and the flag is reset to false after that first
     * use.
     */
    public boolean flagFromCreate = false;

    private OnFragmentInteractionListener mListener;
    private int mMaxScrollSize;

    /**
     * Read from the "eventId" argument and 0 when absent. It is used in the profile, feed and RSVP
     * URLs and in the shared link.
     */
    private int eventId;
    TextView titleEventProfile;
    /**
     * Stays null until the first successful profile response. Click handlers, upload parameters
     * and updateEventProfile read its fields.
     */
    Event eventProfile;
    TextView eventNameCategories;
    TextView eventTitle;
    TextView eventDate;
    TextView eventUserFullName;
    ImageView eventUserIcon;
    ImageView addEventToCalendar;
    ImageView coverPhotoEventProfile;
    TextView eventLocation;
    TextView eventDescription;
    TextView eventAmountComment;
    TextView eventTextFieldButton;
    RelativeLayout choiceButton;
    /**
     * The preselected row in the RSVP dialog: -1 for no choice, 0 Attending, 1 Maybe Attending, 2
     * Not Attending. It is one less than the server's RSVP id 1 to 3.
     */
    private int valueAttending;
    /**
     * The server's "is_friend" value, kept as a string. updateEventProfile compares it to "true"
     * when deciding whether to show the snooze and finish buttons.
     */
    String userIsFriends;
    Button extendTimeEvent;
    Button finishTimeEvent;
    RelativeLayout userProfileClick;
    RelativeLayout bodyCommentEvePrfile;
    int valueSnoozeForRequest;
    /**
     * Held as a field so the empty-feed check after the try block can still see it when parsing
     * ends early.
     */
    JSONArray arrayComment;
    /**
     * Counts finished photo requests in eventPhotoRequest. The gallery is rendered when it reaches
     * the number of photo comments.
     */
    int counterPhotoRequest;
    /**
     * Set to false before the camera or gallery is launched and back to true in onActivityResult.
     * While it is false, onViewCreated skips reloading the profile.
     */
    boolean isNeedToLoadData = true;
    /**
     * The photo-type feed items taken from UserSessionSingleton after the feed has been parsed.
     * Each one leads to one photo request.
     */
    ArrayList<CommentEvent> commentsProfile;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery pick.
     */
    private static final int CAPTURE_IMAGE_FROM_CAMERA_REQUEST_CODE = 1888;
    private static final int CAPTURE_IMAGE_FROM_GALLERY_REQUEST_CODE = 1899;
    /**
     * Shown by requestUploadPhoto. It is dismissed on a "failed" reply, in the error listener, or
     * in tryToRenderUploadPhoto after a success.
     */
    ProgressDialog progressDialog;
    /**
     * Built over the session's photo gallery list. Setting it on the RecyclerView again makes
     * photos added to that list appear.
     */
    EveProfPhotoHorRecyclerView mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    LinearLayout layoutHorizontalListPhoto;
    RelativeLayout layoutNotHavePhoto;
    ImageView iconUploadPhotoToList;
    RelativeLayout layoutLoadPhotoInformation;
    /**
     * Built from the upload reply and inserted at the front of the session gallery by
     * tryToRenderUploadPhoto.
     */
    Photo photoUploadModel;
    private boolean flagUploadPhoto = false;
    LinearLayout bodyLocationEvent;
    ImageView backButtonToolBar;
    Toolbar toolbar;
    ProgressBar progressBarEveProfile;
    /**
     * Set in onAttach and used as the context for dialogs, toasts, preferences and Picasso.
     */
    MainActivity mainActivity;
    public View view;
    /**
     * Holds the bitmap from the last gallery pick, set to null when that pick can't be read.
     */
    Bitmap llustbitmap = null;
    ImageView shareToolBarIcon;

    public FragmentProfileEvent() {
        // Required empty public constructor
    }

    /**
     * Stores only the two string parameters. The "eventId" and "flag" keys that onCreate reads are
     * not set here, so those values fall back to 0 and false.
     */
    public static FragmentProfileEvent newInstance(String param1, String param2) {
        FragmentProfileEvent fragment = new FragmentProfileEvent();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("EventProfileFlag", "onCreate");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // A missing key gives 0, which then goes into the profile and feed URLs as is.
        this.eventId = getArguments().getInt("eventId", 0);
        // Chooses how back navigation behaves, see method() and the key listener set up in
        // onResume.
        this.flagFromCreate = getArguments().getBoolean("flag", false);
        Log.d("setArgBool", String.valueOf(flagFromCreate));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_profile_event, container, false);
        Log.d("EventProfileFlag", "onCreateView");

        // UI View method start here
        viewEventProfile(view);

        // Horizontal list view
        mLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list_horizontal_photo_event);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter reads the session's photo gallery, which eventPhotoRequest clears and
        // refills on each load.
        mAdapter = new EveProfPhotoHorRecyclerView(getActivity(), UserSessionSingleton.getInstance().getPhotoGallery());
        // The adapter's upload callback opens the same camera/gallery chooser as the add icon
        // shown when there are no photos.
        mAdapter.setOnUploadImageListener(new OnUploadImageListener() {
            @Override
            public void uploadImage() {
                methodUploadPhoto();
            }
        });
        layoutHorizontalListPhoto = (LinearLayout) view.findViewById(R.id.layout_list_horizontal);
        layoutNotHavePhoto = (RelativeLayout) view.findViewById(R.id.layout_not_have_photo);
        layoutLoadPhotoInformation = (RelativeLayout) view.findViewById(R.id.eve_prof_load_layout);
        iconUploadPhotoToList = (ImageView) view.findViewById(R.id.eve_prof_icon_add_null_list);
        // The add icon inside the no-photo layout, so the user can upload the first photo.
        iconUploadPhotoToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("clickupload","click acha");
                methodUploadPhoto();
            }
        });

        bodyLocationEvent = (LinearLayout) view.findViewById(R.id.body_location_event);
        // Tapping the location block opens a map app at the event's coordinates.
        bodyLocationEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLocation();
            }
        });

        backButtonToolBar = (ImageView) view.findViewById(R.id.back_button_event_profile);
        titleEventProfile = (TextView)  view.findViewById(R.id.title_event_profile);
        // The toolbar back button uses the same navigation rule as the hardware back key, and also
        // clears the session.
        backButtonToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method();
            }
        });
        toolbar = (Toolbar) view.findViewById(R.id.materialup_toolbar_event);
        shareToolBarIcon = (ImageView) view.findViewById(R.id.evp_share_button);
        // Starts in the expanded-header tint. setTitleCollapsing changes it as the app bar
        // collapses and expands.
        shareToolBarIcon.setColorFilter(getResources().getColor(R.color.color_back_button));
        shareToolBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogShare();
            }
        });
        // Hide action bar
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // False only while a camera or gallery pick is in progress, so the profile isn't fetched
        // again when the view comes back.
        if (isNeedToLoadData) {
            requestEventProfile();
        }
    }

    // Request add photo gallery
    private void methodUploadPhoto() {

        List<String> mTags = new ArrayList<>();
        mTags.add("Camera");
        mTags.add("Open Gallery");
        final CharSequence[] items = (CharSequence[]) mTags.toArray(new String[mTags.size()]);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
        builder.setTitle("Load Photo");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Camera")) {
                    // Cleared before leaving, so that onViewCreated won't start a new profile load
                    // while the picker activity is in front.
                    isNeedToLoadData = false;
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // No output URI is given, so the camera app returns only a small thumbnail
                    // bitmap in the "data" extra, which onActivityResult reads.
                    startActivityForResult(cameraIntent, CAPTURE_IMAGE_FROM_CAMERA_REQUEST_CODE);
                } else if (items[item].equals("Open Gallery")) {
                    isNeedToLoadData = false;
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    // Wrapped in a chooser so the user can pick which app to take the image from.
                    startActivityForResult(Intent.createChooser(photoPickerIntent, "Complete action using"), CAPTURE_IMAGE_FROM_GALLERY_REQUEST_CODE);
                }
            }
        }).show();
    }

    // Uploads the image taken with the camera or picked from the gallery
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch resets isNeedToLoadData, even on cancel, so a later view creation reloads
        // the profile again.
        if (requestCode == CAPTURE_IMAGE_FROM_CAMERA_REQUEST_CODE) {
            isNeedToLoadData = true;
            if (resultCode == Activity.RESULT_OK) {
                // The thumbnail from the camera intent is uploaded directly, without passing
                // through llustbitmap.
                Bitmap bmp = (Bitmap) data.getExtras().get("data");
                requestUploadPhoto(bmp);
            }
        } else if (requestCode == CAPTURE_IMAGE_FROM_GALLERY_REQUEST_CODE) {
            isNeedToLoadData = true;
            if (resultCode == Activity.RESULT_OK) {
                Uri pickedImage = data.getData();
                try {
                    // Decodes the full picked image through the content resolver, which can throw
                    // IOException for an unreadable URI.
                    llustbitmap= android.provider.MediaStore.Images.Media.getBitmap(getActivity().getApplicationContext().getContentResolver(), pickedImage);
                    Log.d("readyBitmap",String.valueOf(llustbitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unreadable pick uploads nothing, not the photo picked before.
                    llustbitmap = null;
                }
                // An upload starts only when the decode succeeded.
                if (llustbitmap != null) {
                    requestUploadPhoto(llustbitmap);
                }
            }
        }
    }

    // Convert Bitmap photo to byte
    public static byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] bytte = byteArrayOutputStream.toByteArray();
        // String.valueOf on a byte array logs the array's type and identity hash, not its
        // contents.
        Log.d("byteReady",String.valueOf(bytte));
        return bytte;
    }

    // Request UploadPhoto and add in list gallery photo
    public void requestUploadPhoto(Bitmap llustbitmap) {
        //show dialog
        progressDialog = ProgressDialog.show(getActivity(), "Upload Image",
                "Loading. Please wait...", true);

        // Reads the saved session token, or a fixed default string when none is stored.
        final String token = mainActivity.getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");
        String url = "https://eventhub.example/index.php/restful_api/photo";
        // The listener gets the raw NetworkResponse, so the body has to be decoded and parsed by
        // hand below.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.d("UploadPhotoResponse", String.valueOf(response));

                        // convert response into Json
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            String status = result.optString("status");
                            String failedStatus = "failed";
                            // A "failed" status shows the first server message and closes the
                            // progress dialog.
                            if (failedStatus.equals(status)) {
                                JSONArray massage = result.getJSONArray("messages");
                                String massgeValue = massage.get(0).toString();
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), massgeValue, Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the first entry of the "data" array is used. It must carry
                                // "photo_id", while "photo_url" and "is_liked" are optional.
                                JSONArray photoArrayData = result.getJSONArray("data");
                                JSONObject photoObject = photoArrayData.getJSONObject(0);
                                int photoId = photoObject.getInt("photo_id");
                                String photoUrl = "";
                                if (photoObject.has("photo_url")) {
                                    photoUrl = photoObject.getString("photo_url");
                                }
                                String rePhotoUrl = Helper.renameUrlPhotoFeed(photoUrl);
                                String isLikedPhoto = "";
                                if (photoObject.has("is_liked")) {
                                    isLikedPhoto = photoObject.getString("is_liked");
                                }
                                int photoIsLike;
                                // Only the literal string "null" means not liked. Any other value,
                                // including the empty default when the key is absent, makes the
                                // photo count as liked.
                                if (isLikedPhoto.equals("null")) {
                                    photoIsLike = 0;
                                } else {
                                    photoIsLike = 1;
                                }
                                boolean photoIsLikeBoolean;
                                if (photoIsLike > 0) {
                                    photoIsLikeBoolean = true;
                                } else {
                                    photoIsLikeBoolean = false;
                                }
                                // Uses the three-argument Photo constructor, with no comment id,
                                // unlike the photos loaded from the feed.
                                photoUploadModel = new Photo(photoId, rePhotoUrl, photoIsLikeBoolean);
                                tryToRenderUploadPhoto();
                                Log.d("responseUpploadPhoto", photoUploadModel.photoURL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Closed first so that every error path below leaves the screen usable.
                        progressDialog.dismiss();
                        NetworkResponse networkResponse = error.networkResponse;
                        String errorMessage = "Unknown error";
                        // Without a response body, only a timeout or a lost connection gets its
                        // own toast. Any other error class is only logged as "Unknown error".
                        if (networkResponse == null) {
                            // Compares exact classes, so a subclass of either error type goes to
                            // the unknown case.
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                                Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_SHORT).show();

                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                                Toast.makeText(mainActivity, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The error body must be JSON with both "status" and "message". A 404,
                            // 401, 400 or 500 code then shows a toast, and any other code is only
                            // logged.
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
                params.put("val[module_id]", "event");
                params.put("val[item_id]", Integer.toString(eventProfile.eventId));
                params.put("val[description]", " ");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);

                return headers;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // file name could found file base or direct access from real path
                params.put("image[0]", new DataPart("file_avatar.jpg", getFileDataFromDrawable(llustbitmap), "image/jpeg"));

                return params;
            }
        };
        // The arguments are the initial timeout of 0 ms, the maximum number of retries (1) and the
        // backoff multiplier (1f).
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1f));
        // Queued through VolleySingleton, while the other requests in this class go through
        // RequestSingleton.
        VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(multipartRequest);

    }

    // Render added and click Upload Photo
    public void tryToRenderUploadPhoto() {
        ArrayList<Photo> photos = UserSessionSingleton.getInstance().getPhotoGallery();
        photos.add(0, photoUploadModel);
        // The progress dialog from requestUploadPhoto is closed here, after a successful reply.
        progressDialog.dismiss();


        // Setting the layout manager and adapter again makes the list bind the changed gallery,
        // and the empty and loading layouts give way to the list.
        mRecyclerView.setLayoutManager(mLayoutManager);
        layoutNotHavePhoto.setVisibility(View.GONE);
        layoutLoadPhotoInformation.setVisibility(View.GONE);
        layoutHorizontalListPhoto.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Coordinates come from the last profile load. Both default to 0 when the server sends none.
     */
    public void showDialogLocation() {
        double latitude = eventProfile.eventLatitude;
        double longitude = eventProfile.eventLongitude;

        // Exactly 0,0 is treated as "no location" and only shows a toast.
        if ((latitude == 0.0) && (longitude == 0.0)) {
            Toast.makeText(mainActivity, "Not a correct location", Toast.LENGTH_SHORT).show();
        } else {
            // A geo URI with a matching query drops a pin at the point. For example, 40.5 and -3.7
            // give "geo:40.5,-3.7?q=40.5,-3.7".
            String uri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }

    /**
     * Back navigation for the toolbar button. When opened with the create flag it shows
     * FragmentEvents once; otherwise it lets the activity handle back and then clears
     * UserSessionSingleton.
     */
    public void method() {
        Log.d("ValueBooleanFlag", "flagFromCreate = false");
        if (flagFromCreate) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentEvents fragmentEvents = new FragmentEvents();
            // Replaces the container with a new events list and pushes the change onto the back
            // stack. The flag is then cleared, so the next back press pops normally.
            fragmentManager.beginTransaction().replace(R.id.container, fragmentEvents).addToBackStack(null).commit();
            flagFromCreate = false;
        } else if (!flagFromCreate) {
            // Unlike the hardware back handler in onResume, this path also clears the shared
            // session data after popping.
            getActivity().onBackPressed();
            UserSessionSingleton.clear();
        }
    }

    // Method Render requests and screens.
    // Request to profile event
    // After complete request can see an event profile screen
    public void requestEventProfile() {
        Log.d("EventProfileFlag", "requestEventProfile");

        final String token = mainActivity.getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");
        // The event id from the arguments is the last path segment.
        String eventProfileUrl = "https://eventhub.example/index.php/restful_api/event/" + eventId;

        // Response received from the server
        Response.Listener<String> onEventRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("eventProfileResponse", response);
                try {

                    UserSessionSingleton.getInstance();

                    JSONObject getEventResponse = new JSONObject(response);
                    // A failed reply may come without an object under data.
                    JSONObject eventObject = getEventResponse.optJSONObject("data");
                    String status = getEventResponse.optString("status");
                    String failedStatus = "failed";
                    // On a "failed" status the first server message is shown in a dialog and the
                    // progress bar is hidden, because updateEventProfile will not run.
                    if (failedStatus.equals(status)) {
                        String arr = getEventResponse.optJSONArray("messages").getString(0);
                        Log.d("responseEventProfReqMas", arr);
                        AlertDialog.Builder failed = new AlertDialog.Builder(getActivity());
                        failed.setMessage(arr);
                        failed.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = failed.create();
                        alertDialog.show();
                        progressBarEveProfile.setVisibility(View.INVISIBLE);
                    } else {
                        int eventId = eventObject.getInt("event_id");
                        int eventIdRSVP;
                        // The server may send the text "null" for an event with no RSVP, which is
                        // stored as 0.
                        if (eventObject.getString("rsvp_id").equals("null")) {
                            eventIdRSVP = 0;
                        } else {
                            eventIdRSVP = eventObject.getInt("rsvp_id");
                        }
                        int userIdEvent = eventObject.getInt("user_id");
                        // Html.fromHtml decodes markup and entities sent by the server. For
                        // example, "Tom &amp; Jerry" becomes "Tom & Jerry".
                        String eventTitle = String.valueOf(Html.fromHtml(eventObject.getString("title")));
                        String eventLocation = String.valueOf(Html.fromHtml(eventObject.getString("location")));
                        String eventImage = "";
                        if (eventObject.has("image_path")) {
                            eventImage = eventObject.getString("image_path");
                            // The raw "image_path" is passed through Helper.imageEvent before it
                            // is kept.
                            eventImage = Helper.imageEvent(eventImage);
                        }
                        String categories = "";
                        if (eventObject.has("categories")) {
                            // The text "null" gives no category. Otherwise the first element of
                            // the first nested array is used: [["A","B"]] gives "A".
                            if (eventObject.getString("categories").equals("null")) {
                                categories = "";
                            } else {
                                JSONArray categoryArray = eventObject.getJSONArray("categories");
                                JSONArray categoryDeepArray = categoryArray.getJSONArray(0);
                                categories = categoryDeepArray.get(0).toString();
                            }
                        }
                        String description = "";
                        if (eventObject.has("description")) {
                            // Html.fromHtml decodes the description the same way as the title. An
                            // absent key leaves the empty string.
                            description = String.valueOf(Html.fromHtml(eventObject.getString("description")));
                        }
                        // Kept as a string because it is only displayed.
                        String amountComments = eventObject.getString("total_comment");
                        // Data and time
                        long eventStartTime = eventObject.getLong("start_time");
                        long eventEndTime = eventObject.getLong("end_time");
                        Log.d("eventEndTimeParse", String.valueOf(eventEndTime));
                        // Helper builds the display strings from the start time, and the end-time
                        // parts that requestFinishEvent later sends as query parameters.
                        String eventDateProfile = Helper.eventDateProfile(eventStartTime);
                        String valueDateMounth = Helper.eventDataMounth(eventStartTime);
                        String valueNameMounth = Helper.eventNameMounth(eventStartTime);
                        String valueTime = Helper.eventValueTime(eventStartTime);
                        String valueAMPM = Helper.eventTimeAMPM(eventStartTime);
                        String eventEndHour = Helper.eventTimeHH(eventEndTime);
                        String eventEndMinute = Helper.eventTimeMM(eventEndTime);
                        String eventEndDay = Helper.eventTimeDay(eventEndTime);
                        String eventEndMonth = Helper.eventNumberMounth(eventEndTime);
                        String eventEndYear = Helper.eventTimeYear(eventEndTime);
                        // Longitude stays 0 when the key is absent or its text is "null".
                        double eventLongitude = 0;
                        if (eventObject.has("longitude")) {
                            if (!eventObject.getString("longitude").equals("null")) {
                                eventLongitude = eventObject.getDouble("longitude");
                            }
                        }
                        // Latitude defaults to 0 as well, so a missing location ends up as 0,0,
                        // which showDialogLocation rejects.
                        double eventLatitude = 0;
                        if (eventObject.has("longitude")) {
                            if (!eventObject.getString("longitude").equals("null")) {
                                eventLatitude = eventObject.getDouble("latitude");
                            }
                        }
                        Log.d("eventEndYear", String.valueOf(eventEndYear));
                        // Snooze time is required; a missing key throws and the profile is not
                        // built.
                        int snozeTime = eventObject.getInt("snooze_time");
                        Event event = new Event(eventIdRSVP, eventId, userIdEvent, eventTitle, eventLocation, eventImage, eventStartTime, eventEndTime, valueNameMounth,
                                valueDateMounth, valueTime, valueAMPM, categories, eventDateProfile, description, amountComments, eventEndHour, eventEndMinute,
                                eventEndDay, eventEndMonth, eventEndYear, snozeTime, eventLongitude,eventLatitude);

                        // From here on, the click handlers that read eventProfile have data to
                        // work with.
                        eventProfile = event;

                        // Value RSVP
                        if (eventProfile.eventRSVPId == 0) {
                            valueAttending = -1;
                        } else if (eventProfile.eventRSVPId == 1) {
                            valueAttending = 0;
                        } else if (eventProfile.eventRSVPId == 2) {
                            valueAttending = 1;
                        } else if (eventProfile.eventRSVPId == 3) {
                            valueAttending = 2;
                        }

                        // Labels the snooze button from the stored snooze: 0 keeps the default
                        // label, 30 means thirty minutes, and 1 to 5 are hours. These are the same
                        // codes requestSnooze sends.
                        if (eventProfile.snoozeTime == 0) {
                            extendTimeEvent.setText(mainActivity.getResources().getString(R.string.snooze));
                        } else if (eventProfile.snoozeTime == 30){
                            extendTimeEvent.setText(mainActivity.getResources().getString(R.string.snooze_time_30));
                        } else if (eventProfile.snoozeTime == 1){
                            extendTimeEvent.setText(mainActivity.getResources().getString(R.string.snooze_time_1));
                        } else if (eventProfile.snoozeTime == 2){
                            extendTimeEvent.setText(mainActivity.getResources().getString(R.string.snooze_time_2));
                        } else if (eventProfile.snoozeTime == 3){
                            extendTimeEvent.setText(mainActivity.getResources().getString(R.string.snooze_time_3));
                        } else if (eventProfile.snoozeTime == 4){
                            extendTimeEvent.setText(mainActivity.getResources().getString(R.string.snooze_time_4));
                        } else if (eventProfile.snoozeTime == 5){
                            extendTimeEvent.setText(mainActivity.getResources().getString(R.string.snooze_time_5));
                        }

                        // The description block is hidden only when the decoded text is the
                        // literal "null". An empty description stays visible.
                        if(eventProfile.eventDescription.equals("null")){
                            LinearLayout hideDescription = (LinearLayout) view.findViewById(R.id.show_hide_description);
                            hideDescription.setVisibility(View.GONE);
                        } else {
                            LinearLayout hideDescription = (LinearLayout) view.findViewById(R.id.show_hide_description);
                            hideDescription.setVisibility(View.VISIBLE);
                        }

                        // Starts the creator lookup, which ends in updateEventProfile, and the
                        // photo feed load at the same time. Their replies may arrive in either
                        // order.
                        if (eventProfile != null) {
                            userEventProfileRequest(userIdEvent);
                            eventPhotoRequest();
                        }
                    }
                } catch (JSONException e) {
                    // On either exception, updateEventProfile is not reached and the progress bar
                    // stays visible.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        // Parsing and headers for this request are handled by EventsRequest. Here it is only built
        // with the listener, token and URL and queued.
        EventsRequest eventRequest = new EventsRequest(onEventRequest, token, eventProfileUrl);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(eventRequest);
    }

    // Request to event comment, photo
    public void eventPhotoRequest() {
        final String token = getActivity().getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");
        // Asks for up to 1024 feed items of this event in one page.
        String eventCommentUrl = "https://eventhub.example/index.php/restful_api/feed?module=event&item_id=" + eventId + "&limit=1024";
        Log.d("eventProfileCommentUrl", eventCommentUrl);
        // Response received from the server
        Response.Listener<String> onEventCommentRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("EventCommentResponse", response);
                try {
                    JSONObject getCommentResponse = new JSONObject(response);
                    // "data" is read before the status check. If it is missing, the JSONException
                    // skips to the empty-feed check below.
                    arrayComment = getCommentResponse.getJSONArray("data");
                    String status = getCommentResponse.optString("status");
                    String failedStatus = "failed";
                    if (failedStatus.equals(status)) {
                        String arr = getCommentResponse.optJSONArray("messages").getString(0);
                        Log.d("response", arr);
                        Toast.makeText(mainActivity, arr, Toast.LENGTH_SHORT).show();
                    } else {
                        UserSessionSingleton userSessionSingleton = UserSessionSingleton.getInstance();
                        // The page's photos are gathered anew on each load.
                        UserSessionSingleton.clearEventComment();
                        UserSessionSingleton.clearEventProfilePhotoComment();
                        for (int i = 0; i < arrayComment.length(); i++) {
                            JSONObject object = arrayComment.getJSONObject(i);
                            int commentId = object.getInt("item_id");
                            String typeId = object.getString("type_id");
                            // Only items whose type is "photo" go into the session's event comment
                            // list.
                            if (typeId.equals("photo")) {
                                CommentEvent commentEventProfilePhoto = new CommentEvent(commentId);
                                userSessionSingleton.addEventComment(commentEventProfilePhoto);
                                Log.d("SizeEventComment",String.valueOf(userSessionSingleton.getEventComments().size()));
                            } if (i == arrayComment.length() - 1) {
                                commentsProfile = userSessionSingleton.getEventComments();
                                Log.d("EventProfileFlagSizCmPh",String.valueOf(userSessionSingleton.getEventComments().size()));
                                // The counter restarts at 0 before the fan-out. Each photo
                                // response adds one to it.
                                counterPhotoRequest = 0;
                                // One request per photo comment, all queued together. The replies
                                // can come back in any order.
                                for (int j = 0; j < commentsProfile.size(); j++) {
                                    Log.d("HereArrayComments",String.valueOf(commentsProfile.size()));
                                    CommentEvent oneComment = commentsProfile.get(j);
                                    // Helper builds the photo URL from the feed item's id.
                                    String photoEventComment = Helper.buildFeedPhotoRequestUrl(oneComment.commentId);

                                    // Response received from the server
                                    Response.Listener<String> onPhotoFeedRequest = new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d("qqqphotoResponse", response);
                                            try {
                                                UserSessionSingleton userSessionSingleton = UserSessionSingleton.getInstance();
                                                JSONObject getPhotoResponse = new JSONObject(response);
                                                // "data" must be an object before the status is
                                                // looked at. Otherwise the reply only counts toward
                                                // the total.
                                                JSONObject photoResponseJSONObject = getPhotoResponse.getJSONObject("data");
                                                String status = getPhotoResponse.optString("status");
                                                String failedStatus = "failed";
                                                if (failedStatus.equals(status)) {
                                                    String arr = getPhotoResponse.optJSONArray("messages").getString(0);
                                                    AlertDialog.Builder failed = new AlertDialog.Builder(getActivity());
                                                    failed.setMessage(arr);
                                                    failed.setPositiveButton("Ok",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.cancel();
                                                                }
                                                            });
                                                    AlertDialog alertDialog = failed.create();
                                                    alertDialog.show();
                                                } else {
                                                    int photoId = photoResponseJSONObject.getInt("photo_id");
                                                    String photoUrl = "";
                                                    if (photoResponseJSONObject.has("photo_url")) {
                                                        photoUrl = photoResponseJSONObject.getString("photo_url");
                                                    }
                                                    String rePhotoUrl = Helper.renameUrlPhotoFeed(photoUrl);
                                                    String isLikedPhoto = "";
                                                    if (photoResponseJSONObject.has("is_liked")) {
                                                        isLikedPhoto = photoResponseJSONObject.getString("is_liked");
                                                    }
                                                    int photoIsLike;
                                                    // Same liked rule as the upload path: only the text
                                                    // "null" means not liked.
                                                    if (isLikedPhoto.equals("null")) {
                                                        photoIsLike = 0;
                                                    } else {
                                                        photoIsLike = 1;
                                                    }
                                                    boolean photoIsLikeBoolean;
                                                    if (photoIsLike > 0) {
                                                        photoIsLikeBoolean = true;
                                                    } else {
                                                        photoIsLikeBoolean = false;
                                                    }
                                                    // The gallery fills in the order replies arrive, not
                                                    // in feed order. The feed map is keyed by the feed
                                                    // item id.
                                                    Photo photo = new Photo(oneComment.commentId, photoId, rePhotoUrl, photoIsLikeBoolean);
                                                    userSessionSingleton.addPhotoGallery(photo);
                                                    userSessionSingleton.addPhotoFeed(oneComment.commentId, photo);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // The list is rendered once the counter equals the
                                            // number of photo comments held in
                                            // UserSessionSingleton. A response with status
                                            // "failed", or one that fails to parse, counts too,
                                            // so the list shows the photos that came.
                                            counterPhotoRequest++;
                                            // The total is the size of the session's comment list
                                            // at the moment this reply arrives.
                                            if (counterPhotoRequest == UserSessionSingleton.getInstance().getEventComments().size()){
                                                tryToRenderPhotoEventList();
                                            }
                                        }
                                    };
                                    PhotoFeedRequest photoFeed = new PhotoFeedRequest(onPhotoFeedRequest, token, photoEventComment);
                                    RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(photoFeed);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The "no photo" layout is shown when the feed is empty or missing, or no photo
                // comment has been collected. Otherwise the loading layout stays up until
                // tryToRenderPhotoEventList runs.
                if (arrayComment == null || arrayComment.length() == 0 || commentsProfile == null || commentsProfile.size() == 0){
                    layoutLoadPhotoInformation.setVisibility(View.GONE);
                    layoutNotHavePhoto.setVisibility(View.VISIBLE);
                }
            }
        };
        // The feed reply is parsed by the listener above. The request class is only given the
        // listener, token and URL.
        CommentEventRequest eventRSVP = new CommentEventRequest(onEventCommentRequest, token, eventCommentUrl);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(eventRSVP);

    }

    // Render photo gallery
    public void tryToRenderPhotoEventList() {
        layoutNotHavePhoto.setVisibility(View.GONE);
        layoutLoadPhotoInformation.setVisibility(View.GONE);
        layoutHorizontalListPhoto.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    // Request for user profile and is friends
    public void userEventProfileRequest(final int userIdEvent) {
        final String token = mainActivity.getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");
        // Helper builds the user URL from the creator's id.
        String userRequestUrl = Helper.buildFeedUserRequestUrl(userIdEvent);

        // Response received from the server
        Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("UserEventProfResponse", response);
                try {
                    UserSessionSingleton userSessionSingleton = UserSessionSingleton.getInstance();

                    JSONObject getUserResponse = new JSONObject(response);
                    // optJSONObject returns null when "data" is missing, and userJSONObject is
                    // only read in the success branch.
                    JSONObject userJSONObject = getUserResponse.optJSONObject("data");
                    String status = getUserResponse.optString("status");
                    String failedStatus = "failed";
                    if (failedStatus.equals(status)) {
                        String arr = getUserResponse.optJSONArray("messages").getString(0);
                        Log.d("response", arr);
                        android.support.v7.app.AlertDialog.Builder failed = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        failed.setMessage(arr);
                        failed.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        android.support.v7.app.AlertDialog alertDialog = failed.create();
                        alertDialog.show();
                    } else {
                        String userFullName = userJSONObject.getString("full_name");
                        int userId = userJSONObject.getInt("user_id");
                        // Stored for updateEventProfile, which shows the snooze and finish buttons
                        // to the owner or a friend.
                        userIsFriends = userJSONObject.getString("is_friend");
                        String userName = userJSONObject.getString("user_name");
                        // User names that start with "fb-" have their avatar derived from the rest
                        // of the name.
                        String fbName = "fb-";
                        // A name shorter than three characters is its own cut.
                        String nameCut = userName.length() >= 3 ? userName.substring(0, 3) : userName;
                        String reUserImage;
                        String userImage = "";
                        if (fbName.equals(nameCut)) {
                            Log.d("fbYes", "fbYes");
                            String imageFb;
                            // For example, "fb-12345" leaves "12345", which is passed to
                            // Helper.imageUserFromFB.
                            imageFb = userName.substring(3);
                            Log.d("fbYesImage", imageFb);
                            reUserImage = Helper.imageUserFromFB(imageFb);
                            Log.d("fbYesImage", reUserImage);

                        } else {
                            if(userJSONObject.has("user_image")) {
                                userImage = userJSONObject.getString("user_image");
                            }
                            reUserImage = Helper.userImageSmall(userImage);
                            Log.d("fbNoImage", reUserImage);
                        }
                        int userIconDefault = 0;
                        // userImage stays empty in the "fb-" branch, so a default icon is also set
                        // up for those users.
                        if (TextUtils.isEmpty(userImage) || userImage.equals("null")) {
                            // When the stored default entry for this id carries a different
                            // userId, a new icon from Helper.setDefaultIconUser is saved under the
                            // id. Otherwise the saved icon is reused, so the user keeps the same
                            // icon across loads.
                            if (userIdEvent != userSessionSingleton.getUserDefoltImage(userIdEvent).userId){
                                userIconDefault = Helper.setDefaultIconUser();
                                UserDefoltImage userDefoltImage = new UserDefoltImage(userIdEvent, userIconDefault);
                                userSessionSingleton.addUserIconDefolt(userIdEvent, userDefoltImage);
                            } else {
                                userIconDefault = userSessionSingleton.getUserDefoltImage(userIdEvent).userDefoltImage;
                            }
                        }
                        // Keyed by the event's user id, which is the key updateEventProfile uses
                        // to read it back.
                        User user = new User(userId, userFullName, reUserImage, userIconDefault);
                        userSessionSingleton.addUserEvent(userIdEvent, user);
                        // Runs only after a successful user reply, so the session entry and
                        // userIsFriends are both set when it reads them.
                        updateEventProfile();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        UserRowRequest userRowFeedRequest = new UserRowRequest(onUserRowRequest, token, userRequestUrl);
        RequestSingleton.getInstance(mainActivity.getApplicationContext()).addToRequestQueue(userRowFeedRequest);
    }

    // Create variables for all ui view and set listener
    public void viewEventProfile(View view) {
        coverPhotoEventProfile = (ImageView) view.findViewById(R.id.cover_photo_event_profile);
        eventNameCategories = (TextView) view.findViewById(R.id.evp_name_categories);
        eventTitle = (TextView) view.findViewById(R.id.evp_title);
        eventDate = (TextView) view.findViewById(R.id.evp_date_time);
        eventUserIcon = (ImageView) view.findViewById(R.id.icon_user_event);
        addEventToCalendar = (ImageView) view.findViewById(R.id.evp_menu);
        eventUserFullName = (TextView) view.findViewById(R.id.user_name_event);
        eventLocation = (TextView) view.findViewById(R.id.evp_location);
        eventDescription = (TextView) view.findViewById(R.id.evp_description);
        eventAmountComment = (TextView) view.findViewById(R.id.evp_amount_comment);
        eventTextFieldButton = (TextView) view.findViewById(R.id.evp_text_field_button);
        extendTimeEvent = (Button) view.findViewById(R.id.profile_eve_add_time_snooze);
        // Both time buttons stay invisible until updateEventProfile checks ownership or friendship
        // and whether the event has ended.
        extendTimeEvent.setVisibility(View.INVISIBLE);
        extendTimeEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAddSnooze();
            }
        });
        finishTimeEvent = (Button) view.findViewById(R.id.profile_eve_finish_time);
        finishTimeEvent.setVisibility(View.INVISIBLE);
        finishTimeEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFinishEvent();
            }
        });
        userProfileClick = (RelativeLayout) view.findViewById(R.id.evp_layout_user_profile);
        // Disabled until updateEventProfile enables it, because the click handler reads
        // eventProfile.userId.
        userProfileClick.setEnabled(false);
        userProfileClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userId = eventProfile.userId;
                // Opens the creator's profile with "userId" in its arguments. The back-stack entry
                // is named after this class so back returns here.
                FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                // add arguments to bundle
                Bundle arguments = new Bundle();
                arguments.putInt("userId", userId);
                // create Fragment and give it an argument
                Fragment fragmentProfile = new FragmentProfile();
                fragmentProfile.setArguments(arguments);
                fragmentTransaction.replace(R.id.container, fragmentProfile);
                fragmentTransaction.addToBackStack(FragmentProfileEvent.class.getName());
                fragmentTransaction.commit();
            }
        });
        bodyCommentEvePrfile = (RelativeLayout) view.findViewById(R.id.evp_layout_comment);
        // Disabled until the profile loads, because its handler reads eventProfile.eventId.
        bodyCommentEvePrfile.setEnabled(false);
        bodyCommentEvePrfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int eventId = eventProfile.eventId;
                // Opens the comment screen for this event, with the "eventCreateProfile" argument
                // set to false.
                String flag = "eventCreateProfile";
                FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                // add arguments to bundle
                Bundle arguments = new Bundle();
                arguments.putInt("eventId", eventId);
                arguments.putBoolean(flag, false);
                // create Fragment and give it an argument
                FragmentCommentEvent fragmentEventComment = new FragmentCommentEvent();
                fragmentEventComment.setArguments(arguments);
                fragmentTransaction.replace(R.id.container, fragmentEventComment);
                fragmentTransaction.addToBackStack(FragmentProfileEvent.class.getName());
                fragmentTransaction.commit();
            }
        });

        progressBarEveProfile = (ProgressBar) view.findViewById(R.id.progress_bar_eve_profile);
        // The menu icon opens the one-item "add to calendar" dialog.
        addEventToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAddEventToCalendar();
            }
        });

        choiceButton = (RelativeLayout) view.findViewById(R.id.evp_button);
        // The RSVP button opens the single-choice RSVP dialog.
        choiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog();
            }
        });

        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.main_collapsing_event);
        AppBarLayout mAppBarLayout = (AppBarLayout) view.findViewById(R.id.materialup_appbar_event);

        // Show the event title in the toolbar when the app bar is collapsed
        setTitleCollapsing(mAppBarLayout, mCollapsingToolbarLayout);

    }

    // Menu for RSVP button
    public void alertDialog() {
        List<String> mTags = new ArrayList<>();
        mTags.add("Attending");
        mTags.add("Maybe Attending");
        mTags.add("Not Attending");
        final CharSequence[] items = (CharSequence[]) mTags.toArray(new String[mTags.size()]);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
        builder.setTitle("RSVP");
        // Rows are matched by label text, so the labels here must match those tested below.
        builder.setSingleChoiceItems(items, valueAttending, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                if (items[arg1].equals("Attending")) {
                    // Picking "Maybe Attending", for example, sends RSVP 2 and sets valueAttending
                    // to 1, so the dialog preselects that row next time.
                    requestRSVP(1);
                    eventTextFieldButton.setText(R.string.alert_dialog_event_attending);
                    valueAttending = 0;
                    dialog.dismiss();
                } else if (items[arg1].equals("Maybe Attending")) {
                    requestRSVP(2);
                    eventTextFieldButton.setText(R.string.alert_dialog_event_maybe_attending);
                    valueAttending = 1;
                    dialog.dismiss();
                } else if (items[arg1].equals("Not Attending")) {
                    requestRSVP(3);
                    eventTextFieldButton.setText(R.string.alert_dialog_event_not_attending);
                    valueAttending = 2;
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    // Menu for ShareEventRequest button
    public void alertDialogShare() {
        List<String> mTags = new ArrayList<>();
        mTags.add("Share on Profile");
        mTags.add("Share via...");
        final CharSequence[] items = (CharSequence[]) mTags.toArray(new String[mTags.size()]);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);

        // The title is wrapped in a black span so it shows in black whatever the dialog theme's
        // title color.
        String textTitle = "Share";
        // Initialize a new foreground color span instance
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        // Initialize a new spannable string builder instance
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(textTitle);
        // Apply the color span
        ssBuilder.setSpan(
                foregroundColorSpan,// Span to add
                0,// Start of the span (inclusive)
                textTitle.length(),// End of the span (exclusive)
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE// Do not extend the span when text add later
        );

        builder.setTitle(ssBuilder);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Share on Profile")) {
                    // Sends the server request in requestShareEvent, which reads eventProfile.
                    requestShareEvent();
                    dialog.dismiss();
                } else if (items[item].equals("Share via...")) {
                    // A plain-text share built from eventId and a fixed subject, shown in the
                    // system chooser.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://eventhub.example/index.php/advancedevent/365/zip-lining/" + eventId;
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    // Menu for add event to calendar
    public void alertDialogAddEventToCalendar() {
        List<String> mTags = new ArrayList<>();
        mTags.add("Add event to calendar");
        final CharSequence[] items = (CharSequence[]) mTags.toArray(new String[mTags.size()]);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Add event to calendar")) {
                    String eventTitle = eventProfile.eventTitle;
                    String eventLocation = eventProfile.eventLocation;
                    String eventDescription = eventProfile.eventDescription;
                    // Event times are Unix seconds; the calendar extras take milliseconds, so
                    // 1500000000 becomes 1500000000000.
                    long eventStartTime = eventProfile.eventStartTime * 1000;
                    Log.d("haveValueStartTime",String.valueOf(eventStartTime));
                    long eventEndTime = eventProfile.eventEndTime * 1000;
                    Log.d("haveValueEndTime",String.valueOf(eventEndTime));
                    Calendar cal = Calendar.getInstance();
                    // ACTION_INSERT with the calendar event item type opens a calendar app's
                    // editor. The event is saved only if the user confirms there.
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra(CalendarContract.Events.TITLE, eventTitle);
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation);
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, eventDescription);

                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventStartTime);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventEndTime);

                    intent.putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_DEFAULT);
                    startActivity(intent);

                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    // Menu for choosing the snooze time of the event
    public void alertDialogAddSnooze() {
        List<String> mTags = new ArrayList<>();
        mTags.add("30 minutes");
        mTags.add("1 Hour");
        mTags.add("2 Hours");
        mTags.add("3 Hours");
        mTags.add("4 Hours");
        mTags.add("5 Hours");
        // The row to preselect comes from the button's current text. When no label matches it
        // stays 0, the first row.
        int checkedItem = 0;
        if(extendTimeEvent.equals(mainActivity.getResources().getString(R.string.text_30_minutes))){
            checkedItem = 0;
        } else if (extendTimeEvent.getText().equals(mainActivity.getResources().getString(R.string.text_1_hour))){
            checkedItem = 1;
        } else if (extendTimeEvent.getText().equals(mainActivity.getResources().getString(R.string.text_2_hours))){
            checkedItem = 2;
        } else if (extendTimeEvent.getText().equals(mainActivity.getResources().getString(R.string.text_3_hours))){
            checkedItem = 3;
        } else if (extendTimeEvent.getText().equals(mainActivity.getResources().getString(R.string.text_4_hours))){
            checkedItem = 4;
        } else if (extendTimeEvent.getText().equals(mainActivity.getResources().getString(R.string.text_5_hours))){
            checkedItem = 5;
        }
        final CharSequence[] items = (CharSequence[]) mTags.toArray(new String[mTags.size()]);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
        builder.setTitle("Snooze");
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("30 minutes")) {
                    extendTimeEvent.setText(mainActivity.getResources().getString(R.string.text_30_minutes));
                    requestSnooze(eventProfile.eventId);
                    dialog.dismiss();
                } else if (items[item].equals("1 Hour")) {
                    extendTimeEvent.setText(mainActivity.getResources().getString(R.string.text_1_hour));
                    requestSnooze(eventProfile.eventId);
                    dialog.dismiss();
                } else if (items[item].equals("2 Hours")) {
                    // For example, "2 Hours" sets the two-hour label, so requestSnooze sends
                    // snooze_time=2.
                    extendTimeEvent.setText(mainActivity.getResources().getString(R.string.text_2_hours));
                    requestSnooze(eventProfile.eventId);
                    dialog.dismiss();
                } else if (items[item].equals("3 Hours")) {
                    extendTimeEvent.setText(mainActivity.getResources().getString(R.string.text_3_hours));
                    requestSnooze(eventProfile.eventId);
                    dialog.dismiss();
                } else if (items[item].equals("4 Hours")) {
                    extendTimeEvent.setText(mainActivity.getResources().getString(R.string.text_4_hours));
                    requestSnooze(eventProfile.eventId);
                    dialog.dismiss();
                } else if (items[item].equals("5 Hours")) {
                    extendTimeEvent.setText(mainActivity.getResources().getString(R.string.text_5_hours));
                    requestSnooze(eventProfile.eventId);
                    dialog.dismiss();
                }
            }
        }).show();

    }

    // Request for share event
    public void requestShareEvent() {
        final String token = mainActivity.getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");
        UserSessionSingleton.getInstance();

        // Response received from the server
        Response.Listener<String> onEventShareRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ShareEventResponse", response);
                try {
                    JSONObject getUserResponse = new JSONObject(response);
                    String status = getUserResponse.optString("status");
                    String failedStatus = "failed";
                    if (failedStatus.equals(status)) {
                        String arr = getUserResponse.optJSONArray("messages").getString(0);
                        Log.d("response", arr);
                        android.support.v7.app.AlertDialog.Builder failed = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        failed.setMessage(arr);
                        failed.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        android.support.v7.app.AlertDialog alertDialog = failed.create();
                        alertDialog.show();
                    } else {
                        Toast.makeText(getActivity(), "Completed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Sends eventProfile.eventId, so the profile must have loaded before this is called.
        ShareEventRequest eventShareRequest = new ShareEventRequest(onEventShareRequest, token, eventProfile.eventId);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(eventShareRequest);
    }

    // Updates data and knows friends or not, and show informations
    public void updateEventProfile() {

        UserSessionSingleton userSessionSingleton = UserSessionSingleton.getInstance();
        // An empty image path, or the text "null", shows the placeholder as the cover.
        if (eventProfile.eventImage.equals("null") || eventProfile.eventImage.equals("")) {
            Picasso.with(mainActivity)
                    .load(R.mipmap.icon_user_placeholder)
                    .placeholder(R.mipmap.icon_user_placeholder)
                    .error(R.mipmap.icon_user_placeholder)
                    .into(coverPhotoEventProfile);
        } else {
            Picasso.with(mainActivity)
                    .load(eventProfile.eventImage)
                    .placeholder(R.mipmap.icon_user_placeholder)
                    .error(R.mipmap.icon_user_placeholder)
                    .into(coverPhotoEventProfile);
        }
        // Snooze and finish buttons are shown only to the owner or a friend while the event is running
        if (eventProfile.userId == UserSessionSingleton.getInstance().currentUser.userId || userIsFriends.equals("true")){
            // The end time is in seconds and now in milliseconds, so it is scaled by 1000 before
            // comparing. An end time that has already passed hides both buttons even for the
            // owner.
            long now = System.currentTimeMillis();
            long eventTime = eventProfile.eventEndTime * 1000;
            if(eventTime > now){
                extendTimeEvent.setVisibility(View.VISIBLE);
                finishTimeEvent.setVisibility(View.VISIBLE);
            } else {
                extendTimeEvent.setVisibility(View.INVISIBLE);
                finishTimeEvent.setVisibility(View.INVISIBLE);
            }
        } else{
            extendTimeEvent.setVisibility(View.INVISIBLE);
            finishTimeEvent.setVisibility(View.INVISIBLE);
        }

        eventNameCategories.setText(eventProfile.eventCategories);
        eventTitle.setText(eventProfile.eventTitle);
        eventDate.setText(eventProfile.eventDateProf);
        eventUserFullName.setText(userSessionSingleton.getUsersEvent(eventProfile.userId).userFullName);
        // A user image URL that ends in "null", or an empty one, means no avatar, so the default
        // icon resource stored with the user is loaded instead.
        if (userSessionSingleton.getUsersEvent(eventProfile.userId).userImageUrl.equals("https://app.example/PF.Base/file/pic/user/null")
                || userSessionSingleton.getUsersEvent(eventProfile.userId).userImageUrl.equals("")) {
            Picasso.with(mainActivity)
                    .load(userSessionSingleton.getUsersEvent(eventProfile.userId).userIconDefolt)
                    .placeholder(R.mipmap.icon_user_placeholder)
                    .error(R.mipmap.icon_user_placeholder)
                    .into(eventUserIcon);
        } else {
            Picasso.with(mainActivity)
                    .load(userSessionSingleton.getUsersEvent(eventProfile.userId).userImageUrl)
                    .placeholder(R.mipmap.icon_user_placeholder)
                    .error(R.mipmap.icon_user_placeholder)
                    .into(eventUserIcon);
        }
        eventLocation.setText(eventProfile.eventLocation);
        eventDescription.setText(eventProfile.eventDescription);
        eventAmountComment.setText(eventProfile.eventAmountComments);

        // The profile and creator are loaded now, so the user and comment areas can open their
        // screens.
        bodyCommentEvePrfile.setEnabled(true);
        userProfileClick.setEnabled(true);
        // Server RSVP ids 1 to 3 get their label. Any other id, including 0, shows the "not
        // chosen" text.
        int rsvp = eventProfile.eventRSVPId;
        if (rsvp == 1) {
            eventTextFieldButton.setText(R.string.alert_dialog_event_attending);
        } else if (rsvp == 2) {
            eventTextFieldButton.setText(R.string.alert_dialog_event_maybe_attending);
        } else if (rsvp == 3) {
            eventTextFieldButton.setText(R.string.alert_dialog_event_not_attending);
        } else {
            eventTextFieldButton.setText(R.string.alert_dialog_event_not_choice);
        }
        // Hiding the progress bar marks the end of the visible loading.
        progressBarEveProfile.setVisibility(View.INVISIBLE);
    }

    // Request for finish time event
    public void requestFinishEvent() {
        final String token = mainActivity.getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");
        // The key parameter is always appended last, so the indexOf below always finds it.
        String finishEventUrl = "https://eventhub.example/index.php/phpfoxer/eventendtime" + "?" + "event_id=" + eventProfile.eventId + "&end_hour=" + eventProfile.eventEndHour +
                "&end_minute=" + eventProfile.eventEndMinute +"&end_day=" + eventProfile.eventEndDay + "&end_month=" + eventProfile.eventEndMonth + "&end_year=" + eventProfile.eventEndYear + "&phpfoxerkey=YOUR_PHPFOXER_KEY";
        // The API key is left out of the log
        Log.d("urlEndEvent", finishEventUrl.substring(0, finishEventUrl.indexOf("&phpfoxerkey=")));
        // Response received from the server
        Response.Listener<String> onEventEndRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ResponseEventEnd", response);
                try {

                    JSONObject getEventEndResponse = new JSONObject(response);
                    String status = getEventEndResponse.optString("status");
                    String failedStatus = "failed";
                    if (failedStatus.equals(status)) {
                        String arr = getEventEndResponse.optJSONArray("messages").getString(0);
                        Log.d("response", arr);
                        Toast.makeText(getActivity(),arr, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(),"Complete", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        FinishEventTimeRequest finishEventReq = new FinishEventTimeRequest(onEventEndRequest, token, finishEventUrl);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(finishEventReq);
    }

    // Request for RSVP
    public void requestRSVP(int rsvpId) {

        final String token = mainActivity.getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");
        // The event id goes both in the path and in the "id" query parameter.
        String eventRSVPUrl = "https://eventhub.example/index.php/restful_api/event/" + eventId + "/rsvp?id=" + eventId +
                "&rsvp=" + rsvpId;

        // Response received from the server
        Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RSVPResponse", response);

            }
        };
        EventProfileRSVPRequest eventRSVP = new EventProfileRSVPRequest(onUserRowRequest, token, eventRSVPUrl);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(eventRSVP);
    }

    /**
     * Forwards to the listener only when one has been set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ActivityFeed", "On Resume");
        // The root view must be focusable and focused to receive key events, and this is done
        // again on each resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the release of the back key. The press itself and other keys
                // return false and pass through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // Same rule as method(): the create flag leads once to the events list. This
                    // path does not clear UserSessionSingleton.
                    if (flagFromCreate) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentEvents fragmentEvents = new FragmentEvents();
                        fragmentManager.beginTransaction().replace(R.id.container, fragmentEvents).addToBackStack(null).commit();
                        flagFromCreate = false;
                    } else if (!flagFromCreate) {
                        getActivity().onBackPressed();
                    }

                    // Returning true consumes the back release so the activity does not handle it
                    // a second time.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the event title and the scrolled tint when the app bar is fully collapsed, and
     * restores the expanded look when it opens again.
     */
    public void setTitleCollapsing (AppBarLayout mAppBarLayout, final CollapsingToolbarLayout mCollapsingToolbarLayout) {

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // -1 means not measured yet. The range is read on the first offset callback, once
            // layout has run.
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset runs from 0 when fully expanded down to minus the scroll range when
                // fully collapsed. With a range of 420, an offset of -420 gives 0 here.
                if (scrollRange + verticalOffset == 0) {
                    // Before the profile has loaded there is no title to show, so the title stays
                    // empty and the icons keep the expanded tint.
                    if (eventProfile == null) {
                        titleEventProfile.setText("");
                        backButtonToolBar.setColorFilter(getResources().getColor(R.color.color_back_button));
                        shareToolBarIcon.setColorFilter(getResources().getColor(R.color.color_back_button));
                    } else {
                        titleEventProfile.setText(eventProfile.eventTitle);
                        titleEventProfile.setTextColor(getResources().getColor(R.color.color_items_toolbar_if_scroll));
                        backButtonToolBar.setColorFilter(getResources().getColor(R.color.color_items_toolbar_if_scroll));
                        shareToolBarIcon.setColorFilter(getResources().getColor(R.color.color_items_toolbar_if_scroll));
                    }
                    isShow = true;
                } else if (isShow) {
                    titleEventProfile.setText(" ");
                    backButtonToolBar.setColorFilter(getResources().getColor(R.color.color_back_button));
                    shareToolBarIcon.setColorFilter(getResources().getColor(R.color.color_back_button));
                    isShow = false;
                }
            }
        });
    }

    /**
     * Sends the snooze chosen in alertDialogAddSnooze. The value is derived from the button's
     * current text: 30 for thirty minutes, or 1 to 5 for hours.
     */
    public void requestSnooze(int eventId) {
        final String token = mainActivity.getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE)
                .getString("user_token", "default_token_value");
        // 30 is the default when the button text matches none of the labels below.
        int snoozeTime = 30;
        if(extendTimeEvent.equals(mainActivity.getResources().getString(R.string.text_30_minutes))){
            snoozeTime = 30;
        } else if (extendTimeEvent.getText().equals(mainActivity.getResources().getString(R.string.text_1_hour))){
            snoozeTime = 1;
        } else if (extendTimeEvent.getText().equals(mainActivity.getResources().getString(R.string.text_2_hours))){
            snoozeTime = 2;
        } else if (extendTimeEvent.getText().equals(mainActivity.getResources().getString(R.string.text_3_hours))){
            snoozeTime = 3;
        } else if (extendTimeEvent.getText().equals(mainActivity.getResources().getString(R.string.text_4_hours))){
            snoozeTime = 4;
        } else if (extendTimeEvent.getText().equals(mainActivity.getResources().getString(R.string.text_5_hours))){
            snoozeTime = 5;
        }
        // The event id and snooze code go in the query, followed by the fixed key parameter.
        String urlSnoozeRequest = "https://eventhub.example/index.php/phpfoxer/eventsnoozetime" + "?" + "event_id=" + eventId + "&snooze_time=" + snoozeTime + "&" + "phpfoxerkey=YOUR_PHPFOXER_KEY";
        // Response received from the server
        Response.Listener<String> onSnoozeEventRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("SnoozeEventResponse", response);
                try {

                    UserSessionSingleton.getInstance();

                    JSONObject getEventResponse = new JSONObject(response);
                    String status = getEventResponse.optString("status");
                    String failedStatus = "failed";
                    // A "failed" status shows the server's first message as a toast.
                    if (failedStatus.equals(status)) {
                        String arr = getEventResponse.optJSONArray("messages").getString(0);
                        Log.d("response", arr);
                        Toast.makeText(getActivity(),arr, Toast.LENGTH_SHORT).show();
                    } else {
                        // In this reply the coordinates come as "lng" and "lat", not "longitude"
                        // and "latitude". Every key read below is required, so a missing one
                        // throws and is caught below.
                        JSONObject eventObject = getEventResponse.getJSONObject("data");
                        int eventIdRSVP;
                        if (eventObject.getString("rsvp_id").equals("null")) {
                            eventIdRSVP = 0;
                        } else {
                            eventIdRSVP = eventObject.getInt("rsvp_id");
                        }
                        int eventId = eventObject.getInt("event_id");
                        int userId = eventObject.getInt("user_id");
                        String eventTitle = eventObject.getString("title");
                        String eventLocation = eventObject.getString("location");
                        String eventImage = eventObject.getString("image_path");
                        long eventStartTime =  eventObject.getLong("start_time");
                        long eventEndTime = eventObject.getLong("end_time");
                        Log.d("eventEndTime",String.valueOf(eventEndTime));
                        String categories = eventObject.getString("title");
                        String eventDateProfile = Helper.eventDateProfile(eventStartTime);
                        String valueDateMounth = Helper.eventDataMounth(eventStartTime);
                        String valueNameMounth = Helper.eventNameMounth(eventStartTime);
                        String valueTime = Helper.eventValueTime(eventStartTime);
                        String valueAMPM = Helper.eventTimeAMPM(eventStartTime);
                        String eventEndHour = Helper.eventTimeHH(eventEndTime);
                        String eventEndMinute = Helper.eventTimeMM(eventEndTime);
                        String eventEndDay = Helper.eventTimeDay(eventEndTime);
                        // The end month here comes from the same Helper call as the start month
                        // name, eventNameMounth.
                        String eventEndMonth = Helper.eventNameMounth(eventEndTime);
                        String eventEndYear = Helper.eventTimeYear(eventEndTime);
                        double eventLongitude = eventObject.getDouble("lng");
                        double eventLatitude = eventObject.getDouble("lat");
                        String description = "";
                        if (eventObject.has("description")) {
                            description = String.valueOf(Html.fromHtml(eventObject.getString("description")));
                        }
                        String amountComments = eventObject.getString("total_comment");
                        int snozeTime = eventObject.getInt("snooze_time");
                        new Event(eventIdRSVP, eventId, userId, eventTitle, eventLocation, eventImage, eventStartTime, eventEndTime, valueNameMounth,
                                valueDateMounth, valueTime, valueAMPM, categories, eventDateProfile,
                                description, amountComments, eventEndHour, eventEndMinute, eventEndDay,
                                eventEndMonth, eventEndYear, snozeTime, eventLongitude, eventLatitude);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        SnoozeEventRequest snoozeEventRequest = new SnoozeEventRequest(onSnoozeEventRequest, token, urlSnoozeRequest);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(snoozeEventRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("EventProfileFlag", "onAttach");
        // The hosting activity must be a MainActivity, because the cast fails for any other
        // context.
        mainActivity = (MainActivity) context;
        // Registers this fragment so MainActivity can call onCloseFragment and onReturnToFragment.
        mainActivity.setOnBackPressCallback(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("EventProfileFlag", "onDetach");
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Shows the action bar again, undoing the hide in onCreateView and onReturnToFragment.
        super.onDestroyView(); ((AppCompatActivity)getActivity()).getSupportActionBar().show();
    }


    /**
     * The callback onButtonPressed forwards to, if a listener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onCloseFragment() {

    }

    /**
     * Hides the action bar again when the activity returns to this fragment, since the fragment
     * draws its own collapsing toolbar.
     */
    @Override
    public void onReturnToFragment() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }
}
