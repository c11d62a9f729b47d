/*
 * Runs a form for creating an event and sends it to the server through a chain of network
 * requests. The form collects start and end dates and times, two privacy choices, a category
 * picked in FragmentChoiceCategoryEvent, a location picked in MapsActivity, and an end mode that
 * can add a snooze time. The category name comes back through MainActivity, and the picked
 * location comes back through UserSessionSingleton.valueFromMaps. Submitting first creates the
 * event, then posts its coordinates. If user-ended mode is on, it next sets the snooze time, and
 * then it loads the creator's user row before opening the new event's profile. Each step starts
 * only from the success branch of the previous response. onAttach has to run before onCreateView,
 * and onStart has to build the category list before a submit looks a category up.
 */
package com.brarezo.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.brarezo.app.R;
import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.activity.MapsActivity;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.callbacks.OnBackPressCallback;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.Categories;
import com.brarezo.app.model.Event;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.model.ValueFromMaps;
import com.brarezo.app.request.CreateAddEventRequest;
import com.brarezo.app.request.EventLocationLatLonRequest;
import com.brarezo.app.request.SnoozeEventRequest;
import com.brarezo.app.request.UserRowRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with MainActivity as the back-press callback in onAttach, so onCloseFragment
 * can copy in the category name the activity holds once the category chooser closes.
 */
public class FragmentCreateEvent extends Fragment implements OnBackPressCallback {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Name of the shared-preferences file that holds the session token and a stored location name.
     * Every request method reads the token from it again instead of keeping a copy.
     */
    private static final String PREFS_NAME = "phpfoxer_global_settings";

    private static final int REQUEST_LOCATION = 1;

    /**
     * Labels showing the picked start and end date and time, formatted in English as "MMMM dd,
     * yyyy" and "hh:mm a".
     */
    TextView startDate;
    TextView startTime;
    TextView endDate;
    TextView endTime;
    /**
     * Picked date parts that are sent as-is in the create URL. Months here are 1-based, unlike
     * Calendar and DatePicker, so every place that sets them adds 1.
     */
    int yearStart;
    int monthStart;
    int dayStart;
    int yearEnd;
    int monthEnd;
    int dayEnd;
    /**
     * Hours are 0–23, taken from Calendar.HOUR_OF_DAY or the picker's hourOfDay. Minutes are 0–59.
     */
    int hourStart;
    int minuteStart;
    int hourEnd;
    int minuteEnd;
    /**
     * Fetched again on every tap of the location row, only to ask whether the GPS provider is on.
     */
    LocationManager locationManager;
    /**
     * Built again in each onStart from the first 64 entries of the category string array, and
     * searched by name in getModelCategories.
     */
    ArrayList<Categories> categories;
    /**
     * True only while the user-ended mode is selected. The location response uses it to choose
     * between requestSnooze and going straight to requestUserEventCreate.
     */
    boolean flagSnooze = false;

    Button openMap;

    RelativeLayout buttonLocation;
    RelativeLayout buttonEventPrivacy;
    RelativeLayout buttonEventSharePrivacy;
    RelativeLayout buttonCategory;
    /**
     * Row with the snooze value. It is visible only in user-ended mode and hidden again when the
     * automatic mode is chosen.
     */
    RelativeLayout snoozeLayout;
    RelativeLayout buttonAutomaticalyEnd;
    RelativeLayout buttonUserEnd;
    TextView textViewPrivacy;
    TextView textViewSharePrivacy;
    TextView categoryName;
    TextView snoozeValue;
    ImageView buttonAddEvent;
    ImageView checkMarkAutomaticaly;
    ImageView checkMarkUser;

    /**
     * Privacy and share-privacy labels picked in the dialogs. Both start as "Everyone" in
     * setDefoltDataTimeStartEnd, matching the initial text of the two labels.
     */
    String valueEventPrivacy;
    String valueEventSharePrivacy;
    /**
     * Set only in onCloseFragment from MainActivity's category name. createEventRequest sends it
     * as the event title.
     */
    String valueCategoryEvent;
    /**
     * Holds the text of one of the snooze string resources, not the English list label.
     * requestSnooze compares it against those same resources.
     */
    String valueSnoozeChoice;
    TextView eventLocation;
    /**
     * Set in onAttach and used by nearly every method for resources, preferences, dialogs and
     * fragment transactions, so those calls need the fragment to be attached.
     */
    MainActivity mainActivity;
    /**
     * The last category getModelCategories matched.
     */
    Categories categoryForRequest;
    TextView titleToolbar;
    ImageView buttonOnBackPressToolbar;
    private ProgressBar progressBarAddEvent;

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Picker callbacks assigned in setDataTimeStart and setDataTimeEnd. The click listeners read
     * these fields only when a label is tapped, so assigning them after setOnClickListener still
     * works.
     */
    private DatePickerDialog.OnDateSetListener mDateSetlistener;
    private DatePickerDialog.OnDateSetListener mDateEndSetlistener;
    private TimePickerDialog.OnTimeSetListener mTimeSetListener;
    private TimePickerDialog.OnTimeSetListener mTimeEndSetListener;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, for
     * example after a configuration change.
     */
    public FragmentCreateEvent() {
    }

    /**
     * Puts the two strings into the arguments bundle so they survive recreation, unlike values
     * passed to a constructor.
     */
    public static FragmentCreateEvent newInstance(String param1, String param2) {
        FragmentCreateEvent fragment = new FragmentCreateEvent();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FragmentCreateEvent", "OnCreate");
        // Arguments are absent when the fragment was made with the plain constructor, so the two
        // fields stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Lets the fragment take part in the options menu, even though its own toolbar replaces
        // the hidden action bar.
        setHasOptionsMenu(true);
        // Clears the category name MainActivity holds before the form is built, so a name left
        // from an earlier form isn't copied in by onCloseFragment.
        mainActivity.deleteNameCategory();
        View view = inflater.inflate(R.layout.create_add_event, container, false);
        Log.d("FragmentCreateEvent", "OnCreateView");
        buttonLocation = (RelativeLayout) view.findViewById(R.id.create_eve_location);
        // Opens the map screen only when the GPS provider is on. Otherwise it shows the dialog
        // that offers the system location settings.
        buttonLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    buildAlertMessageNoGps();
                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Request code 5566 has to match the case in onActivityResult, or the picked
                    // location name is never copied into the form.
                    Intent intent = new Intent(getActivity(), MapsActivity.class);
                    startActivityForResult(intent, 5566);
                }
            }
        });

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Hides the soft keyboard before going back, so it doesn't stay open over the screen
        // beneath.
        buttonOnBackPressToolbar = (ImageView) view.findViewById(R.id.create_eve_back_button);
        buttonOnBackPressToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                getActivity().onBackPressed();
            }
        });
        // Reads a stored location name, falling back to the literal text "default_token_value"
        // when the key is absent.
        SharedPreferences settings = mainActivity.getSharedPreferences(PREFS_NAME, 0);
        String eventLocationText = settings.getString("user_locatioin_name", "default_token_value");
        Log.d("EventNameLocation", eventLocationText);
        startDate = (TextView) view.findViewById(R.id.create_eve_start_date);
        startTime = (TextView) view.findViewById(R.id.create_eve_start_time);
        endDate = (TextView) view.findViewById(R.id.create_eve_end_date);
        endTime = (TextView) view.findViewById(R.id.create_eve_end_time);
        buttonEventPrivacy = (RelativeLayout) view.findViewById(R.id.create_eve_privacy_btn);
        buttonEventSharePrivacy = (RelativeLayout) view.findViewById(R.id.create_eve_share_privacy_btn);
        textViewPrivacy = (TextView) view.findViewById(R.id.create_eve_text_field_privacy);
        textViewSharePrivacy = (TextView) view.findViewById(R.id.create_eve_text_field_share_privacy);
        eventLocation = (TextView) view.findViewById(R.id.create_eve_edit_text_location);
        buttonCategory = (RelativeLayout) view.findViewById(R.id.create_eve_category);
        buttonAddEvent = (ImageView) view.findViewById(R.id.action_add_text);
        // Tints the add icon with the whiteHint colour.
        buttonAddEvent.setColorFilter(getContext().getResources().getColor(R.color.whiteHint));
        progressBarAddEvent = (ProgressBar) view.findViewById(R.id.create_eve_add_progress_bar);
        // The progress bar stays hidden until a submit passes validation.
        progressBarAddEvent.setVisibility(View.INVISIBLE);
        categoryName = (TextView) view.findViewById(R.id.create_eve_value_category);
        snoozeLayout = (RelativeLayout) view.findViewById(R.id.create_eve_snooze_layout);
        snoozeValue = (TextView) view.findViewById(R.id.create_eve_value_snooze);
        checkMarkAutomaticaly = (ImageView) view.findViewById(R.id.check_mark_automaticaly);
        // Multiplies black into the two check-mark drawables so both marks show dark whatever
        // colour their images have.
        checkMarkAutomaticaly.getDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
        checkMarkUser = (ImageView) view.findViewById(R.id.check_mark_user_end);
        checkMarkUser.getDrawable().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
        buttonAutomaticalyEnd = (RelativeLayout) view.findViewById(R.id.create_eve_button_automaticaly_check_mark);
        // Automatic-end mode: shows its check mark, hides the snooze row, and clears flagSnooze so
        // a submit skips the snooze request.
        buttonAutomaticalyEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMarkUser.setVisibility(View.INVISIBLE);
                checkMarkAutomaticaly.setVisibility(View.VISIBLE);
                snoozeLayout.setVisibility(View.INVISIBLE);
                flagSnooze = false;
            }
        });
        buttonUserEnd = (RelativeLayout) view.findViewById(R.id.create_eve_button_user_check_mark);
        // User-end mode: shows its check mark and the snooze row, and sets flagSnooze so
        // requestSnooze runs between the location and user requests.
        buttonUserEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMarkUser.setVisibility(View.VISIBLE);
                checkMarkAutomaticaly.setVisibility(View.INVISIBLE);
                snoozeLayout.setVisibility(View.VISIBLE);
                flagSnooze = true;
            }
        });

        // Initial labels that match the "Everyone" defaults stored in valueEventPrivacy and
        // valueEventSharePrivacy.
        textViewPrivacy.setText("Everyone");
        textViewSharePrivacy.setText("Everyone");

        // setDefoltDataTimeStartEnd fills the labels and default values first. The calls after it
        // only attach listeners, so their order among themselves doesn't matter.
        setDefoltDataTimeStartEnd();
        setEventCategory();
        setDataTimeStart();
        setDataTimeEnd();
        setEventPrivacy();
        setEventSharePrivacy();
        setSnoozeValue();
        addEventMethod();

        return view;
    }

    /**
     * Shows a dialog that can't be cancelled. "Yes" opens the system location settings and "No"
     * just closes the dialog. Nothing checks the provider again afterwards, so the user has to tap
     * the location row once more.
     */
    protected void buildAlertMessageNoGps() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Please Turn ON your GPS Connection")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Attaches a dialog to the snooze label with six choices. A pick stores the matching localized
     * string resource in both the label and valueSnoozeChoice.
     */
    public void setSnoozeValue() {
        snoozeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> mTags = new ArrayList<>();
                mTags.add("30 minutes");
                mTags.add("1 Hour");
                mTags.add("2 Hours");
                mTags.add("3 Hours");
                mTags.add("4 Hours");
                mTags.add("5 Hours");

                // The list becomes the CharSequence array that AlertDialog.Builder.setItems needs.
                // The click handler then compares the picked entry against the same English
                // labels.
                final CharSequence[] items = mTags.toArray(new String[mTags.size()]);
                final CharSequence[] finalItems = items;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle("Snooze");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The item index points into finalItems. For example, index 2 is "2
                        // Hours", which stores R.string.text_2_hours, and requestSnooze later
                        // turns that into 2.
                        if (finalItems[item].equals("30 minutes")) {
                            snoozeValue.setText(mainActivity.getResources().getString(R.string.text_30_minutes));
                            valueSnoozeChoice = mainActivity.getResources().getString(R.string.text_30_minutes);
                            dialog.dismiss();
                        } else if (finalItems[item].equals("1 Hour")) {
                            snoozeValue.setText(mainActivity.getResources().getString(R.string.text_1_hour));
                            valueSnoozeChoice = mainActivity.getResources().getString(R.string.text_1_hour);

                            dialog.dismiss();
                        } else if (finalItems[item].equals("2 Hours")) {
                            snoozeValue.setText(mainActivity.getResources().getString(R.string.text_2_hours));
                            valueSnoozeChoice = mainActivity.getResources().getString(R.string.text_2_hours);

                            dialog.dismiss();
                        } else if (finalItems[item].equals("3 Hours")) {
                            snoozeValue.setText(mainActivity.getResources().getString(R.string.text_3_hours));
                            valueSnoozeChoice = mainActivity.getResources().getString(R.string.text_3_hours);

                            dialog.dismiss();
                        } else if (finalItems[item].equals("4 Hours")) {
                            snoozeValue.setText(mainActivity.getResources().getString(R.string.text_4_hours));
                            valueSnoozeChoice = mainActivity.getResources().getString(R.string.text_4_hours);

                            dialog.dismiss();
                        } else if (finalItems[item].equals("5 Hours")) {
                            snoozeValue.setText(mainActivity.getResources().getString(R.string.text_5_hours));
                            valueSnoozeChoice = mainActivity.getResources().getString(R.string.text_5_hours);

                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Validates the form and starts the request chain. The check looks at the location and
     * category labels for empty text or "Select" before anything is disabled or sent.
     */
    public void addEventMethod() {
        buttonAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(eventLocation.getText()) || eventLocation.getText().equals("Select") || TextUtils.isEmpty(categoryName.getText()) || categoryName.getText().equals("Select")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.create_event_error_massage), Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button stops a second tap from posting the same event twice.
                    // The button becomes clickable again only in the "failed" branches of the
                    // create, location and snooze responses, or on a create response it can't read.
                    buttonAddEvent.setClickable(false);
                    // Hides the soft keyboard so the progress bar and any toast messages aren't
                    // covered.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // UTF-8 is a standard charset on every Java platform, so this catch only
                    // satisfies the checked exception that the URLEncoder.encode calls declare.
                    try {
                        progressBarAddEvent.setVisibility(View.VISIBLE);
                        createEventRequest();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Last step of the chain. It hides the progress bar and replaces the container with
     * FragmentProfileEvent, passing the new event id and the flag true. The back-stack entry is
     * named after FragmentEvents.
     */
    public void transactionToTheEventProfile(int eventId, Event event) {
        progressBarAddEvent.setVisibility(View.INVISIBLE);
        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
        Bundle argument = new Bundle();
        argument.putInt("eventId", eventId);
        argument.putBoolean("flag", true);
        FragmentProfileEvent fragmentEventProfile = new FragmentProfileEvent();
        fragmentEventProfile.setArguments(argument);
        fragmentTransaction.replace(R.id.container, fragmentEventProfile);
        fragmentTransaction.addToBackStack(FragmentEvents.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Adds the category chooser on top of this form instead of replacing it. With replace, coming
     * back would run onCreateView again, which clears MainActivity's category name and resets
     * dates and privacy to their defaults.
     */
    public void setEventCategory() {
        buttonCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                FragmentChoiceCategoryEvent fragmentChoiceCategory = new FragmentChoiceCategoryEvent();
                fragmentTransaction.add(R.id.container, fragmentChoiceCategory);
                fragmentTransaction.addToBackStack(FragmentCreateEvent.class.getName());
                fragmentTransaction.commit();
            }
        });
    }

    /**
     * Offers four share-privacy labels. The picked label is stored as-is and later sent
     * URL-encoded as privacy_comment, so "Friends of Friends" goes out as "Friends+of+Friends".
     */
    public void setEventSharePrivacy() {
        buttonEventSharePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final List<String> mTags = new ArrayList<>();
                mTags.add("Everyone");
                mTags.add("Friends");
                mTags.add("Friends of Friends");
                mTags.add("Only Me");

                final CharSequence[] items = mTags.toArray(new String[mTags.size()]);
                final CharSequence[] finalItems = items;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                // The title is "Privacy" here too, even though this dialog sets the share privacy.
                builder.setTitle("Privacy");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (finalItems[item].equals("Everyone")) {
                            textViewSharePrivacy.setText("Everyone");
                            valueEventSharePrivacy = "Everyone";
                            dialog.dismiss();
                        } else if (finalItems[item].equals("Friends")) {
                            textViewSharePrivacy.setText("Friends");
                            valueEventSharePrivacy = "Friends";
                            dialog.dismiss();
                        } else if (finalItems[item].equals("Friends of Friends")) {
                            textViewSharePrivacy.setText("Friends of Friends");
                            valueEventSharePrivacy = "Friends of Friends";
                            dialog.dismiss();
                        } else if (finalItems[item].equals("Only Me")) {
                            textViewSharePrivacy.setText("Only Me");
                            valueEventSharePrivacy = "Only Me";
                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Offers the same four labels for who can see the event. createEventRequest turns the stored
     * label into a number from 0 to 3.
     */
    public void setEventPrivacy() {
        buttonEventPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final List<String> mTags = new ArrayList<>();
                mTags.add("Everyone");
                mTags.add("Friends");
                mTags.add("Friends of Friends");
                mTags.add("Only Me");

                final CharSequence[] items = mTags.toArray(new String[mTags.size()]);
                final CharSequence[] finalItems = items;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle("Privacy");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (finalItems[item].equals("Everyone")) {
                            textViewPrivacy.setText("Everyone");
                            valueEventPrivacy = "Everyone";
                            dialog.dismiss();
                        } else if (finalItems[item].equals("Friends")) {
                            textViewPrivacy.setText("Friends");
                            valueEventPrivacy = "Friends";
                            dialog.dismiss();
                        } else if (finalItems[item].equals("Friends of Friends")) {
                            textViewPrivacy.setText("Friends of Friends");
                            valueEventPrivacy = "Friends of Friends";
                            dialog.dismiss();
                        } else if (finalItems[item].equals("Only Me")) {
                            textViewPrivacy.setText("Only Me");
                            valueEventPrivacy = "Only Me";
                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        });
    }


    /**
     * Reads the clock once and uses that moment for both start and end, so a form left untouched
     * sends equal start and end times. For example, 15:05 gives hourStart 15 and minuteStart 5 and
     * shows as "03:05 PM". A Calendar month index of 2 becomes monthStart 3.
     */
    public void setDefoltDataTimeStartEnd() {
        Calendar cal = Calendar.getInstance();
        hourStart = cal.get(Calendar.HOUR_OF_DAY);
        minuteStart = cal.get(Calendar.MINUTE);
        monthStart = cal.get(Calendar.MONTH) + 1;
        yearStart = cal.get(Calendar.YEAR);
        dayStart = cal.get(Calendar.DAY_OF_MONTH);

        hourEnd = cal.get(Calendar.HOUR_OF_DAY);
        minuteEnd = cal.get(Calendar.MINUTE);
        monthEnd = cal.get(Calendar.MONTH) + 1;
        yearEnd = cal.get(Calendar.YEAR);
        dayEnd = cal.get(Calendar.DAY_OF_MONTH);
        // Locale.ENGLISH keeps month names and AM/PM in English whatever the device language is.
        SimpleDateFormat sdfDate = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        String formatedDate = sdfDate.format(cal.getTime());
        String formatedTime = sdfTime.format(cal.getTime());
        startDate.setText(formatedDate);
        startTime.setText(formatedTime);
        endDate.setText(formatedDate);
        endTime.setText(formatedTime);

        // These defaults stand until a dialog changes them. The snooze default matches the first
        // branch of requestSnooze, so an untouched snooze choice sends 30.
        valueEventPrivacy = "Everyone";
        valueEventSharePrivacy = "Everyone";
        valueSnoozeChoice = mainActivity.getResources().getString(R.string.text_30_minutes);

    }

    /**
     * Wires the end date and end time labels. The date dialog always opens on today's date, while
     * the time dialog opens on the last picked hourEnd and minuteEnd.
     */
    public void setDataTimeEnd() {
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                // Uses the Holo light dialog theme with a transparent window background, so only
                // the picker itself is drawn.
                DatePickerDialog dialog = new DatePickerDialog(mainActivity, android.R.style.Theme_Holo_Light_Dialog_MinWidth, mDateEndSetlistener, year, month, day);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
            }
        });

        mDateEndSetlistener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker gives a 0-based month that is stored plus one. For example, picking
                // December arrives as 11 and is stored as monthEnd 12. cal2 is used only to format
                // the label text.
                Calendar cal2 = new GregorianCalendar();
                yearEnd = year;
                monthEnd = month + 1;
                dayEnd = dayOfMonth;
                cal2.set(year, month, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
                String formatedDate = sdf.format(cal2.getTime());
                Log.d("new Date Start", String.valueOf(cal2));
                endDate.setText(formatedDate);
            }
        };

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // false asks for a 12-hour picker, which matches the "hh:mm a" label format.
                TimePickerDialog dialogTime = new TimePickerDialog(mainActivity, android.R.style.Theme_Holo_Light_Dialog, mTimeEndSetListener, hourEnd, minuteEnd, false);
                dialogTime.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogTime.show();
            }
        });

        mTimeEndSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only the hour and minute are stored. The locals declared below shadow the
                // yearStart, monthStart and dayStart fields, so those fields stay unchanged. cal2
                // only needs a date to format the time, so hourOfDay 0 and minute 30 show as
                // "12:30 AM".
                Calendar cal2 = new GregorianCalendar();
                hourEnd = hourOfDay;
                minuteEnd = minute;
                int yearStart = cal2.get(Calendar.YEAR);
                int monthStart = cal2.get(Calendar.MONTH);
                int dayStart = cal2.get(Calendar.DAY_OF_MONTH);
                cal2.set(yearStart, monthStart, dayStart, hourOfDay, minute);
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                String formatedDate = sdf.format(cal2.getTime());
                Log.d("new Date Start", String.valueOf(cal2));
                endTime.setText(formatedDate);
            }
        };
    }

    /**
     * Wires the start date and start time labels. Both dialogs open on the current date and clock
     * time, not on the values picked before.
     */
    public void setDataTimeStart() {
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(mainActivity, android.R.style.Theme_Holo_Light_Dialog_MinWidth, mDateSetlistener, year, month, day);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
            }
        });

        mDateSetlistener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Same conversion as for the end date: the picker's month 0 (January) is stored as
                // monthStart 1.
                Calendar cal2 = new GregorianCalendar();
                cal2.set(year, month, dayOfMonth);
                yearStart = year;
                monthStart = month + 1;
                dayStart = dayOfMonth;
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
                String formatedDate = sdf.format(cal2.getTime());
                Log.d("new Date Start", String.valueOf(cal2));
                startDate.setText(formatedDate);
            }
        };

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                int currentHour = cal.get(Calendar.HOUR_OF_DAY);
                int currentMinute = cal.get(Calendar.MINUTE);
                TimePickerDialog dialogTime = new TimePickerDialog(mainActivity, android.R.style.Theme_Holo_Light_Dialog, mTimeSetListener, currentHour, currentMinute, false);
                dialogTime.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogTime.show();
            }
        });

        mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Stores hourStart and minuteStart. The locals below shadow the start date fields,
                // so the picked start date stays as it is.
                Calendar cal2 = new GregorianCalendar();
                hourStart = hourOfDay;
                minuteStart = minute;
                Log.d("minuteStart", String.valueOf(minuteStart));
                int yearStart = cal2.get(Calendar.YEAR);
                int monthStart = cal2.get(Calendar.MONTH);
                int dayStart = cal2.get(Calendar.DAY_OF_MONTH);
                cal2.set(yearStart, monthStart, dayStart, hourOfDay, minute);
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                String formatedDate = sdf.format(cal2.getTime());
                Log.d("new Date Start", String.valueOf(cal2));
                startTime.setText(formatedDate);
            }
        };
    }

    /**
     * Builds the create URL from the form fields and queues it with the stored token. The title is
     * the category name, the category id comes from getModelCategories, and the location name
     * comes from UserSessionSingleton.valueFromMaps.
     */
    public void createEventRequest() throws UnsupportedEncodingException {
        SharedPreferences settings = mainActivity.getSharedPreferences(PREFS_NAME, 0);
        String token = settings.getString("user_token", "default_token_value");
        final String titleEvent = URLEncoder.encode(valueCategoryEvent);
        final String encodeLocation = URLEncoder.encode(UserSessionSingleton.getInstance().valueFromMaps.nameLocation, "UTF-8");
        URLEncoder.encode(valueEventPrivacy, "UTF-8");
        final String encodeSharePrivacy = URLEncoder.encode(valueEventSharePrivacy, "UTF-8");
        // Turns the privacy label into the number the server gets: Everyone 0, Friends 1, Friends
        // of Friends 2, Only Me 3. Any other text keeps 0.
        int valuePrivacy = 0;
        if (valueEventPrivacy.equals("Everyone")) {
            valuePrivacy = 0;
        } else if (valueEventPrivacy.equals("Friends")) {
            valuePrivacy = 1;
        } else if (valueEventPrivacy.equals("Friends of Friends")) {
            valuePrivacy = 2;
        } else if (valueEventPrivacy.equals("Only Me")) {
            valuePrivacy = 3;
        }
        // Looks up the category name MainActivity holds in the list built in onStart. Its
        // idCategory is its 1-based position in the array, so the third entry sends 3.
        Categories readyCategories = getModelCategories(mainActivity.getNameCategory());
        // Numbers are appended without padding, so minute 5 goes out as "5". Months are already
        // 1-based here. Only the title, location and share-privacy values are URL-encoded.
        String eventPostUrl = "https://eventhub.example/index.php/restful_api/event?"
                + "val[title]=" + titleEvent + "&val[category]=" + readyCategories.idCategory + "&val[start_hour]=" + hourStart
                + "&val[start_minute]=" + minuteStart + "&val[start_month]=" + monthStart + "&val[start_year]=" + yearStart + "&val[start_day]=" + dayStart
                + "&val[end_hour]=" + hourEnd + "&val[end_minute]=" + minuteEnd + "&val[end_month]=" + monthEnd + "&val[end_year]=" + yearEnd + "&val[end_day]=" + dayEnd + "&val[location]=" + encodeLocation
                + "&val[privacy]=" + valuePrivacy + "&val[privacy_comment]=" + encodeSharePrivacy;
        Log.d("StringUrlCreateEvent", eventPostUrl);
        // A "failed" status enables the button again, hides the progress bar and shows the first
        // server message. Any other status reads "data" into an Event and passes it on to
        // requestEventLocation.
        Response.Listener<String> onEventCreateRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("postEventResponse", response);
                JSONObject getEventResponse;
                JSONObject eventObject;
                try {
                    UserSessionSingleton.getInstance();
                    getEventResponse = new JSONObject(response);
                    String status = getEventResponse.optString("status");
                    if ("failed".equals(status)) {
                        buttonAddEvent.setClickable(true);
                        progressBarAddEvent.setVisibility(View.INVISIBLE);
                        String message = getEventResponse.optJSONArray("messages").getString(0);
                        Log.d("response", message);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        eventObject = getEventResponse.getJSONObject("data");
                        int eventId = eventObject.getInt("event_id");
                        int eventIdRSVP;
                        // A JSON null rsvp_id comes back from getString as the text "null", which
                        // is mapped to 0 before getInt is tried.
                        if (eventObject.getString("rsvp_id").equals("null")) {
                            eventIdRSVP = 0;
                        } else {
                            eventIdRSVP = eventObject.getInt("rsvp_id");
                        }
                        int userId = eventObject.getInt("user_id");
                        // Html.fromHtml decodes HTML entities and tags in the title into plain
                        // text.
                        String eventTitle = String.valueOf(Html.fromHtml(eventObject.getString("title")));
                        String eventLocation = eventObject.getString("location");
                        String eventImage = "";
                        // image_path and description are optional. They default to empty strings
                        // when the keys are missing.
                        if (eventObject.has("image_path")) {
                            eventImage = Helper.imageEvent(eventObject.getString("image_path"));
                        }
                        String categories = eventObject.getString("title");
                        String description = "";
                        if (eventObject.has("description")) {
                            description = String.valueOf(Html.fromHtml(eventObject.getString("description")));
                        }
                        String amountComments = eventObject.getString("total_comment");
                        eventObject.getString("event_date");
                        long eventStartTime = eventObject.getLong("start_time");
                        long eventEndTime = eventObject.getLong("end_time");
                        // Each Helper call turns a start_time or end_time value into one display
                        // part, such as a month name or AM/PM. These Helper calls are what can
                        // throw the ParseException caught below.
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
                        int snozeTime = eventObject.getInt("snooze_time");
                        // Longitude and latitude stay 0 when the key is missing or holds JSON
                        // null.
                        double eventLongitude = 0;
                        if (eventObject.has("longitude")) {
                            if (!eventObject.getString("longitude").equals("null"))
                                eventLongitude = eventObject.getDouble("longitude");
                        }
                        double eventLatitude = 0;
                        if (eventObject.has("latitude")) {
                            if (!eventObject.getString("latitude").equals("null"))
                                eventLatitude = eventObject.getDouble("latitude");
                        }


                        final Event event = new Event(eventIdRSVP, eventId, userId, eventTitle, eventLocation,
                                eventImage, eventStartTime, eventEndTime, valueNameMounth, valueDateMounth, valueTime, valueAMPM, categories, eventDateProfile, description, amountComments,
                                eventEndHour, eventEndMinute, eventEndDay, eventEndMonth, eventEndYear, snozeTime, eventLongitude, eventLatitude);
                        // Continues the chain with the server's user_id and event_id rather than
                        // any local values.
                        requestEventLocation(userId, eventId, event);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    buttonAddEvent.setClickable(true);
                    progressBarAddEvent.setVisibility(View.INVISIBLE);
                } catch (ParseException e) {
                    e.printStackTrace();
                    buttonAddEvent.setClickable(true);
                    progressBarAddEvent.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Sends the request through RequestSingleton's queue, using the application context.
        CreateAddEventRequest userRowFeedRequest = new CreateAddEventRequest(onEventCreateRequest, token, eventPostUrl);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(userRowFeedRequest);
    }

    /**
     * Posts the map coordinates for the new event id. On a status other than "failed", it goes on
     * to requestSnooze in user-ended mode, or straight to requestUserEventCreate otherwise.
     */
    public void requestEventLocation(final int userId, final int eventId, final Event event) {
        SharedPreferences settings = mainActivity.getSharedPreferences(PREFS_NAME, 0);
        String token = settings.getString("user_token", "default_token_value");
        ValueFromMaps valueFromMaps = UserSessionSingleton.getInstance().valueFromMaps;
        // The coordinates come from the same valueFromMaps object whose nameLocation was sent with
        // the create request.
        String urlEventLocation = "https://eventhub.example/index.php/phpfoxer/eventlocation?"
                + "event_id=" + eventId + "&latitude=" + valueFromMaps.latitude + "&longitude=" + valueFromMaps.longitude
                + "&phpfoxerkey=YOUR_PHPFOXER_KEY";
        Response.Listener<String> onEventLocationRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("EventLocationResponse", response);
                try {
                    JSONObject getEventResponse = new JSONObject(response);
                    String status = getEventResponse.optString("status");
                    // A "failed" status here ends the chain, and the add button works again.
                    if (!"failed".equals(status)) {
                        if (!flagSnooze) {
                            requestUserEventCreate(userId, eventId, event);
                        } else if (flagSnooze) {
                            requestSnooze(eventId);
                        }
                    } else {
                        buttonAddEvent.setClickable(true);
                        progressBarAddEvent.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), getEventResponse.optJSONArray("messages").getString(0), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        EventLocationLatLonRequest eventlocationRequest = new EventLocationLatLonRequest(onEventLocationRequest, token, urlEventLocation);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(eventlocationRequest);

    }

    /**
     * Sends the snooze time for the new event, then loads the creator from the event the server
     * returns. The chosen label is compared with each snooze string resource. For example, the
     * 3-hours resource gives 3, and a value matching none of them keeps the starting 30.
     */
    public void requestSnooze(int eventId) {
        SharedPreferences settings = mainActivity.getSharedPreferences(PREFS_NAME, 0);
        String token = settings.getString("user_token", "default_token_value");
        int snoozeTime = 30;
        if (valueSnoozeChoice.equals(mainActivity.getResources().getString(R.string.text_30_minutes))) {
            snoozeTime = 30;
        } else if (valueSnoozeChoice.equals(mainActivity.getResources().getString(R.string.text_1_hour))) {
            snoozeTime = 1;
        } else if (valueSnoozeChoice.equals(mainActivity.getResources().getString(R.string.text_2_hours))) {
            snoozeTime = 2;
        } else if (valueSnoozeChoice.equals(mainActivity.getResources().getString(R.string.text_3_hours))) {
            snoozeTime = 3;
        } else if (valueSnoozeChoice.equals(mainActivity.getResources().getString(R.string.text_4_hours))) {
            snoozeTime = 4;
        } else if (valueSnoozeChoice.equals(mainActivity.getResources().getString(R.string.text_5_hours))) {
            snoozeTime = 5;
        }
        String urlSnoozeRequest = "https://eventhub.example/index.php/phpfoxer/eventsnoozetime?"
                + "event_id=" + eventId + "&snooze_time=" + snoozeTime
                + "&phpfoxerkey=YOUR_PHPFOXER_KEY";
        // A "failed" status resets the button and progress bar and shows the first message.
        // Otherwise the returned data is read into a new Event before the user request.
        Response.Listener<String> onSnoozeEventRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("SnoozeEventResponse", response);
                JSONObject getEventResponse = null;
                JSONObject eventObject = null;
                try {
                    UserSessionSingleton.getInstance();
                    getEventResponse = new JSONObject(response);
                    String status = getEventResponse.optString("status");
                    if ("failed".equals(status)) {
                        buttonAddEvent.setClickable(true);
                        progressBarAddEvent.setVisibility(View.INVISIBLE);
                        String message = null;
                        message = getEventResponse.optJSONArray("messages").getString(0);
                        Log.d("response", message);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        eventObject = getEventResponse.getJSONObject("data");
                        int eventIdRSVP;
                        if (eventObject.getString("rsvp_id").equals("null")) {
                            eventIdRSVP = 0;
                        } else {
                            eventIdRSVP = eventObject.getInt("rsvp_id");
                        }
                        int eventId = eventObject.getInt("event_id");
                        int userId = eventObject.getInt("user_id");
                        // Unlike the create response, the title here isn't passed through
                        // Html.fromHtml. image_path is read without a has check, so a missing key
                        // goes to the JSONException catch.
                        String eventTitle = eventObject.getString("title");
                        String eventLocation = eventObject.getString("location");
                        String eventImage = eventObject.getString("image_path");
                        long eventStartTime = eventObject.getLong("start_time");
                        long eventEndTime = eventObject.getLong("end_time");
                        Log.d("eventEndTime", String.valueOf(eventEndTime));

                        String categories = eventObject.getString("title");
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
                        double eventLongitude = 0;
                        if (eventObject.has("longitude")) {
                            if (!eventObject.getString("longitude").equals("null"))
                                eventLongitude = eventObject.getDouble("longitude");
                        }
                        double eventLatitude = 0;
                        if (eventObject.has("latitude")) {
                            if (!eventObject.getString("latitude").equals("null"))
                                eventLatitude = eventObject.getDouble("latitude");
                        }
                        String description = "";
                        if (eventObject.has("description")) {
                            description = String.valueOf(Html.fromHtml(eventObject.getString("description")));
                        }
                        String amountComments = eventObject.getString("total_comment");
                        int snozeTime = eventObject.getInt("snooze_time");


                        final Event event = new Event(eventIdRSVP, eventId, userId, eventTitle, eventLocation,
                                eventImage, eventStartTime, eventEndTime, valueNameMounth, valueDateMounth, valueTime, valueAMPM, categories, eventDateProfile, description, amountComments,
                                eventEndHour, eventEndMinute, eventEndDay, eventEndMonth, eventEndYear, snozeTime, eventLongitude, eventLatitude);
                        // This Event, built from the snooze response, is passed on instead of the
                        // one built from the create response.
                        requestUserEventCreate(userId, eventId, event);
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

    /**
     * Loads the event creator's user row, stores a User under that id in UserSessionSingleton,
     * then opens the event profile. A "failed" status only shows the message in a dialog and
     * doesn't navigate.
     */
    public void requestUserEventCreate(final int userIdEvent, final int eventId, final Event event) {
        SharedPreferences settings = mainActivity.getSharedPreferences(PREFS_NAME, 0);
        String token = settings.getString("user_token", "default_token_value");
        String userRequestUrl = Helper.buildFeedUserRequestUrl(userIdEvent);

        Response.Listener<String> onUserRowRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("UsersEvent", response);
                JSONObject userJSONObject;
                JSONObject getUserResponse;
                try {
                    // The session object is looked up once and used both to store the User and to
                    // keep each user's default icon.
                    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
                    getUserResponse = new JSONObject(response);
                    userJSONObject = getUserResponse.optJSONObject("data");
                    String status = getUserResponse.optString("status");
                    if ("failed".equals(status)) {
                        String message = getUserResponse.optJSONArray("messages").getString(0);
                        Log.d("response", message);
                        android.support.v7.app.AlertDialog.Builder failed = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        failed.setMessage(message);
                        failed.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        failed.create();
                        failed.show();
                    } else {
                        String userFullName = userJSONObject.getString("full_name");
                        int userId = userJSONObject.getInt("user_id");
                        String userImage = "";
                        int userIconDefault = 0;
                        if (userJSONObject.has("user_image")) {
                            userImage = userJSONObject.getString("user_image");
                        }
                        // The small-image path is built even when user_image is missing or empty.
                        // userIconDefault then holds the icon drawn instead.
                        String reUserImage = Helper.userImageSmall(userImage);
                        // A missing, empty or literal "null" image gives the user a default icon.
                        // If the stored entry's userId differs from userIdEvent, no icon is stored
                        // for this user yet, so a new one is picked with Helper.setDefaultIconUser
                        // and saved. Otherwise the saved icon is reused, so one user keeps the
                        // same icon.
                        if (TextUtils.isEmpty(userImage) || userImage.equals("null")) {
                            if (userIdEvent != userSession.getUserDefoltImage(userIdEvent).userId) {
                                int setDefaultIconUser = Helper.setDefaultIconUser();
                                final UserDefoltImage userDefoltImage = new UserDefoltImage(userIdEvent, setDefaultIconUser);
                                userSession.addUserIconDefolt(userIdEvent, userDefoltImage);
                                userIconDefault = setDefaultIconUser;
                            } else {
                                userIconDefault = userSession.getUserDefoltImage(userIdEvent).userDefoltImage;
                            }
                        }
                        final User user = new User(userId, userFullName, reUserImage, userIconDefault);
                        // The User is cached before navigating, so the entry is in the session by
                        // the time FragmentProfileEvent is created.
                        userSession.addUserEvent(userIdEvent, user);
                        transactionToTheEventProfile(eventId, event);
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
     * Forwards the uri only when a listener is set. Here mListener is only ever cleared, in
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The framework calls onAttach before onCreate and onCreateView, so mainActivity is set before
     * anything uses it. The cast throws ClassCastException if the host is not MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("FragmentCreateEvent", "OnAttach");
        mainActivity = (MainActivity) context;
        mainActivity.setOnBackPressCallback(this);
    }

    /**
     * Clearing valueFromMaps means the next form starts without a location from this one.
     */
    @Override
    public void onDetach() {
        Log.d("FragmentCreateEvent", "OnDetach");
        super.onDetach();
        mListener = null;
        UserSessionSingleton.getInstance().valueFromMaps = null;
    }

    /**
     * Only request code 5566 with RESULT_OK and a non-null intent updates the label. The name is
     * read from UserSessionSingleton.valueFromMaps, not from the intent, so that value has to be
     * set before this runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("FragmentCreateEvent", "OnActivityResult");
        switch (requestCode) {
            case 5566:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        ValueFromMaps valueFromMaps = UserSessionSingleton.getInstance().valueFromMaps;
                        eventLocation.setText(valueFromMaps.nameLocation);
                    }
                }
        }
    }

    /**
     * Copies MainActivity's category name into the label and into valueCategoryEvent. A null name
     * leaves both as they were.
     */
    @Override
    public void onCloseFragment() {
        if (mainActivity.getNameCategory() != null) {
            categoryName.setText(mainActivity.getNameCategory());
            valueCategoryEvent = mainActivity.getNameCategory();
        }
    }

    /**
     * Part of OnBackPressCallback. It does nothing here.
     */
    @Override
    public void onReturnToFragment() {
    }

    /**
     * Rebuilds the category list each time the fragment starts, so it is always ready before the
     * add button can be tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        createArrayCategories();
    }

    /**
     * Callback type for mListener, which onButtonPressed calls with a uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Clears MainActivity's category name when the fragment is destroyed, along with the clear in
     * onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mainActivity.deleteNameCategory();
    }

    /**
     * Reads the first 64 entries of the category string array and gives them ids 1 to 64. For
     * example, entry 0 gets id 1. The array needs at least 64 entries, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private void createArrayCategories() {
        categories = new ArrayList<Categories>();

        for (int i = 0; i < 64; i++) {
            Categories category = new Categories(i + 1, mainActivity.getResources().getStringArray(R.array.array_categories)[i]);
            categories.add(i, category);
        }
    }

    /**
     * Linear search for an exact, case-sensitive name match. It returns the first hit and also
     * stores it in categoryForRequest, or returns null when no entry matches.
     */
    private Categories getModelCategories(String nameCanegories) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).nameCategory.equals(nameCanegories)) {
                return categoryForRequest = categories.get(i);
            }
        }
        return null;
    }


}
