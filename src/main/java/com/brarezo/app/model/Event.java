/*
 * Holds one event's data as read from JSON by Gson. Seven fields take their values from snake_case
 * keys such as "rsvp_id" and "start_time", and the fields without an annotation are matched by
 * their own field names. Lombok's @Data adds accessors, equals, hashCode and toString over all
 * fields. The 24-argument constructor fills every field except eventImageDefolt, which gets its
 * value from its initializer under either constructor.
 */
package com.brarezo.app.model;

import com.google.gson.annotations.SerializedName;
import com.brarezo.app.R;

import lombok.Data;

@Data

public class Event {

    @SerializedName("rsvp_id")
    public int eventRSVPId;
    @SerializedName("event_id")
    public int eventId;
    @SerializedName("user_id")
    public int userId;

    @SerializedName("title")
    public String eventTitle;
    @SerializedName("location")
    public String eventLocation;
    @SerializedName("image_path")
    public String eventImage;
    /**
     * Placeholder mipmap resource id; it comes from this initializer, not from a constructor
     * argument, so it holds this value after both constructors.
     */
    public int eventImageDefolt = R.mipmap.event_placeholder;
    @SerializedName("start_time")
    public long eventStartTime;
    public long eventEndTime;
    public String eventNameMounth;
    public String eventDataMounth;
    public String eventValueTime;
    public String eventTimeAMPM;
    public String eventDescription;
    public String eventDateProf;

    public String eventCategories;
    public String eventAmountComments;

    public String eventEndHour;
    public String eventEndMinute;
    public String eventEndDay;
    public String eventEndMonth;
    public String eventEndYear;

    public int snoozeTime;
    public double eventLatitude;
    public double eventLongitude;


    /**
     * Every parameter is positional and many share a type, so a swapped pair of Strings or doubles
     * still compiles; note that rspId comes first and fills eventRSVPId, and that longitude comes
     * before latitude, the reverse of the field order.
     */
    public Event(int rspId, int eventId, int userId, String eventTitle, String eventLocation, String eventImage, long eventStartTime, long eventEndTime, String eventNameMounth, String eventDataMounth, String eventValueTime, String eventTimeAMPM, String categories, String eventDateProf, String eventDescription, String amountComments, String eventEndHour, String eventEndMinute, String eventEndDay, String eventEndMonth, String eventEndYear, int snoozeTime, double longitude, double latitude)
    {
        this.eventId = eventId;
        this.userId = userId;
        this.eventTitle = eventTitle;
        this.eventLocation = eventLocation;
        this.eventImage = eventImage;
        this.eventStartTime = eventStartTime;
        this.eventEndTime = eventEndTime;


        this.eventNameMounth = eventNameMounth;
        this.eventDataMounth = eventDataMounth;
        this.eventValueTime = eventValueTime;
        this.eventTimeAMPM = eventTimeAMPM;

        this.eventCategories = categories;
        this.eventDateProf = eventDateProf;
        this.eventDescription = eventDescription;

        this.eventAmountComments = amountComments;
        this.eventRSVPId = rspId;

        this.eventEndHour = eventEndHour;
        this.eventEndMinute = eventEndMinute;
        this.eventEndDay = eventEndDay;
        this.eventEndMonth = eventEndMonth;
        this.eventEndYear = eventEndYear;

        this.snoozeTime = snoozeTime;
        this.eventLongitude = longitude;
        this.eventLatitude = latitude;
    }

    /**
     * Leaves every field at its Java default except eventImageDefolt; Gson can use this
     * constructor before it fills fields from JSON.
     */
    public Event() {
    }
}
