/*
 * Keeps the signed-in user and everything the screens load in one process-wide object reached
 * through getInstance. Id-keyed maps hold users, default icons, and the photos, events and badges
 * attached to feed items. A lookup of a missing id returns a fresh placeholder rather than null
 * and does not store it. The lists grow through the add methods and are emptied whole by clear, or
 * one at a time by the narrower clear methods.
 */
package com.brarezo.app.api;

import com.brarezo.app.R;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.About;
import com.brarezo.app.model.Badge;
import com.brarezo.app.model.Comment;
import com.brarezo.app.model.CommentEvent;
import com.brarezo.app.model.Event;
import com.brarezo.app.model.Feed;
import com.brarezo.app.model.Friend;
import com.brarezo.app.model.Members;
import com.brarezo.app.model.Photo;
import com.brarezo.app.model.User;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.model.ValueFromMaps;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's in-memory store of what the screens have loaded. The lists are handed to the adapters
 * as they are, so the screens fill and clear the same objects.
 */
public class UserSessionSingleton {
    /**
     * Created lazily on the first getInstance call; the getter is synchronized so two threads
     * cannot make two instances.
     */
    private static UserSessionSingleton instance;

    /**
     * Set by LoginActivity after a successful login; clear() leaves it as it is.
     */
    public User currentUser;
    /**
     * Written when a place is confirmed in MapsActivity and kept by clear().
     */
    public ValueFromMaps valueFromMaps;

    /**
     * Feed users by id; getUsersEvent falls back to this map when an event user is missing.
     */
    private final HashMap<Integer, User> users = new HashMap<>();
    private final HashMap<Integer, User> usersEvent = new HashMap<>();
    /**
     * clear() does not empty this map, so the default icons picked at login survive it.
     */
    private final HashMap<Integer, UserDefoltImage> userIconsDefolt = new HashMap<>();
    private final HashMap<Integer, Photo> photoFeeds = new HashMap<>();
    private final HashMap<Integer, Event> feedEvents = new HashMap<>();
    private final HashMap<Integer, Badge> badgeFeeds = new HashMap<>();
    private final ArrayList<Feed> feeds = new ArrayList<>();
    private final ArrayList<Event> events = new ArrayList<>();
    private final ArrayList<Comment> comments = new ArrayList<>();
    private final ArrayList<CommentEvent> eventComments = new ArrayList<>();
    private final ArrayList<Friend> friends = new ArrayList<>();
    private final ArrayList<Members> members = new ArrayList<>();
    private final ArrayList<Members> membersSearch = new ArrayList<>();
    /**
     * Emptied by clearEventProfilePhotoComment as well as by clear().
     */
    private final ArrayList<Photo> photoGallery = new ArrayList<>();
    private final ArrayList<About> abouts = new ArrayList<>();

    private UserSessionSingleton() {
    }

    public static synchronized UserSessionSingleton getInstance() {
        if (instance == null) {
            instance = new UserSessionSingleton();
        }
        return instance;
    }

    /**
     * Empties everything loaded; the signed-in user stays.
     */
    public static void clear() {
        // Every map and list here is emptied except userIconsDefolt.
        UserSessionSingleton session = getInstance();
        session.users.clear();
        session.usersEvent.clear();
        session.photoFeeds.clear();
        session.feedEvents.clear();
        session.badgeFeeds.clear();
        session.feeds.clear();
        session.events.clear();
        session.comments.clear();
        session.eventComments.clear();
        session.friends.clear();
        session.members.clear();
        session.membersSearch.clear();
        session.photoGallery.clear();
        session.abouts.clear();
    }

    public static void clearEvents() {
        getInstance().events.clear();
    }

    public static void clearEventComment() {
        getInstance().eventComments.clear();
    }

    public static void clearEventProfilePhotoComment() {
        getInstance().photoGallery.clear();
    }

    public static void clearMemberSearch() {
        getInstance().membersSearch.clear();
    }

    /**
     * A user not loaded yet reads as one with no picture.
     */
    public User getUser(int userId) {
        User user = users.get(userId);
        // The placeholder is built on each miss and not added, so a later addUser for that id
        // still takes effect, and two misses give two different objects.
        return user != null ? user : new User(userId, "", Helper.userImageSmall("null"), R.mipmap.icon_user_placeholder);
    }

    public void addUser(int userId, User user) {
        users.put(userId, user);
    }

    public HashMap<Integer, User> getUsers() {
        return users;
    }

    public User getUsersEvent(int userId) {
        User user = usersEvent.get(userId);
        // Falls back to getUser, so a miss in both maps still ends in the placeholder user.
        return user != null ? user : getUser(userId);
    }

    public void addUserEvent(int userId, User user) {
        usersEvent.put(userId, user);
    }

    /**
     * With nothing stored for the user, the answer's userId is not the one asked for.
     */
    public UserDefoltImage getUserDefoltImage(int userId) {
        UserDefoltImage image = userIconsDefolt.get(userId);
        return image != null ? image : new UserDefoltImage(userId + 1, R.mipmap.icon_user_placeholder);
    }

    public void addUserIconDefolt(int userId, UserDefoltImage userDefoltImage) {
        userIconsDefolt.put(userId, userDefoltImage);
    }

    public Photo getPhotoFeed(int feedId) {
        Photo photo = photoFeeds.get(feedId);
        // Returns a new empty Photo on each miss without storing it.
        return photo != null ? photo : new Photo();
    }

    public void addPhotoFeed(int feedId, Photo photo) {
        photoFeeds.put(feedId, photo);
    }

    /**
     * An event not loaded (or gone from the server) reads as one with empty texts.
     */
    public Event getFeedEvent(int eventId) {
        Event event = feedEvents.get(eventId);
        // The placeholder's text fields are set to empty strings so that none of them is null.
        if (event == null) {
            event = new Event();
            event.eventTitle = event.eventLocation = event.eventImage = "";
            event.eventNameMounth = event.eventDataMounth = event.eventValueTime = event.eventTimeAMPM = "";
        }
        return event;
    }

    public void addEventFeed(int eventId, Event event) {
        feedEvents.put(eventId, event);
    }

    public Badge getBadgeFeed(int feedId) {
        Badge badge = badgeFeeds.get(feedId);
        // Returns a new empty Badge on each miss without storing it, as getPhotoFeed does.
        return badge != null ? badge : new Badge();
    }

    public void addBadgeFeed(int feedId, Badge badge) {
        badgeFeeds.put(feedId, badge);
    }

    public ArrayList<Feed> getFeeds() {
        // Returns the live list, not a copy, so holders of it see every later add and clear.
        return feeds;
    }

    public void addFeed(Feed feed) {
        // Appends without checking for duplicates, so the same feed added twice is listed twice.
        feeds.add(feed);
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void addEvent(Event event) {
        events.add(event);
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void addComment(Comment comment) {
        comments.add(comment);
    }

    public ArrayList<CommentEvent> getEventComments() {
        return eventComments;
    }

    public void addEventComment(CommentEvent commentEvent) {
        eventComments.add(commentEvent);
    }

    public ArrayList<Friend> getFriends() {
        return friends;
    }

    public void addFriend(Friend friend) {
        friends.add(friend);
    }

    public ArrayList<Members> getMembers() {
        return members;
    }

    public void addMembers(Members member) {
        members.add(member);
    }

    public ArrayList<Members> getMembersSearch() {
        // Search results are kept apart from members, so clearMemberSearch empties them without
        // touching the full list.
        return membersSearch;
    }

    public void addSearchMembers(Members member) {
        membersSearch.add(member);
    }

    public ArrayList<Photo> getPhotoGallery() {
        return photoGallery;
    }

    public void addPhotoGallery(Photo photo) {
        photoGallery.add(photo);
    }

    public ArrayList<About> getAbouts() {
        // Returned live like the other lists; clear() empties it.
        return abouts;
    }
}
