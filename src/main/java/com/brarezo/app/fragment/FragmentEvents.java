/*
 * Loads events from a REST endpoint for one of three time filters, a page at a time, and parses
 * each page into Event objects held in the shared UserSessionSingleton. After the last event of a
 * page is parsed, one user request is sent for every event then in the session, and the adapter is
 * refreshed once all those answers have been counted. onStart, pull-to-refresh and the filter
 * dialog all clear the stored events and ask again for page 1. The adapter's load-more callback
 * instead increments pageEventsRequest and appends the next page. All of these paths share
 * valueFilter, pageEventsRequest, eventsArrayJSON and the batch counters, and requestEvents relies
 * on context from onAttach and on the views made in onCreateView.
 */
package com.brarezo.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.brarezo.app.R;
import com.brarezo.app.adapter.EventAdapter;
import com.brarezo.app.adapter.OnLoadMoreListener;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.Event;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.request.EventsRequest;
import com.brarezo.app.request.UserRowRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists events from the server for one of three filters, a page at a time. Each event's owner is
 * fetched with a separate user request, and the list is shown only once every one of those
 * requests has been answered.
 */
public class FragmentEvents extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stops its spinner only in tryToRenderEventList, so a pull-to-refresh keeps spinning until a
     * page and all of its user answers have been handled.
     */
    public SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The view shown when no events are stored, and the list container beside it. Both are toggled
     * by tryToRenderEventList and by the empty-result check in requestEvents.
     */
    RelativeLayout layoutBodyEventListNull;
    LinearLayout layoutBodyEventListNotNull;

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Holds the host activity from onAttach. It is used for shared preferences, the layout
     * manager, dialogs and the cast to AppCompatActivity, so it must be set before onCreateView
     * runs.
     */
    Context context;

    private String mParam1;
    private String mParam2;

    /**
     * Counts user responses for the current batch. The list renders when this count equals the
     * number of events held in the session. Failed or malformed user responses count too.
     */
    private int userRequestCounter;
    /** Number of the current batch of user requests; answers of an earlier batch are not counted. */
    private int userRequestBatch;

    private OnFragmentInteractionListener mListener;


    /**
     * Puts both strings into the arguments Bundle rather than into fields, so they are restored
     * with the fragment and read back in onCreate.
     */
    public static FragmentEvents newInstance(String param1, String param2) {
        FragmentEvents fragment = new FragmentEvents();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor, leaving both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * A 1-based page number. onStart, onRefresh and the filter dialog reset it to 1, and loadMore
     * increments it before building the URL, so the first load-more after a reset asks for page 2.
     */
    private int pageEventsRequest;

    /**
     * The data array of the most recent page response. loadMore reads its length to decide whether
     * another page may exist.
     */
    JSONArray eventsArrayJSON;

    /**
     * Reassigned to the session's event list when the last item of a non-empty page is parsed.
     * requestEvents tests it for emptiness to choose the empty view.
     */
    ArrayList<Event> events = new ArrayList<Event>();

    public RecyclerView.LayoutManager mLayoutManager;
    EventAdapter mAdapterEvent;
    RecyclerView myEventRecyclerView;
    ProgressBar progressBar;

    Parcelable mLayoutManagerState;


    private int valueFilter; //Filter 0 - upcoming events, 1 - all-time events, 2 - ongoing events.

    /**
     * Builds the list UI and wires the swipe and load-more listeners. It fetches nothing itself;
     * the first request is sent from onStart, which runs after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        Log.d("SaveInstsnceNull", (savedInstanceState == null) + "");

        // Starts on the upcoming filter. onStart sets the same value again before the first
        // request.
        valueFilter = 0;

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        View view = inflater.inflate(R.layout.fragment_events, container, false);
        // Wipes the whole session before the adapter is handed the session's event list on the
        // next lines.
        UserSessionSingleton.clear();

        myEventRecyclerView = (RecyclerView) view.findViewById(R.id.event_recyclerview_list);
        mLayoutManager = new LinearLayoutManager(context);

        myEventRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is built over the session's list. tryToRenderEventList later passes that
        // list again through updateEvents.
        mAdapterEvent = new EventAdapter(myEventRecyclerView, context, UserSessionSingleton.getInstance().getEvents());


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_fragment_events);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);


        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });


        // Fires when the adapter asks for more rows. The next page uses whichever filter
        // valueFilter holds at that moment.
        mAdapterEvent.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                // A page shorter than 10 items is taken as the last one. For example, a page of 7
                // events sends no further request, while a page of 10 asks for page
                // pageEventsRequest + 1.
                if (eventsArrayJSON.length() >= 10) {

                    // The footer progress shown here is hidden again in tryToRenderEventList once
                    // the next page and its user answers are done.
                    mAdapterEvent.showProgress();

                    // The three branches differ only in the when value of the query: 0 is
                    // upcoming, 1 is all-time, 2 is ongoing.
                    if (valueFilter == 0) {
                        pageEventsRequest++;
                        String rePageForRequest = Integer.toString(pageEventsRequest);
                        String upComingEventsUrl = "https://brarezo.com/index.php/restful_api/event?when=upcoming&sort=latest&page=" + rePageForRequest;
                        requestEvents(upComingEventsUrl);
                    } else if (valueFilter == 1) {
                        pageEventsRequest++;
                        String rePageForRequest = Integer.toString(pageEventsRequest);
                        String allTimeEventsUrl = "https://brarezo.com/index.php/restful_api/event?when=all-time&sort=latest&page=" + rePageForRequest;
                        requestEvents(allTimeEventsUrl);
                    } else if (valueFilter == 2) {
                        pageEventsRequest++;
                        String rePageForRequest = Integer.toString(pageEventsRequest);
                        String ongoingEventsUrl = "https://brarezo.com/index.php/restful_api/event?when=ongoing&sort=latest&page=" + rePageForRequest;
                        requestEvents(ongoingEventsUrl);
                    }
                }
            }
        });
        // The adapter is attached only after its load-more listener is set, so the first scroll to
        // the end already reaches loadMore.
        myEventRecyclerView.setAdapter(mAdapterEvent);

        progressBar = (ProgressBar) view.findViewById(R.id.event_progressBar);
        // The full-screen progress stays visible until tryToRenderEventList or the empty-result
        // branch hides it.
        progressBar.setVisibility(View.VISIBLE);

        layoutBodyEventListNull = (RelativeLayout) view.findViewById(R.id.layout_event_list_null);
        layoutBodyEventListNotNull = (LinearLayout) view.findViewById(R.id.layout_list_events);

        return view;
    }

    /**
     * Called by the swipe layout on a pull. It keeps the current filter but clears stored events
     * and starts over from page 1.
     */
    @Override
    public void onRefresh() {
        // A Handler made here binds to the calling thread's looper. With a zero delay, the reload
        // runs just after the current callback returns rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserSessionSingleton.clearEvents();
                pageEventsRequest = 1;
                String rePageForRequest = Integer.toString(pageEventsRequest);
                if (valueFilter == 0) {
                    String upComingEventsUrl = "https://brarezo.com/index.php/restful_api/event?when=upcoming&sort=latest&page=" + rePageForRequest;
                    requestEvents(upComingEventsUrl);
                } else if (valueFilter == 1) {
                    String allTimeEventsUrl = "https://brarezo.com/index.php/restful_api/event?when=all-time&sort=latest&page=" + rePageForRequest;
                    requestEvents(allTimeEventsUrl);
                } else if (valueFilter == 2) {
                    String ongoingEventsUrl = "https://brarezo.com/index.php/restful_api/event?when=ongoing&sort=latest&page=" + rePageForRequest;
                    requestEvents(ongoingEventsUrl);
                }
            }
        }, 0);
    }

    //Inflate the menu items
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shares one menu resource with other screens and then chooses which of its items this
        // screen shows.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem itemFilter = menu.findItem(R.id.action_filter);
        MenuItem itemAdd = menu.findItem(R.id.action_add);
        MenuItem itemAddText = menu.findItem(R.id.action_add_text);

        //Tint the menu icons
        for (int i = 0; i < menu.size(); i++) {
            // Each icon is mutated before the color filter is set, so the tint stays on this
            // menu's copy rather than on every user of the same drawable resource.
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.navigation_bar_elements), PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Shows only filter and add here; the text add item stays hidden.
        itemAddText.setVisible(false);
        itemFilter.setVisible(true);
        itemAdd.setVisible(true);


        // Returning false leaves the click unconsumed, so normal option-item dispatch still runs
        // after the dialog opens.
        itemFilter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                callDialogFilterEvents();
                return false;
            }
        });

        itemAdd.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Replaces the shared container with the event creation screen and records this
                // class name on the back stack, so Back returns here. The cast holds because
                // context is the host activity.
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                Fragment fragmentCreateEvent = new FragmentCreateEvent();
                fragmentTransaction.replace(R.id.container, fragmentCreateEvent);
                fragmentTransaction.addToBackStack(FragmentEvents.class.getName());
                fragmentTransaction.commit();

                return false;
            }
        });
    }

    //Dialog for choosing the events filter
    public void callDialogFilterEvents() {

        // The labels are matched by string in onClick, and their order must match the valueFilter
        // codes 0, 1 and 2, because valueFilter is also the checked index.
        final List<String> mTags = new ArrayList<>();
        mTags.add("Upcoming");
        mTags.add("All-time");
        mTags.add("Ongoing");
        final CharSequence[] items = mTags.toArray(new String[mTags.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Sort");
        // Pre-selects the active filter. Since onStart resets valueFilter to 0, the dialog shows
        // Upcoming again after the fragment restarts.
        builder.setSingleChoiceItems(items, valueFilter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Upcoming")) {
                    // Clears stored events and hides both the list and the empty view so that only
                    // the spinner shows until the new page renders.
                    UserSessionSingleton.clearEvents();
                    layoutBodyEventListNull.setVisibility(View.INVISIBLE);
                    myEventRecyclerView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    pageEventsRequest = 1;
                    String rePageForRequest = Integer.toString(pageEventsRequest);
                    String upComingEventsUrl = "https://brarezo.com/index.php/restful_api/event?when=upcoming&sort=latest&page=" + rePageForRequest;
                    requestEvents(upComingEventsUrl);
                    // Set after the request is queued. The response never reads valueFilter, so
                    // only later load-more calls see the new value.
                    valueFilter = 0;
                    dialog.dismiss();

                } else if (items[item].equals("All-time")) {
                    UserSessionSingleton.clearEvents();
                    layoutBodyEventListNull.setVisibility(View.INVISIBLE);
                    myEventRecyclerView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    pageEventsRequest = 1;
                    String rePageForRequest = Integer.toString(pageEventsRequest);
                    String allTimeEventsUrl = "https://brarezo.com/index.php/restful_api/event?when=all-time&sort=latest&page=" + rePageForRequest;
                    requestEvents(allTimeEventsUrl);
                    valueFilter = 1;
                    dialog.dismiss();

                } else if (items[item].equals("Ongoing")) {
                    UserSessionSingleton.clearEvents();
                    layoutBodyEventListNull.setVisibility(View.INVISIBLE);
                    myEventRecyclerView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    pageEventsRequest = 1;
                    String rePageForRequest = Integer.toString(pageEventsRequest);
                    String ongoingEventsUrl = "https://brarezo.com/index.php/restful_api/event?when=ongoing&sort=latest&page=" + rePageForRequest;
                    requestEvents(ongoingEventsUrl);
                    valueFilter = 2;
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Adds nothing to the default handling. Menu clicks are served by the item listeners set in
     * onCreateOptionsMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards a Uri to the host only when a listener is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

   @Override
    public void onStart() {
        super.onStart();

       // Runs on every start, so coming back to the fragment always requests page 1 of upcoming
       // events, in place of what the list held.
       UserSessionSingleton.clearEvents();
       // Resetting valueFilter also resets the dialog's checked item and the filter that load-more
       // will use.
       valueFilter = 0;
       pageEventsRequest = 1;
       String rePageForRequest = Integer.toString(pageEventsRequest);
       String eventListUrl = "https://brarezo.com/index.php/restful_api/event?when=upcoming&sort=latest&page=" + rePageForRequest;
       requestEvents(eventListUrl);

    }

    //Event  -request
    private void requestEvents(final String urlRequest) {
        // The token comes from a private shared preferences file, with a fixed default string when
        // none is stored. The same token is sent with the events request and with every user
        // request.
        final String token = context.getSharedPreferences(
                "phpfoxer_global_settings", Context.MODE_PRIVATE
        ).getString(
                "user_token",
                "default_token_value"
        );


        // Creating event request
        Response.Listener<String> onEventRequest = new Response.Listener<String>() {
            // Runs on each events page response: it parses the page, stores its events in the
            // session, then starts the user-request batch.
            @Override
            public void onResponse(String response) {

                Log.d("eventResponse", response);

                try {
                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                    JSONObject getEventResponse = new JSONObject(response);

                    // Read before the status check, so a response without a data array throws a
                    // JSONException. The catch below logs it, and the response is otherwise
                    // ignored.
                    eventsArrayJSON = getEventResponse.getJSONArray("data");

                    String success = "failed";

                    String status = getEventResponse.optString("status");

                    // A failed status shows the first server message in a dialog and leaves the
                    // stored events unchanged.
                    if (success.equals(status)) {
                        String arr =getEventResponse.optJSONArray("messages").getString(0);
                        Log.d("respMassageEvent",arr );

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(arr);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });


                        builder.create();
                        builder.show();

                    } else {


                        //Get eventJSONObject from data array
                        for (int i = 0; i < eventsArrayJSON.length(); i++) {
                            // Fields read with getString, getInt or getLong are required. A
                            // missing one throws, and the rest of the page is skipped.
                            JSONObject eventJSONObject = eventsArrayJSON.getJSONObject(i);

                            //Event id
                            int eventId = eventJSONObject.getInt("event_id");

                            int eventIdRSVP;

                            // org.json returns the text null for a JSON null, so both a null and a
                            // null string rsvp_id map to 0.
                            if (eventJSONObject.getString("rsvp_id").equals("null")){
                                eventIdRSVP = 0;
                            } else {
                                eventIdRSVP = eventJSONObject.getInt("rsvp_id");
                            }

                            //User id
                            int userId = eventJSONObject.getInt("user_id");

                            //Event title
                            String eventTitle = String.valueOf(Html.fromHtml(eventJSONObject.getString("title")));

                            //Event location
                            String eventLocation = eventJSONObject.getString("location");

                            //Image path
                            String eventImage = "";
                            // An event without image_path keeps an empty image string.
                            if (eventJSONObject.has("image_path")) {
                                eventImage = Helper.imageEvent(eventJSONObject.getString("image_path"));

                            }

                            //Categorie event
                            String categories = "";
                            if (eventJSONObject.has("categories")) {
                                // A null categories value gives an empty string. Otherwise it
                                // takes the first element of the first inner array; for example,
                                // [["Music","Art"]] gives Music.
                                if (eventJSONObject.getString("categories").equals("null")) {
                                    categories = "";
                                } else {
                                    JSONArray categoryArray = eventJSONObject.getJSONArray("categories");
                                    JSONArray categoryDeepArray = categoryArray.getJSONArray(0);
                                    categories = categoryDeepArray.get(0).toString();
                                }

                            }

                            //Description
                            String description = "";
                            // Html.fromHtml strips tags and decodes entities, so the stored
                            // description is plain text.
                            if (eventJSONObject.has("description")) {

                                String descRaw = eventJSONObject.getString("description");
                                description = String.valueOf(Html.fromHtml(descRaw));

                            }

                            //Amount of comments
                            String amountComments = eventJSONObject.getString("total_comment");

                            //Start time
                            long eventStartTime = eventJSONObject.getLong("start_time");

                            //End time
                            long eventEndTime = eventJSONObject.getLong("end_time");

                            // The helpers below turn the raw start and end values into display
                            // parts. A ParseException from any call in this try stops the rest of
                            // the page and is only logged.
                            Log.d("eventStartTime", String.valueOf(eventStartTime));
                            Log.d("eventEndTime", String.valueOf(eventEndTime));

                            String eventDateProfile = Helper.eventDateProfile(eventStartTime);

                            //Start time data
                            String valueDateMounth = Helper.eventDataMounth(eventStartTime);

                            //Start time mounth
                            String valueNameMounth = Helper.eventNameMounth(eventStartTime);

                            //Time
                            String valueTime = Helper.eventValueTime(eventStartTime);

                            //Value AM/PM
                            String valueAMPM = Helper.eventTimeAMPM(eventStartTime);

                            //End HH ---- MM ---- YEAR
                            String eventEndHour = Helper.eventTimeHH(eventEndTime);
                            String eventEndMinute = Helper.eventTimeMM(eventEndTime);
                            String eventEndDay = Helper.eventTimeDay(eventEndTime);
                            String eventEndMonth = Helper.eventNameMounth(eventEndTime);
                            String eventEndYear = Helper.eventTimeYear(eventEndTime);

                            //Snooze time
                            int snozeTime = eventJSONObject.getInt("snooze_time");

                            double eventLongitude = 0;
                            // A missing or null coordinate becomes 0.
                            if (eventJSONObject.has("longitude") && !eventJSONObject.getString("longitude").equals("null")) {
                                eventLongitude = eventJSONObject.getDouble("longitude");
                            }

                            double eventLatitude = 0;
                            if (eventJSONObject.has("latitude") && !eventJSONObject.getString("latitude").equals("null")) {
                                eventLatitude = eventJSONObject.getDouble("latitude");
                            }

                            // The argument order must match the Event constructor. The RSVP id
                            // comes first, and the event id comes second.
                            Event event = new Event(eventIdRSVP, eventId, userId, eventTitle, eventLocation, eventImage, eventStartTime,
                                    eventEndTime, valueNameMounth, valueDateMounth, valueTime,
                                    valueAMPM, categories, eventDateProfile, description, amountComments, eventEndHour,
                                    eventEndMinute, eventEndDay, eventEndMonth, eventEndYear, snozeTime, eventLongitude, eventLatitude);


                            //Added to event one array name UserSession which is in memory
                            userSession.addEvent(event);

                            // Runs once per page, on its last item. It requests users for every
                            // event in the session, not just this page. For example, after a
                            // load-more with 10 stored and 10 new events, 20 requests go out and
                            // rendering waits for 20 answers.
                            if (i == eventsArrayJSON.length() - 1) {
                                events = userSession.getEvents();

                                // Resets the counter and starts a new batch before any request is
                                // sent. The final copy lets each response tell whether it still
                                // belongs to the current batch.
                                userRequestCounter = 0;
                                userRequestBatch++;
                                final int batch = userRequestBatch;

                                for (int j = 0; j < events.size(); j++) {
                                    final Event oneEvent = events.get(j);
                                    // Each request targets the event's owner, so events sharing an
                                    // owner each send their own request.
                                    String userRequestUrl = Helper.buildFeedUserRequestUrl(
                                            oneEvent.userId
                                    );

                                    // Creating user request

                                    Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d("UsersEvent", response);
                                            // A refresh, a filter or a start has begun another batch
                                            // since this request was sent.
                                            if (batch != userRequestBatch) {
                                                // Returns before storing or counting, so a stale
                                                // answer cannot trigger a render for the newer
                                                // batch.
                                                return;
                                            }

                                            try {
                                                UserSessionSingleton userSession = UserSessionSingleton.getInstance();

                                                JSONObject getUserResponse = new JSONObject(response);
                                                JSONObject userJSONObject = getUserResponse.optJSONObject("data");

                                                String success = "failed";

                                                String status = getUserResponse.optString("status");


                                                // A failed status shows the first message and stores
                                                // no user, but the response is still counted below.
                                                if (success.equals(status)) {
                                                    String arr =getUserResponse.optJSONArray("messages").getString(0);
                                                    Log.d("respMassageUserEvent",arr );

                                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                                                    builder.setMessage(arr);
                                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });


                                                    builder.create();
                                                    builder.show();

                                                } else {

                                                    String userFullName = userJSONObject.getString("full_name");
                                                    int userId =  userJSONObject.getInt("user_id");
                                                    String userName = userJSONObject.getString("user_name");

                                                    // A user name starting with fb- is treated as a
                                                    // prefix plus an identifier for
                                                    // Helper.imageUserFromFB. For example, fb-12345
                                                    // passes 12345.
                                                    String fbName = "fb-";
                                                    // A name shorter than 3 characters is taken whole.
                                                    String nameCut = userName.length() >= 3 ? userName.substring(0, 3) : userName;
                                                    String imageFb;
                                                    String userImage = "";
                                                    String reUserImage;

                                                    if (fbName.equals(nameCut)) {
                                                        Log.d("fbYes", "fbYes");
                                                        imageFb = userName.substring(3);

                                                        Log.d("fbYesImage", imageFb);

                                                        reUserImage = Helper.imageUserFromFB(imageFb);

                                                        Log.d("fbYesImage", reUserImage );
                                                    } else {


                                                        // Otherwise user_image is used when present, else an
                                                        // empty string, and it is passed through
                                                        // Helper.userImageSmall.
                                                        if (userJSONObject.has("user_image")) {
                                                            userImage = userJSONObject.getString("user_image");
                                                        }

                                                        reUserImage = Helper.userImageSmall(userImage);
                                                        Log.d("fbNoImage", reUserImage);
                                                    }

                                                    // Users without an image get a default icon, remembered per user
                                                    int userIconDefault = 0;
                                                    // userImage is assigned only in the non-fb branch,
                                                    // so fb- users also pass this test and get a default
                                                    // icon alongside their image.
                                                    if (TextUtils.isEmpty(userImage) || userImage.equals("null")) {
                                                        // An icon is chosen once per user and stored in the
                                                        // session, so later responses for the same user
                                                        // reuse it instead of choosing again.
                                                        if (oneEvent.userId != userSession.getUserDefoltImage(oneEvent.userId).userId) {
                                                            userIconDefault = Helper.setDefaultIconUser();
                                                            UserDefoltImage userDefoltImage = new UserDefoltImage(oneEvent.userId, userIconDefault);
                                                            userSession.addUserIconDefolt(oneEvent.userId, userDefoltImage);
                                                        } else {
                                                            userIconDefault = userSession.getUserDefoltImage(oneEvent.userId).userDefoltImage;
                                                        }
                                                    }

                                                    User user = new User(userId, userFullName, reUserImage, userIconDefault);

                                                    // Stored under the event's userId from the event
                                                    // list, not under the user_id in this response.
                                                    userSession.addUserEvent(oneEvent.userId, user);

                                                }
                                            } catch (JSONException e) {
                                                // A parse error is only logged; execution still
                                                // falls through to the counting below.
                                                e.printStackTrace();
                                            }
                                            // A failed or unreadable answer counts too. Compared
                                            // against the session's event count at the time each
                                            // response arrives.
                                            userRequestCounter++;
                                            if (userRequestCounter == UserSessionSingleton.getInstance().getEvents().size()) {
                                                tryToRenderEventList(UserSessionSingleton.getInstance());
                                            }
                                        }
                                    };


                                    // Each user request carries the same token as the events
                                    // request and goes onto the same app-wide queue.
                                    UserRowRequest userRowFeedRequest = new UserRowRequest(onUserRowRequest, token, userRequestUrl);
                                    RequestSingleton.getInstance(getActivity().getApplicationContext()).
                                            addToRequestQueue(userRowFeedRequest);
                                }

                            }
                        } //For


                        // An empty page sends no user requests, so it renders here: it ends a
                        // refresh or a load-more, and with no events at all the empty view shows.
                        if (eventsArrayJSON.length() == 0) {
                            tryToRenderEventList(userSession);
                        }
                        // Runs after the render above, so with no stored events the empty view
                        // replaces the list that tryToRenderEventList just made visible.
                        if (events.size() == 0) {
                            layoutBodyEventListNull.setVisibility(View.VISIBLE);
                            layoutBodyEventListNotNull.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                    }    //else
                } catch (JSONException e) {
                    // Parse errors are logged only; nothing is rendered for this response.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        };


        // The request is queued through the application context, so the queue is not tied to this
        // fragment's activity.
        EventsRequest eventRequest = new EventsRequest(onEventRequest, token, urlRequest);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(eventRequest);
    }

    //EVENT
    private void tryToRenderEventList(UserSessionSingleton userSession) {
        // This is the common end of the first page, a refresh and a load-more. It clears the
        // adapter footer, the swipe spinner and the full-screen progress together, then shows the
        // list.
        ArrayList<Event> events = userSession.getEvents();

        //Load more
        mAdapterEvent.setLoaded();
        mAdapterEvent.hideProgress();

        mAdapterEvent.updateEvents(events);

        // Ends a pull-to-refresh. It has no effect when the load came from onStart, the dialog or
        // load-more.
        mSwipeRefreshLayout.setRefreshing(false);

        progressBar.setVisibility(View.INVISIBLE);
        layoutBodyEventListNull.setVisibility(View.INVISIBLE);
        layoutBodyEventListNotNull.setVisibility(View.VISIBLE);
        myEventRecyclerView.setVisibility(View.VISIBLE);

    }

    // Save the current position of the recyclerview
    @Override
    public void onSaveInstanceState(Bundle state) {
        // Saves the list's scroll state under a key that onActivityCreated reads back into
        // mLayoutManagerState.
        state.putParcelable("StoreRecyclerView", myEventRecyclerView.getLayoutManager().onSaveInstanceState());
        super.onSaveInstanceState(state);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The saved scroll state is present only when the fragment is recreated from a saved
        // Bundle.
        super.onActivityCreated(savedInstanceState);
        // Restoring state
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("StoreRecyclerView")) {
                mLayoutManagerState = savedInstanceState.getParcelable("StoreRecyclerView");
            }
        }
        Log.d("SaveInstsnceOnCreated", (savedInstanceState == null) + "");
    }

    // Handle the back button press on the fragment
    @Override
    public void onResume() {
        // Key events reach a view only while it has focus, so the view is made focusable and
        // focused before the listener is attached.
        super.onResume();

        Log.d("ActivityFeed", "On Resume");
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only, so one Back press replaces the screen once. It shows
                // the activity feed, pushes an unnamed back-stack entry and consumes the key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    Fragment fragmentFeed = new FragmentActivityFeed();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.container, fragmentFeed)
                            .addToBackStack(null)
                            .commit();
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity, which getActivity already returns once super.onAttach has run.
        this.context = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host callback so onButtonPressed does nothing after detach.
        mListener = null;
    }

    /**
     * Callback through which the host activity receives a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
