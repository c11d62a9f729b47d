/*
 * Static helpers for an Android client that turn server data into display text and fetchable
 * addresses. They build request URLs from numeric user IDs, render timestamps given in seconds as
 * month, day, clock or relative-age strings, expand stored image paths into full picture URLs, and
 * map category labels to numbers. Other helpers convert between dp and px, reverse-geocode a
 * coordinate pair and wrap badge markup in an HTML page. No method keeps state between calls: each
 * date method builds its own SimpleDateFormat and the icon picker its own Random, so they can be
 * called in any order. Event dates are formatted in the device's default time zone with English
 * month and marker names.
 */
package com.brarezo.app.common;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brarezo.app.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Holds only static methods and constants; the private constructor keeps it from being
 * instantiated.
 */
public class Helper {

    /**
     * Millisecond spans used by getTimeAgo. They are ints; the largest, WEEK_MILLIS at
     * 604,800,000, stays below Integer.MAX_VALUE, and each is widened to long when compared with
     * or dividing the long difference.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final int WEEK_MILLIS = 7 * DAY_MILLIS;

    private Helper() {
    }

    /**
     * Appends the ID as the last path segment of the user endpoint, so a negative ID yields "-5"
     * and so on. Parsing with Uri and rebuilding adds no query or fragment, so the returned text
     * is the same path string. For any ID this gives the same result as
     * buildProfileUserRequestUrl.
     */
    public static String buildFeedUserRequestUrl(int userID) {

        final String BASE_URL = "https://app.example/index.php/restful_api/user/" + Integer.toString(userID);

        Uri builtUri = Uri.parse(BASE_URL)
                .buildUpon()
                .build();
        return builtUri.toString();
    }

    public static String buildProfileUserRequestUrl(int userID) {

        final String BASE_URL = "https://app.example/index.php/restful_api/user/" + userID;

        Uri builtUri = Uri.parse(BASE_URL)
                .buildUpon()
                .build();
        return builtUri.toString();
    }

    /**
     * Same pattern on the photo endpoint: the ID becomes the last path segment, and the Uri round
     * trip leaves it unchanged.
     */
    public static String buildFeedPhotoRequestUrl(int userID) {

        final String BASE_URL = "https://app.example/index.php/restful_api/photo/" + Integer.toString(userID);

        Uri builtUri = Uri.parse(BASE_URL)
                .buildUpon()
                .build();
        return builtUri.toString();
    }

    /**
     * Turns an instant into a coarse English age measured against the current clock. It accepts
     * seconds or milliseconds since the epoch. The first branch whose bound the difference falls
     * under wins, and counts are truncated by integer division.
     */
    public static String getTimeAgo(long time) {
        long now = System.currentTimeMillis();
        // Any value below 10^12 is taken as seconds, so 1,600,000,000 becomes 1,600,000,000,000
        // ms. A genuine millisecond value that small would be scaled as well.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        // A time in the future gives a negative difference and lands in "just now". Worked case: a
        // difference of 150 minutes is 9,000,000 ms. It passes the 2-hour test, and 9,000,000 /
        // 3,600,000 = 2 gives "2 hours ago".
        long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1 minute ago";
        } else if (diff < 60 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 2 * HOUR_MILLIS) {
            return "1 hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            // This branch counts elapsed hours, not calendar dates. Anything from 24 up to but not
            // including 48 hours reads "yesterday", even when the instant was two calendar days
            // back.
            return "yesterday";
        } else if (diff < 7 * DAY_MILLIS) {
            // Covers two to six whole days: 50 hours is 180,000,000 ms, and dividing by DAY_MILLIS
            // gives "2 days ago".
            return diff / DAY_MILLIS + " days ago";
        } else if (diff < 14 * DAY_MILLIS) {
            return "1 week ago";
        } else {
            // Weeks are truncated: a difference of 20 days gives 20 / 7 = 2, so "2 weeks ago". A
            // difference of 13 days was already caught above as "1 week ago".
            return diff / WEEK_MILLIS + " weeks ago";
        }
    }

    /**
     * Renders an eight-digit month-day-year string as an English month name and day, so "05172001"
     * becomes "May 17" and the year is dropped. The empty string and the literal "null" both give
     * "". A null reference throws NullPointerException at the first equals. Text that the input
     * pattern can't read throws ParseException to the caller.
     */
    public static String userBirthday(String birthday) throws ParseException {
        String birthdayString = "";
        if (birthday.equals("")){
            birthdayString = "";
        }else if (birthday.equals("null")){
            // This branch only logs. birthdayString keeps its initial "", so the caller gets the
            // same result as for empty input.
            Log.d("Birthday","birthday");
        }else {
            // The parser is lenient, as SimpleDateFormat is by default, so out-of-range fields
            // roll over: "13012000" reads as month 13 and comes out as "January 1".
            SimpleDateFormat inFormat = new SimpleDateFormat("MMddyyyy");
            SimpleDateFormat outFormat = new SimpleDateFormat("MMMM d", Locale.ENGLISH);
            String goal = outFormat.format(inFormat.parse(birthday));
            birthdayString = goal;
        }
        return birthdayString;
    }

    /**
     * Multiplies a seconds value by 1000 to get milliseconds, so 1,700,000,000 becomes
     * 1,700,000,000,000. Only this scaling is done; no offset is added.
     */
    public static long changeStartEndTimeEvent2Hours(long serverTime){
        long millis = 1000;
        long localeTime = serverTime * millis;
        return localeTime;
    }

    public static long getTimeStampStartEvent (String eventStart) {
        long localeTime = 0;
        return localeTime;
    }

    public static long getTimeStampEndEvent(String eventEnd){
        long localeTime = 0;
        return localeTime;
    }

    /**
     * Each event formatter from here on takes seconds since the epoch and multiplies by 1000 in
     * long arithmetic for Date. The result is then formatted in the default time zone. This one
     * gives the full English month name, such as "March".
     */
    public static String eventNameMounth(long timeStart) throws ParseException {

        Date currentTime = new Date(timeStart*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        String formatedDate = sdf.format(currentTime);
        return formatedDate;
    }

    /**
     * Two-digit month, zero-padded, so March gives "03".
     */
    public static String eventNumberMounth(long timeStart) throws ParseException {
        Date currentTime = new Date(timeStart*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.ENGLISH);
        String formatedDate = sdf.format(currentTime);
        return formatedDate;
    }

    /**
     * Day of the month without padding, "7" rather than the "07" that eventTimeDay gives.
     */
    public static String eventDataMounth(long timeStart) throws ParseException {
        Date currentTime = new Date(timeStart*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("d", Locale.ENGLISH);
        String formatedDate = sdf.format(currentTime);
        return formatedDate;
    }

    /**
     * Twelve-hour clock with no AM/PM marker, so 14:05 and 02:05 both give "02:05". Pair it with
     * eventTimeAMPM to tell them apart.
     */
    public static String eventValueTime (long timeStart) throws ParseException{
        Date currentTime = new Date(timeStart*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        String formatedDate = sdf.format(currentTime);
        return formatedDate;
    }

    /**
     * Hour of the day on the 24-hour clock, zero-padded from "00" to "23", so 14:05 gives "14".
     */
    public static String eventTimeHH(long timeStart) throws ParseException{

        Date currentTime = new Date(timeStart*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.ENGLISH);
        String formatedDate = sdf.format(currentTime);
        return formatedDate;
    }

    /**
     * Minutes, zero-padded, so 14:05 gives "05".
     */
    public static String eventTimeMM (long timeStart) throws ParseException{

        Date currentTime = new Date(timeStart*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("mm", Locale.ENGLISH);
        String formatedDate = sdf.format(currentTime);
        return formatedDate;
    }

    /**
     * Day of the month, zero-padded to two digits, so the 7th gives "07".
     */
    public static String eventTimeDay (long timeStart) throws ParseException{

        Date currentTime = new Date(timeStart*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.ENGLISH);
        String formatedDate = sdf.format(currentTime);
        return formatedDate;
    }

    /**
     * Four-digit year as seen in the default zone. Near midnight at the turn of a year, the result
     * depends on that zone.
     */
    public static String eventTimeYear (long timeStart) throws ParseException{

        Date currentTime = new Date(timeStart*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String formatedDate = sdf.format(currentTime);
        return formatedDate;
    }

    /**
     * Gives "AM" or "PM" in English, matching the hour that eventValueTime prints.
     */
    public static String eventTimeAMPM (long timeStart) throws ParseException {
            Date currentTime = new Date(timeStart * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("a", Locale.ENGLISH);
            String formatedDate = sdf.format(currentTime);
            return formatedDate;
    }

    /**
     * Combines month name, padded day and 12-hour time, so an instant at 14:05 on 7 March gives
     * "March 07, 02:05 PM".
     */
    public static String eventDateProfile (long timeStart)throws ParseException {
        Date currentTime = new Date(timeStart*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, hh:mm a", Locale.ENGLISH);
        String formatedDate = sdf.format(currentTime);

        return formatedDate;
    }

    /**
     * Reads the hour back as an int through a 12-hour pattern, so values run from 1 to 12: 14:00
     * gives 2 and midnight gives 12. The formatter uses the default time zone, not the Calendar's
     * own zone, so the two can differ when the Calendar was set to another zone.
     */
    public static int createEventGetHour (Calendar timeStart) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh", Locale.ENGLISH);
        int hour = Integer.parseInt(sdf.format(timeStart.getTime()));
        return hour;
    }

    /**
     * Minute from 0 to 59, taken from the same default-zone view of the instant; "05" parses to 5.
     */
    public static int createEventGetMinute (Calendar timeStart) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm", Locale.ENGLISH);
        int minute = Integer.parseInt(sdf.format(timeStart.getTime()));
        return minute;
    }

    /**
     * Year taken from the formatter's default-zone view of the Calendar's instant.
     */
    public static int createEventGetYear (Calendar timeStart) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        int year = Integer.parseInt(sdf.format(timeStart.getTime()));
        return year;
    }

    /**
     * Month numbered 1 to 12, unlike Calendar.MONTH, which starts at 0, so March gives 3.
     */
    public static int createEventGetMonth (Calendar timeStart) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.ENGLISH);
        int month = Integer.parseInt(sdf.format(timeStart.getTime()));
        return month;
    }

    /**
     * Maps a snooze choice to a fixed millisecond span. Only the exact inputs 30, 1, 2, 3 and 4
     * have their own values. From input 1 onward, each value is 3,600,000 above the one before.
     * Any other input, including 0, 5 or a negative number, falls to the last branch and gets
     * 25,200,000.
     */
    public static long getEventSnoozeTime (int minutes) {
        long time;
        if (minutes == 30) {
            time = 9000000;
        }else if (minutes == 1) {
            time = 10800000;
        }else if (minutes == 2) {
            time = 14400000;
        }else if (minutes == 3) {
            time = 18000000;
        }else if (minutes == 4) {
            time = 21600000;
        }else {
            time = 25200000 ;
        }
        return time;
    }

    /**
     * Day of the month from 1 to 31; "07" parses to 7.
     */
    public static int createEventGetDay (Calendar timeStart) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.ENGLISH);
        int day = Integer.parseInt(sdf.format(timeStart.getTime()));
        return day;
    }

    /**
     * Builds a Graph API square-picture URL, 200 by 200, for the given user id. The id is inserted
     * as-is without encoding, so it must already be URL-safe text.
     */
    public  static String imageUserFromFB (String id){
        String imageUserFb = "https://graph.facebook.com/"+id+"/picture?type=square&width=200&height=200";
        return imageUserFb;
    }
    /**
     * Only the &#039; entity is decoded. Other HTML entities stay as they are.
     */
    public static String blogTitleString(String titleBlog){
        String textString = titleBlog.replace("&#039;", "'");
        return textString;
    }

    /**
     * Removes every "%s" marker and adds no base, so "cover/abc%s.jpg" becomes "cover/abc.jpg". A
     * null argument throws NullPointerException.
     */
    public static String userCoverImage(String image){
        String textString2 = image.replace("%s", "");
        return textString2;
    }

    /**
     * The literal "null" string and values shorter than three characters become "". Values
     * starting with "htt" are returned unchanged. Others lose their "%s" marker and get the event
     * picture base, so "2021/05/abc%s.jpg" becomes ".../pic/event/2021/05/abc.jpg".
     */
    public static String imageEvent (String image) {

        // The length test comes first so that substring(0, 3) below never sees a string shorter
        // than three characters. The "htt" prefix matches both http and https addresses.
        if (image.equals("null") || image.length() < 3){
            image = "";
        }else if (!(image.substring(0,3).equals("htt"))){
            String textString3 = image.replace("%s", "");
            String eventImage = "https://app.example/PF.Base/file/pic/event/".concat(textString3);
            image = eventImage;
        }
        return image;
    }

    /**
     * Expands a stored user picture path to a square-thumbnail URL. The "%s" marker becomes
     * "_200_square" and the user picture base is prefixed, so "2020/01/abc%s.jpg" ends as
     * ".../pic/user/2020/01/abc_200_square.jpg". Only the empty string is left alone. Unlike
     * userImageBig, it does not test for a leading "htt".
     */
    public static String userImageSmall(String image){
        if (image.equals("")){
            image = "";
        }else {
            String textString2 = image.replace("%s", "_200_square");
            String userImage = "https://app.example/PF.Base/file/pic/user/".concat(textString2);
            image = userImage;
        }
        return image;
    }

    /**
     * Applies the same expansion as userImageSmall, also to "_200_square", but returns a value
     * starting with "htt" untouched, as it does the empty string. Because the test uses
     * startsWith, strings shorter than three characters cannot throw here; a one-character path is
     * expanded like any other.
     */
    public  static String userImageBig (String image){
        String userImage;
        if (!(image.startsWith("htt"))){
            if(image.equals("")){
                image = "";
            }else {
                String textString2 = image.replace("%s", "_200_square");
                Log.d("userImageRefactor","https://app.example/PF.Base/file/pic/user/".concat(textString2));
                userImage = "https://app.example/PF.Base/file/pic/user/".concat(textString2);
                image = userImage;
            }
        }
        return image;
    }

    /**
     * Picks one of the five placeholder avatar resource ids with equal chance. Repeated calls can
     * return different icons, so a caller that wants the same icon each time must keep the first
     * result.
     */
    public static int setDefaultIconUser(){
        Random generator = new Random();
        int imageId = 0;
        int[] defoltIcon = {
                R.mipmap.user_icon_null_1, R.mipmap.user_icon_null_2,
                R.mipmap.user_icon_null_3, R.mipmap.user_icon_null_4,
                R.mipmap.user_icon_null_5
        };
        imageId = defoltIcon[generator.nextInt(defoltIcon.length)];
        return imageId;
    }

    /**
     * Replaces every occurrence of "1024" with "500", wherever it appears, so
     * "img/1024/x_1024.jpg" becomes "img/500/x_500.jpg". The text is logged before and after the
     * change.
     */
    public  static String renameUrlPhotoFeed(String image){

        Log.d("photoFromJson",image);
        String textString = image.replace("1024", "500");
        Log.d("photooRefactor",textString);
        return textString;
    }

    /**
     * Plain concatenation of the feed endpoint and the ID, without the Uri round trip that the
     * other URL builders use.
     */
    public static String feedsUserProfileURL(int userID){

        final String BASE_URL = "https://app.example/index.php/restful_api/feed/"+userID;
        String uri = BASE_URL;
        return uri;
    }

    /**
     * Multiplies by the screen density and adds 0.5 before the cast, which rounds positive results
     * to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0, giving 28. For
     * negative input the cast truncates toward zero instead, so -10 dp gives -27.
     */
    public static int convertDpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5);
        return px;
    }

    /**
     * Inverse of convertDpToPx with the same rounding: 100 px at density 2.75 is about 36.36, and
     * adding 0.5 still truncates to 36.
     */
    public static int convertPxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dp = (int) (px / displayMetrics.density + 0.5);
        return dp;
    }

    /**
     * Takes longitude before latitude, the reverse of Geocoder.getFromLocation, to which they are
     * passed in latitude-first order; a caller that swaps them looks up the wrong place. The
     * lookup runs synchronously on the calling thread, at most one result is requested, and the
     * device's default locale sets the address language.
     */
    public static String getNameMyLocation(Activity activity, double longitudeMy, double latitudeMy){

        Geocoder gcd = new Geocoder(activity, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(latitudeMy, longitudeMy, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only the first address line of the single nearest result is returned. When the lookup
        // fails or finds no address, the coordinates name the place.
        String myAddressWindow = addresses == null || addresses.isEmpty() ? latitudeMy + ", " + longitudeMy : addresses.get(0).getAddressLine(0);
        Log.d("myAddress",myAddressWindow);
        return myAddressWindow;
    }

    /**
     * Wraps badge markup in a minimal HTML page. Its style stretches an img or svg that is a
     * direct child of the body's div to full width, with the height scaled to match. The argument
     * is inserted as-is, so it must already be markup; any "<" or "&" in it is read as HTML.
     */
    public static String getStringImageBadge(String svg){
        String startHtmlData ="<!DOCTYPE html><html><head><title></title></head><body><div>";
        String endHtmlData = "</div><style type=\"text/css\">body > div{width: 100%;}body > div > img,body > div > svg{width: 100%;height: auto;}</style></body></html>";
        String custumHtmlCode = startHtmlData + svg + endHtmlData;
        return custumHtmlCode;
    }
    /**
     * Returns the 1-based position of strCat in the array_categories string resource, checking
     * entries 0 to 63 in order. The first equal entry wins, the match is case-sensitive, and a
     * label at index 2 gives 3. The array is fetched again for every comparison. It must hold at
     * least as many entries as the chain reaches before a match, since an index past its end
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int getIdCattegory(Context context, String strCat){
        int idCattegory = 0;
        if( strCat.equals((context.getResources().getStringArray(R.array.array_categories))[0])) {
            idCattegory = 1;
        } else if ( strCat.equals((context.getResources().getStringArray(R.array.array_categories))[1])){
            idCattegory = 2;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[2])){
            idCattegory = 3;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[3])){
            idCattegory = 4;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[4])){
            idCattegory = 5;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[5])){
            idCattegory = 6;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[6])){
            idCattegory = 7;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[7])){
            idCattegory = 8;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[8])){
            idCattegory = 9;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[9])){
            idCattegory = 10;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[10])){
            idCattegory = 11;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[11])){
            idCattegory = 12;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[12])){
            idCattegory = 13;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[13])){
            idCattegory = 14;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[14])){
            idCattegory = 15;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[15])){
            idCattegory = 16;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[16])){
            idCattegory = 17;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[17])){
            idCattegory = 18;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[18])){
            idCattegory = 19;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[19])){
            idCattegory = 20;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[20])){
            idCattegory = 21;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[21])){
            idCattegory = 22;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[22])){
            idCattegory = 23;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[23])){
            idCattegory = 24;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[24])){
            idCattegory = 25;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[25])){
            idCattegory = 26;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[26])){
            idCattegory = 27;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[27])){
            idCattegory = 28;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[28])){
            idCattegory = 29;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[29])){
            idCattegory = 30;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[30])){
            idCattegory = 31;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[31])){
            idCattegory = 32;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[32])){
            idCattegory = 33;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[33])){
            idCattegory = 34;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[34])){
            idCattegory = 35;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[35])){
            idCattegory = 36;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[36])){
            idCattegory = 37;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[37])){
            idCattegory = 38;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[38])){
            idCattegory = 39;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[39])){
            idCattegory = 40;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[40])){
            idCattegory = 41;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[41])){
            idCattegory = 42;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[42])){
            idCattegory = 43;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[43])){
            idCattegory = 44;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[44])){
            idCattegory = 45;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[45])){
            idCattegory = 46;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[46])){
            idCattegory = 47;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[47])){
            idCattegory = 48;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[48])){
            idCattegory = 49;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[49])){
            idCattegory = 50;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[50])){
            idCattegory = 51;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[51])){
            idCattegory = 52;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[52])){
            idCattegory = 53;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[53])){
            idCattegory = 54;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[54])){
            idCattegory = 55;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[55])){
            idCattegory = 56;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[56])){
            idCattegory = 57;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[57])){
            idCattegory = 58;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[58])){
            idCattegory = 59;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[59])){
            idCattegory = 60;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[60])){
            idCattegory = 61;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[61])){
            idCattegory = 62;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[62])){
            idCattegory = 63;
        }
        else if (strCat.equals((context.getResources().getStringArray(R.array.array_categories))[63])){
            // Index 63 maps to 64, the highest id. When no entry matched, the initial 0 is
            // returned.
            idCattegory = 64;
        } return idCattegory;
    }

}
