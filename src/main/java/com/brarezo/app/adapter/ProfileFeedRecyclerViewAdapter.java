/*
 * Shows a paged list of feed posts on a profile screen and turns each post into a row whose middle
 * part depends on the post's type. The adapter keeps its own list of posts, in which a null entry
 * stands for the loading row at the bottom. A scroll listener fires the load-more callback when
 * the last row comes near. The host then calls updateFeeds with the new full list and setLoaded to
 * allow the next page. Row clicks open other fragments in the activity's container, and the like
 * icon sends like or dislike requests through the shared request queue.
 */
package com.brarezo.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.squareup.picasso.Picasso;
import com.brarezo.app.R;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.fragment.FragmentActivityFeed;
import com.brarezo.app.fragment.FragmentCommentFeed;
import com.brarezo.app.fragment.FragmentProfile;
import com.brarezo.app.fragment.FragmentProfileEvent;
import com.brarezo.app.fragment.FragmentViewPhotoFullScreen;
import com.brarezo.app.model.BlockUserFeedInformation;
import com.brarezo.app.model.Event;
import com.brarezo.app.model.Feed;
import com.brarezo.app.model.User;
import com.brarezo.app.request.DislikeFeedRequest;
import com.brarezo.app.request.LikeFeedRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows two kinds of row, chosen by getItemViewType: a feed row for each non-null entry and a
 * progress row for the null entry that showProgress adds.
 */
public class ProfileFeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Logger log = Logger.getLogger(ProfileFeedRecyclerViewAdapter.class.getName());

    // A feed item view type.
    private final int VIEW_TYPE_ITEM = 0;
    // The Loading View type.
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Owned by the adapter. The constructor and updateFeeds copy the caller's items into it, so
     * the caller's list can change without affecting what is shown. It may end with a single null
     * entry while the loading row is visible.
     */
    private ArrayList<Feed> feeds = new ArrayList<>();
    private final Context context;
    /**
     * Set to true by the scroll listener when it asks for more posts, and cleared only by
     * setLoaded. While it is true, further scrolling does not fire the callback again.
     */
    private boolean isLoading;
    /**
     * How many rows from the end the last visible row must be before a load is asked for. With 1,
     * the callback fires once the last or the next-to-last row is visible.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * True while the trailing null entry is in the list. showProgress and hideProgress check it,
     * so at most one loading row is added or removed.
     */
    private boolean showProgress = false;
    /**
     * Index of the last item the list held before the most recent updateFeeds call, or 0 if it was
     * empty. Hosts can read it with getLastPos.
     */
    private int lastPos = 0;
    private OnLoadMoreListenerProfile onLoadMoreListener;
    private OnBlockUserFeed onBlockUserFeed;
    private LayoutInflater mInflater;
    /**
     * The user whose profile this list belongs to, set by updateFeeds. Name and avatar clicks
     * compare the poster's id with it, so it must be set before rows can be tapped.
     */
    private User profileUser;
    private User mProfileUser;

    /**
     * The avatar side, 50dp converted to pixels once in the constructor. Picasso resizes every
     * avatar it loads to this size.
     */
    private int avatarSideSize;
    /**
     * Together with photoHeight, this is the 350 by 200dp size in pixels. It is used only when a
     * photo post has no URL and the placeholder is drawn instead.
     */
    private int photoWidth;
    private int photoHeight;

    /**
     * The RecyclerView must already have a LinearLayoutManager set, because the constructor casts
     * its layout manager to that type and the scroll listener uses it on every scroll.
     */
    public ProfileFeedRecyclerViewAdapter(RecyclerView recyclerView, Context context, ArrayList<Feed> myData) {

        this.context = context;

        mInflater = LayoutInflater.from(context);

        // Copies the initial items into the adapter's own list instead of keeping the caller's
        // list.
        feeds.addAll(myData);

        avatarSideSize = Helper.convertDpToPx(context, 50);

        photoWidth = Helper.convertDpToPx(context, 350);
        photoHeight = Helper.convertDpToPx(context, 200);

        // The manager is captured once. If the RecyclerView is later given a different layout
        // manager, the listener keeps reading this one.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both counts are read again on every scroll event, including the null loading
                // entry if it is in the list.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 10 rows and the last visible index at 9, 10 <= 9 + 1 holds and a
                // load starts. At index 8, 10 <= 9 fails and nothing happens. isLoading stops
                // repeat calls until the host calls setLoaded.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    // End has been reached
                    isLoading = true;
                    // The callback is called without a null check, so setOnLoadMoreListener must
                    // be called before the user can scroll to the end.
                    onLoadMoreListener.loadMoreProfile();
                }
            }
        });
    }

    /**
     * Registers the host that fetches the next page. The host is expected to call setLoaded when
     * the page is done, or no further loads will be asked for.
     */
    public void setOnLoadMoreListener(OnLoadMoreListenerProfile mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Stores the callback that the block icon on each row calls. It is called without a null
     * check, so it must be set before rows are tapped.
     */
    public void callingDialogBlock(OnBlockUserFeed mOnBlockDialog) {
        this.onBlockUserFeed = mOnBlockDialog;

    }


    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row added by showProgress, and every other entry is a
        // feed row.
        return feeds.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two view types from getItemViewType reach this method, so one of the two
        // branches always fills the holder.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v1 = mInflater.inflate(R.layout.row_feed, parent, false);
            viewHolder = new MyViewHolder(v1);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v2 = mInflater.inflate(R.layout.item_progress_bar, parent, false);
            viewHolder = new LoadingViewHolder(v2);
        }
        return viewHolder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Feed rows are bound in full on every call. Because holders are reused, each type branch
        // below sets the visibility of every body section it knows about, so that sections from a
        // previously bound post are hidden.
        if (holder instanceof MyViewHolder) {

            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            // The session singleton holds the users, photos, events and badges that posts refer to
            // by id. The bind code looks each of them up there instead of reading them from the
            // Feed object.
            final UserSessionSingleton userSession = UserSessionSingleton.getInstance();

            // The poster's display name comes from the session's user record for the post's
            // userId. That record must exist, or the lookup result is dereferenced directly.
            myViewHolder.userName.setText(UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userFullName);

            myViewHolder.userTime.setText(feeds.get(position).timeStamp);

            // Every listener below reads the feeds list at the position captured when the row was
            // bound, not at the holder's current adapter position.
            myViewHolder.blockFeedUserDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds the block request from the poster's id and name, the signed-in user's
                    // id and the post id, and passes it to the host's dialog callback. The adapter
                    // itself does not block anyone.
                    BlockUserFeedInformation blockModel = new BlockUserFeedInformation(UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userId,
                            UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userFullName,
                            UserSessionSingleton.getInstance().currentUser.userId,
                            feeds.get(position).feedId);
                    onBlockUserFeed.showDialogBlockUserFeed(blockModel);
                }
            });

            // Opens the comment screen for the post, keyed by its type id and item id. The same
            // pair identifies the post in the like and dislike requests.
            myViewHolder.commentFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The context must be an AppCompatActivity, because it is cast to reach the
                    // support fragment manager.
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    Bundle arguments = new Bundle();
                    arguments.putString("type_id_feed", feeds.get(position).typeId);
                    arguments.putInt("item_id", feeds.get(position).itemId);

                    FragmentCommentFeed fragmentComment = new FragmentCommentFeed();
                    fragmentComment.setArguments(arguments);
                    fragmentTransaction.replace(R.id.container, fragmentComment);
                    // Replacing the container and adding the transaction to the back stack lets
                    // Back return to this list. The navigation handlers below follow the same
                    // pattern.
                    fragmentTransaction.addToBackStack(FragmentActivityFeed.class.getName());
                    fragmentTransaction.commit();

                    ((AppCompatActivity) context).setTitle("Comments");
                }
            });

            //check like feed state
            if (feeds.get(position).feedIsLikeBoolean) {
                // The icon is set on every bind, so a reused holder does not keep the like state
                // of the post it showed before.
                myViewHolder.likeFeed.setImageResource(R.mipmap.like_active);
            } else if (!feeds.get(position).feedIsLikeBoolean) {
                myViewHolder.likeFeed.setImageResource(R.mipmap.like_no_active);
            }


            // Toggles the like state at once, before the server answers. The current state is read
            // from this adapter's list, while the new state is written to the entry at the same
            // index in the session's feed list. Server failures only show a toast and do not
            // switch the icon back.
            myViewHolder.likeFeed.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // user like feed
                    if (!feeds.get(position).feedIsLikeBoolean) {

                        myViewHolder.likeFeed.setImageResource(R.mipmap.like_active);
                        UserSessionSingleton.getInstance().getFeeds().get(position).feedIsLikeBoolean = true;

                        // Sends the like request for the post's item id and type id. The response
                        // is handled in requestFeedLike.
                        requestFeedLike(position);
                    } else {
                        // user dislike feed
                        myViewHolder.likeFeed.setImageResource(R.mipmap.like_no_active);
                        UserSessionSingleton.getInstance().getFeeds().get(position).feedIsLikeBoolean = false;

                        // Sends the dislike request, which uses the same type id and item id pair
                        // as the like request.
                        dislikeFeedRequest(position);
                    }
                }
            });

            //click user full name
            myViewHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the poster's profile only when the poster is not the user whose
                    // profile is already shown, so tapping the owner's own name does nothing.
                    if(feeds.get(position).userId!=profileUser.userId) {
                        //open profile user
                        int userId = feeds.get(position).userId;
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        Bundle arguments = new Bundle();
                        arguments.putInt("userId", userId);
                        FragmentProfile fragment = new FragmentProfile();
                        fragment.setArguments(arguments);
                        fragmentTransaction.replace(R.id.container, fragment);
                        fragmentTransaction.addToBackStack(FragmentActivityFeed.class.getName());
                        fragmentTransaction.commit();
                    }
                }
            });

            //click user icon
            myViewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same rule and navigation as a tap on the name, so the avatar and the name
                    // behave alike.
                    if(feeds.get(position).userId!=profileUser.userId) {
                        //open profile user
                        int userId = feeds.get(position).userId;
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        Bundle arguments = new Bundle();
                        arguments.putInt("userId", userId);
                        FragmentProfile fragment = new FragmentProfile();
                        fragment.setArguments(arguments);

                        fragmentTransaction.replace(R.id.container, fragment);
                        fragmentTransaction.addToBackStack(FragmentActivityFeed.class.getName());
                        fragmentTransaction.commit();
                    }
                }
            });

            // When the image URL is empty or equals the fixed URL written here, the user's default
            // icon is loaded instead. Picasso shows the placeholder while it loads and if the load
            // fails.
            if (TextUtils.isEmpty(UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userImageUrl) ||
                    UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userImageUrl.equals("https://app.example/PF.Base/file/pic/user/null")) {

                //set user icon default
                Picasso.with(context).load(UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userIconDefolt)
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder) // optional
                        .error(R.mipmap.icon_user_placeholder)         // optional
                        .into(myViewHolder.userIcon);
            } else {

                String urlImage = UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userImageUrl;

                Picasso.with(context)
                        .load(urlImage)
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder) // optional
                        .error(R.mipmap.icon_user_placeholder)         // optional
                        .into(myViewHolder.userIcon);
            }

            // Made visible first because the event and badge branches hide it, and a reused holder
            // would otherwise keep it hidden for other post types.
            myViewHolder.commentFeed.setVisibility(View.VISIBLE);

            // A plain status post is a user_status whose parent module field holds the text
            // "null". A user_status with the parent module "event" is not caught here and falls
            // through to the shared-event branch below.
            if (feeds.get(position).typeId.equals("user_status") && feeds.get(position).feedParentModulId.equals("null")) {

                myViewHolder.userImage.setVisibility(View.GONE);
                myViewHolder.userStatus.setVisibility(View.VISIBLE);
                myViewHolder.linearBody.setVisibility(View.VISIBLE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.GONE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.GONE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.GONE);
                myViewHolder.userAction.setVisibility(View.GONE);
                myViewHolder.userStatus.setText(feeds.get(position).feedStatus);
            } else if (feeds.get(position).typeId.equals("photo") || feeds.get(position).typeId.equals("user_photo")) {

                // Photo posts look up their image in the session by feedId. The photo itself and
                // the action text are shown, and the event and badge sections are hidden.
                myViewHolder.userImage.setVisibility(View.VISIBLE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.GONE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);
                // Read once at bind time and captured by the click handler below. The like flag
                // and photo id are looked up again when the click happens.
                final String photoUrl = UserSessionSingleton.getInstance().getPhotoFeed(feeds.get(position).feedId).photoURL;

                // Opens the photo full screen, passing its URL, id and current like state from the
                // session's photo record.
                myViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        Bundle arguments = new Bundle();
                        arguments.putBoolean("photoIsLiked", UserSessionSingleton.getInstance().getPhotoFeed(feeds.get(position).feedId).photoIsLikeBoolean);
                        arguments.putString("url_image", photoUrl);
                        arguments.putInt("photoId", UserSessionSingleton.getInstance().getPhotoFeed(feeds.get(position).feedId).photoId);

                        FragmentViewPhotoFullScreen fragmentViewPhoto = new FragmentViewPhotoFullScreen();
                        fragmentViewPhoto.setArguments(arguments);

                        fragmentTransaction.replace(R.id.container, fragmentViewPhoto);
                        // Added with a null back stack name, unlike the profile and comment
                        // transactions, but Back still returns to the list.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                myViewHolder.userStatus.setVisibility(View.GONE);
                myViewHolder.linearBody.setVisibility(View.VISIBLE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.GONE);
                myViewHolder.userAction.setVisibility(View.VISIBLE);
                // Without a URL the placeholder resource is drawn at the fixed 350 by 200dp size.
                // A real photo is loaded without resizing.
                if(TextUtils.isEmpty(photoUrl)){
                    Picasso.with(context)
                            .load(R.mipmap.icon_user_placeholder)
                            .resize(photoWidth, photoHeight)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.userImage);
                }else {
                    Picasso.with(context)
                            .load(photoUrl)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.userImage);
                }

                myViewHolder.userAction.setText(feeds.get(position).feedInfo);

            } else if (feeds.get(position).typeId.equals("friend")) {
                // A friend post shows the second user, whose id is parentUserId, with a name and
                // avatar that both open that user's profile.
                myViewHolder.linearBody.setVisibility(View.GONE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.GONE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.VISIBLE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);

                myViewHolder.userAction.setVisibility(View.VISIBLE);
                myViewHolder.userIconFriend.setVisibility(View.VISIBLE);
                myViewHolder.userNameFriend.setVisibility(View.VISIBLE);

                // Assumes the session has a user record for parentUserId, because the record is
                // dereferenced directly.
                myViewHolder.userNameFriend.setText(UserSessionSingleton.getInstance().getUser(feeds.get(position).parentUserId).userFullName);
                myViewHolder.userAction.setText(feeds.get(position).feedInfo);

                // No check against profileUser here, so the profile opens even if the friend is
                // the profile owner.
                myViewHolder.userIconFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //open profile user friend
                        int userId = feeds.get(position).parentUserId;
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        Bundle arguments = new Bundle();
                        arguments.putInt("userId", userId);
                        FragmentProfile fragment = new FragmentProfile();
                        fragment.setArguments(arguments);

                        fragmentTransaction.replace(R.id.container, fragment);
                        fragmentTransaction.addToBackStack(FragmentActivityFeed.class.getName());
                        fragmentTransaction.commit();
                    }
                });

                myViewHolder.userNameFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //open profile user friend
                        int userId = feeds.get(position).parentUserId;
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        Bundle arguments = new Bundle();
                        arguments.putInt("userId", userId);
                        FragmentProfile fragment = new FragmentProfile();
                        fragment.setArguments(arguments);

                        fragmentTransaction.replace(R.id.container, fragment);
                        fragmentTransaction.addToBackStack(FragmentActivityFeed.class.getName());
                        fragmentTransaction.commit();
                    }
                });

                // Uses the same empty-or-fixed-URL rule as the poster's avatar, applied to the
                // friend's record.
                if (TextUtils.isEmpty(UserSessionSingleton.getInstance().getUser(feeds.get(position).parentUserId).userImageUrl) ||
                        UserSessionSingleton.getInstance().getUser(feeds.get(position).parentUserId).userImageUrl.equals("https://app.example/PF.Base/file/pic/user/null")) {
                    Picasso.with(context).load(UserSessionSingleton.getInstance().getUser(feeds.get(position).parentUserId).userIconDefolt)
                            .resize(avatarSideSize, avatarSideSize) // optional
                            .placeholder(R.mipmap.icon_user_placeholder) // optional
                            .error(R.mipmap.icon_user_placeholder)         // optional
                            .into(myViewHolder.userIconFriend);
                } else {
                    Picasso.with(context).load(UserSessionSingleton.getInstance().getUser(feeds.get(position).parentUserId).userImageUrl)
                            .resize(avatarSideSize, avatarSideSize) // optional
                            .placeholder(R.mipmap.icon_user_placeholder) // optional
                            .error(R.mipmap.icon_user_placeholder)         // optional
                            .into(myViewHolder.userIconFriend);
                }
            }
            // add feed event
            else if (feeds.get(position).typeId.equals("event") || feeds.get(position).typeId.equals("advancedevent")) {

                // An event post finds its event by the post's itemId. The event's userId picks the
                // creator whose name is shown.
                Event event = userSession.getFeedEvent(feeds.get(position).itemId);

                myViewHolder.linearBody.setVisibility(View.GONE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.GONE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.VISIBLE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);

                myViewHolder.userAction.setVisibility(View.VISIBLE);

                myViewHolder.userAction.setText(feeds.get(position).feedInfo);
                // Comments are hidden for event posts, which is why the comment icon is made
                // visible again before the branches on every bind.
                myViewHolder.commentFeed.setVisibility(View.GONE);

                // Each text field repeats the getFeedEvent lookup with the same itemId. The values
                // are the ones held in the local event.
                myViewHolder.eventTitle.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventTitle);
                myViewHolder.eventUserFullName.setText(UserSessionSingleton.getInstance().getUser(event.userId).userFullName);
                myViewHolder.eventLocation.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventLocation);

                myViewHolder.eventNameMounth.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventNameMounth);
                myViewHolder.eventNumberMounth.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventDataMounth);

                myViewHolder.eventTime.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventValueTime);
                myViewHolder.eventAMPM.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventTimeAMPM);
                // Tapping the event card opens the event screen, passing the post's itemId as the
                // eventId.
                myViewHolder.bodyTypeCreateEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int eventId = feeds.get(position).itemId;

                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        Bundle arguments = new Bundle();
                        arguments.putInt("eventId", eventId);
                        FragmentProfileEvent fragmentEventProfile = new FragmentProfileEvent();
                        fragmentEventProfile.setArguments(arguments);
                        fragmentTransaction.replace(R.id.container, fragmentEventProfile);
                        fragmentTransaction.addToBackStack(FragmentActivityFeed.class.getName());
                        fragmentTransaction.commit();
                    }
                });

                // An empty image field or the literal text "null" means there is no event image,
                // and the event placeholder resource is loaded instead.
                if (TextUtils.isEmpty(userSession.getFeedEvent(feeds.get(position).itemId).eventImage) ||
                        userSession.getFeedEvent(feeds.get(position).itemId).eventImage.equals("null")) {

                    //set event image default
                    Picasso.with(context).load(R.mipmap.event_placeholder)
                            .placeholder(R.mipmap.icon_user_placeholder) // optional
                            .error(R.mipmap.icon_user_placeholder)         // optional
                            .into(myViewHolder.eventImageView);
                } else {

                    Picasso.with(context).load(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventImage)
                            .placeholder(R.mipmap.icon_user_placeholder) // optional
                            .error(R.mipmap.icon_user_placeholder)         // optional
                            .into(myViewHolder.eventImageView);
                }


            } else if (feeds.get(position).feedParentModulId.equals("event")) {

                // This branch is reached by any post whose type did not match above but whose
                // parent module is "event". The shared event is looked up by parentFeedId, not by
                // itemId.
                Event event = userSession.getFeedEvent(feeds.get(position).parentFeedId);

                myViewHolder.linearBody.setVisibility(View.GONE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.GONE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.VISIBLE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);
                myViewHolder.userAction.setVisibility(View.VISIBLE);
                // The action text is fixed here rather than taken from feedInfo.
                myViewHolder.userAction.setText("shared...");

                // The event title is parsed as HTML, so markup in the title is rendered instead of
                // shown as raw tags.
                myViewHolder.shareEventTitle.setText(Html.fromHtml(userSession.getFeedEvent(feeds.get(position).parentFeedId).eventTitle));

                // Both name fields show the event creator taken from the event record, not the
                // user who shared the post.
                myViewHolder.shareEventUserFullName.setText(userSession.getUser(event.userId).userFullName);
                myViewHolder.shareEventUserFullNameFirst.setText(userSession.getUser(event.userId).userFullName);
                myViewHolder.shareEventLocation.setText(userSession.getFeedEvent(feeds.get(position).parentFeedId).eventLocation);

                myViewHolder.shareEventNameMounth.setText(userSession.getFeedEvent(feeds.get(position).parentFeedId).eventNameMounth);
                myViewHolder.shareEventNumberMounth.setText(userSession.getFeedEvent(feeds.get(position).parentFeedId).eventDataMounth);
                myViewHolder.shareEventTime.setText(userSession.getFeedEvent(feeds.get(position).parentFeedId).eventValueTime);
                myViewHolder.shareEventAMPM.setText(userSession.getFeedEvent(feeds.get(position).parentFeedId).eventTimeAMPM);

                // Same rule as the event branch: empty or "null" falls back to the event
                // placeholder.
                if (TextUtils.isEmpty(userSession.getFeedEvent(feeds.get(position).parentFeedId).eventImage) ||
                        userSession.getFeedEvent(feeds.get(position).parentFeedId).eventImage.equals("null")) {

                    //set event image default
                    Picasso.with(context).load(R.mipmap.event_placeholder)
                            .placeholder(R.mipmap.icon_user_placeholder) // optional
                            .error(R.mipmap.icon_user_placeholder)         // optional
                            .into(myViewHolder.shareEventImageView);
                } else {

                    Picasso.with(context).load(userSession.getFeedEvent(feeds.get(position).parentFeedId).eventImage)
                            .placeholder(R.mipmap.icon_user_placeholder) // optional
                            .error(R.mipmap.icon_user_placeholder)         // optional
                            .into(myViewHolder.shareEventImageView);
                }


            } else if (feeds.get(position).typeId.equals("phpfoxer_advanced_badges")) {

                // A badge post shows a name, a description and badge content that is fetched from
                // the session by feedId. Comments are hidden for it.
                myViewHolder.linearBody.setVisibility(View.GONE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.GONE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.GONE);
                myViewHolder.userAction.setVisibility(View.VISIBLE);
                myViewHolder.commentFeed.setVisibility(View.GONE);

                myViewHolder.userAction.setText(feeds.get(position).feedInfo);
                myViewHolder.bodyBadge.setVisibility(View.VISIBLE);
                myViewHolder.bodyWebView.setVisibility(View.VISIBLE);

                myViewHolder.badgeName.setText(userSession.getBadgeFeed(feeds.get(position).feedId).badgeName);
                myViewHolder.badgeDescription.setText(userSession.getBadgeFeed(feeds.get(position).feedId).badgeDescription);
                String urlBadge = userSession.getBadgeFeed(feeds.get(position).feedId).badgeImage;
                // The content is loaded into the WebView as HTML text in both cases. Content
                // longer than 1000 characters keeps the WebView's current layout.
                if (urlBadge.length() > 1000) {
                    myViewHolder.badgeImage.loadDataWithBaseURL(null, urlBadge, "text/html", "UTF-8", null);
                } else {
                    // For shorter content, the height is set equal to the width and the same value
                    // is used as the initial scale, changing the holder's layout params in place.
                    // A reused holder keeps this size for later badge rows.
                    ViewGroup.LayoutParams params = myViewHolder.badgeImage.getLayoutParams();
                    params.height = params.width;
                    myViewHolder.badgeImage.setInitialScale(params.height);
                    myViewHolder.badgeImage.loadDataWithBaseURL(null, urlBadge, "text/html", "UTF-8", null);
                }


            } else {
                // Any other type shows only the header and the action text, and hides every body
                // section.
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.GONE);
                myViewHolder.linearBody.setVisibility(View.GONE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.GONE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);

                myViewHolder.userAction.setVisibility(View.VISIBLE);
                myViewHolder.userAction.setText(feeds.get(position).feedInfo);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row has no data, so binding only sets its progress bar to spin without a
            // value.
            loadingViewHolder.progressBar.setIndeterminate(true);

        }
    }


    @Override
    public int getItemCount() {
        // Counts the null loading entry too, so the progress row takes a position at the end.
        return feeds == null ? 0 : feeds.size();
    }


    /**
     * Must be called by the host after each load, whether or not it returned posts, or the scroll
     * listener never asks for another page.
     */
    public void setLoaded() {
        isLoading = false;
    }


    /**
     * Returns the index recorded by the last updateFeeds call, not the current size.
     */
    public int getLastPos() {
        return lastPos;
    }

    /**
     * Replaces the whole list rather than appending to it, so the host passes every post loaded so
     * far. Example: with 20 old items, lastPos becomes 19 and the new list is then shown in full.
     */
    public void updateFeeds(List<Feed> newFeeds, User profileUser) {
        // An empty list gives 0 rather than -1, so lastPos is never negative.
        if (feeds.size() == 0)
            lastPos = 0;
        else
            lastPos = feeds.size() - 1;

        // Stored on every update, so name and avatar clicks always compare against the latest
        // profile owner.
        this.profileUser = profileUser;

        showProgress = false;
        // Clearing also drops the null loading entry, which is why showProgress is reset above
        // without calling hideProgress.
        feeds.clear();
        feeds.addAll(newFeeds);
        notifyDataSetChanged();
    }

    /**
     * Appends the null sentinel that getItemViewType maps to the loading row. The flag keeps a
     * second sentinel from being added.
     */
    public void showProgress() {
        if (!showProgress) {
            showProgress = true;
            feeds.add(null);
            // Both a full refresh and an insert notice are sent for the new last index.
            notifyDataSetChanged();
            notifyItemInserted(feeds.size() - 1);
        }
    }

    /**
     * Assumes the sentinel is the last entry, which holds as long as updateFeeds, which clears the
     * flag, is the only other place that changes the list. Example: with the sentinel at index 10,
     * removal leaves size 10, and 10 is the removed position that is reported.
     */
    public void hideProgress() {
        if (showProgress) {
            showProgress = false;
            feeds.remove(feeds.size() - 1);
            notifyItemRemoved(feeds.size());
        }
    }

    public void hideProgressDataNull() {
            // An empty page ends the paging: the loading row, if shown, is removed.
            hideProgress();
    }

    /**
     * Sends a like for one post. The only response it acts on is a failure, whose first message is
     * shown as a toast.
     */
    private void requestFeedLike(final int position) {

        SharedPreferences sharedPref = context.getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE);

        // The stored session token, or the fixed default text if none is saved, is sent with the
        // request.
        String token = sharedPref.getString("user_token", "default_token_value");
        Response.Listener<String> onLikeFeedRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                {
                    JSONObject getLikeFeedResponse;

                    try {
                        getLikeFeedResponse = new JSONObject(response);
                        // A response whose status is not "failed" is ignored, so a success changes
                        // nothing beyond the icon that was already switched.
                        if ("failed".equals(getLikeFeedResponse.optString("status"))) {
                            JSONArray jsonArray = getLikeFeedResponse.optJSONArray("messages");

                            // status get first message
                            String status = jsonArray.getString(0);
                            // Shows only the first message of the messages array.
                            Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Bad JSON, or a missing or empty messages array on failure, ends here and
                        // only prints the stack trace, with no message to the user.
                        e.printStackTrace();
                    }

                }
            }
        };

        // create like request like
        LikeFeedRequest likeFeedRowRequest = new LikeFeedRequest(onLikeFeedRequest, token, feeds.get(position).itemId, feeds.get(position).typeId);

        // The request is queued on the shared singleton created with the application context, so
        // it does not hold on to the activity.
        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(likeFeedRowRequest);

    }


    /**
     * Sends a dislike for one post. It differs from requestFeedLike by building the endpoint path
     * with the post's type id and item id as query values.
     */
    private void dislikeFeedRequest(final int position) {

        SharedPreferences sharedPref = context.getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE);

        String token = sharedPref.getString("user_token", "default_token_value");
        String LikeUrl = "restful_api/like";
        // Example: type id "photo" and item id 42 give the path restful_api/like with the query
        // ?type_id=photo&item_id=42 after the fixed host.
        String DislikeUrl = "https://feedsite.example/index.php/" + LikeUrl + "?type_id=" + feeds.get(position).typeId + "&item_id=" + feeds.get(position).itemId;

        Response.Listener<String> onDislikeFeedRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                {
                    JSONObject getDislikeFeedResponse;

                    try {
                        getDislikeFeedResponse = new JSONObject(response);

                        // As with likes, only a "failed" status is handled. It is logged under the
                        // responseDislike tag and its first message is shown as a toast.
                        if ("failed".equals(getDislikeFeedResponse.optString("status"))) {
                            JSONArray jsonArray = getDislikeFeedResponse.optJSONArray("messages");

                            // status get first message
                            String status = jsonArray.getString(0);
                            Log.d("responseDislike", status);
                            Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        // create dislike feed request
        DislikeFeedRequest dislikeFeedRowRequest = new DislikeFeedRequest(onDislikeFeedRequest, token, DislikeUrl, feeds.get(position).itemId, feeds.get(position).typeId);

        // Queued on the same application-wide request queue as likes.
        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(dislikeFeedRowRequest);
    }


    /**
     * Holds the progress bar of the single loading row at the end of the list.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_view);
        }
    }

    /**
     * One holder type serves every post type. It holds all body sections, and onBindViewHolder
     * shows the section for the current type and hides the rest.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The fields are grouped by section: status and photo body, friend body, created-event
         * card, shared-event card and badge body. Each group's container is what the bind branches
         * show or hide.
         */
        private LinearLayout linearBody;
        private RelativeLayout linearBodyAddFriend;
        private RelativeLayout bodyTypeCreateEvent;
        private TextView userStatus;
        private TextView userAction;
        public ImageView userImage;

        private TextView userName;
        public ImageView userIcon;

        private ImageView userIconFriend;
        private TextView userNameFriend;
        private TextView userTime;
        private ImageView likeFeed;
        private ImageView commentFeed;
        private ImageView shareFeed;
        private ImageView blockFeedUserDialog;

        private TextView eventNumberMounth;
        private TextView eventNameMounth;
        private TextView eventTime;
        private TextView eventAMPM;
        private TextView eventTitle;
        private TextView eventUserFullName;
        private TextView eventLocation;
        private ImageView eventImageView;

        private LinearLayout bodyTypeShareEvent;
        private TextView shareEventNumberMounth;
        private TextView shareEventNameMounth;
        private TextView shareEventTime;
        private TextView shareEventAMPM;
        private TextView shareEventTitle;
        private TextView shareEventUserFullNameFirst;
        private TextView shareEventUserFullName;
        private TextView shareEventLocation;
        private ImageView shareEventImageView;

        private LinearLayout bodyWebView;
        private RelativeLayout bodyBadge;
        private TextView badgeName;
        private TextView badgeDescription;
        public WebView badgeImage;

        /**
         * Every view is looked up once when the holder is made, so binding only sets text, images,
         * visibility and listeners.
         */
        private MyViewHolder(View itemView) {
            super(itemView);
            linearBody = (LinearLayout) itemView.findViewById(R.id.body_ll);
            linearBodyAddFriend = (RelativeLayout) itemView.findViewById(R.id.body_addfriend);
            bodyTypeCreateEvent = (RelativeLayout) itemView.findViewById(R.id.feed_create_event);
            userStatus = (TextView) itemView.findViewById(R.id.user_status_feed);
            userAction = (TextView) itemView.findViewById(R.id.user_action_feed);
            userImage = (ImageView) itemView.findViewById(R.id.image_user_photo);

            userName = (TextView) itemView.findViewById(R.id.user_name_feed);
            userIcon = (ImageView) itemView.findViewById(R.id.icon_user_avarar);

            userIconFriend = (ImageView) itemView.findViewById(R.id.user_icon_addfriend);
            userNameFriend = (TextView) itemView.findViewById(R.id.user_fullname_addfriend);
            userTime = (TextView) itemView.findViewById(R.id.user_time_feed);

            likeFeed = (ImageView) itemView.findViewById(R.id.like_feed);
            commentFeed = (ImageView) itemView.findViewById(R.id.comment_feed);
            shareFeed = (ImageView) itemView.findViewById(R.id.share);
            blockFeedUserDialog = (ImageView) itemView.findViewById(R.id.feed_block);

            eventNumberMounth = (TextView) itemView.findViewById(R.id.feed_event_number_mounth);
            eventNameMounth = (TextView) itemView.findViewById(R.id.feed_event_name_mounth);
            eventTime = (TextView) itemView.findViewById(R.id.feed_event_time);
            eventAMPM = (TextView) itemView.findViewById(R.id.feed_event_am_pm);
            eventTitle = (TextView) itemView.findViewById(R.id.feed_event_title);
            eventUserFullName = (TextView) itemView.findViewById(R.id.feed_event_user_fullname);
            eventLocation = (TextView) itemView.findViewById(R.id.feed_event_location);
            eventImageView = (ImageView) itemView.findViewById(R.id.feed_event_image_view);

            bodyTypeShareEvent = (LinearLayout) itemView.findViewById(R.id.body_feed_share_event);
            shareEventNumberMounth = (TextView) itemView.findViewById(R.id.feed_shareve_number_mounth);
            shareEventNameMounth = (TextView) itemView.findViewById(R.id.feed_shareve_name_mounth);
            shareEventTime = (TextView) itemView.findViewById(R.id.feed_shareve_time);
            shareEventAMPM = (TextView) itemView.findViewById(R.id.feed_shareve_am_pm);
            shareEventTitle = (TextView) itemView.findViewById(R.id.feed_shareve_title);
            shareEventUserFullNameFirst = (TextView) itemView.findViewById(R.id.feed_shareve_fullname_create);
            shareEventUserFullName = (TextView) itemView.findViewById(R.id.feed_shareve_user_fullname);
            shareEventLocation = (TextView) itemView.findViewById(R.id.feed_shareve_location);
            shareEventImageView = (ImageView) itemView.findViewById(R.id.feed_shareve_image_view);

            bodyWebView = (LinearLayout) itemView.findViewById(R.id.header_badge);
            bodyBadge = (RelativeLayout) itemView.findViewById(R.id.feed_body_badge);
            badgeName = (TextView) itemView.findViewById(R.id.feed_badge_name);
            badgeDescription = (TextView) itemView.findViewById(R.id.feed_badge_description);
            badgeImage = (WebView) itemView.findViewById(R.id.feed_badge_imageview);


        } // end constructor
    } // end MyViewHolder


}
