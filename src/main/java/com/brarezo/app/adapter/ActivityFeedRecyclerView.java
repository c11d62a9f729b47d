/*
 * Shows a paginated activity feed in a RecyclerView, where a null entry in the list stands for a
 * trailing loading row. A scroll listener calls the load-more callback when the user nears the end
 * of the list. Each feed row is bound by picking one body section from the entry's type and parent
 * module. User, photo, event and badge details are looked up in the session singleton by id. Taps
 * open profile, comment, event or full-screen photo fragments in the activity's container. A like
 * tap flips the icon at once and queues a like or dislike request through the request singleton.
 * The owner must set the load-more and block listeners before scrolling or tapping, call setLoaded
 * once a page arrives, and pass the whole list to updateFeeds.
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
import com.brarezo.app.request.DislikeFeedRequest;
import com.brarezo.app.request.LikeFeedRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFeedRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns one of these two codes, and onCreateViewHolder uses the code to
     * choose which layout to inflate.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Both are overwritten on every scroll event and are read only by the threshold check in the
     * scroll listener.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true when loadMore fires and cleared only by setLoaded, so at most one load request
     * is in flight until the owner reports the page has arrived.
     */
    private boolean isLoading;
    /**
     * With a threshold of 1, loading starts once the last visible index is within one row of the
     * end. For example, 20 items with index 19 visible gives 20 <= 20.
     */
    private int visibleThreshold = 1;
    /**
     * The adapter's own list, filled by addAll in the constructor and replaced wholesale in
     * updateFeeds. Null entries mark the loading row.
     */
    private ArrayList<Feed> feeds = new ArrayList<Feed>();
    private final Context context;
    private LayoutInflater mInflater;
    /**
     * True while a trailing null loading row is in the list. This lets showProgress and
     * hideProgress add or remove at most one such row.
     */
    private boolean showProgress = false;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set through callingDialogBlock and called when the block icon of any row is tapped, so it
     * must be set before rows can be tapped.
     */
    private OnBlockUserFeed onBlockUserFeed;

    /**
     * Pixel sizes are computed once in the constructor. They are used to resize avatars and the
     * placeholder photo.
     */
    private int photoWidth, photoHeight, avatarSideSize;
    /**
     * Holds the index of the last entry in the list as it stood before the most recent updateFeeds
     * call.
     */
    private int lastPos = 0;
    private static final Logger log = Logger.getLogger(ActivityFeedRecyclerView.class.getName());


    /**
     * Copies the initial entries, converts the image sizes from dp to pixels, and attaches the
     * load-more scroll listener to the given RecyclerView.
     */
    public ActivityFeedRecyclerView(RecyclerView recyclerView, Context context, ArrayList<Feed> myData) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        feeds.addAll(myData);

        // Avatars use a 50dp square. Feed photo placeholders use 350dp by 200dp, converted for the
        // device density.
        avatarSideSize = Helper.convertDpToPx(context, 50);
        photoWidth = Helper.convertDpToPx(context, 350);
        photoHeight = Helper.convertDpToPx(context, 200);

        // The cast requires the RecyclerView to already have a LinearLayoutManager before this
        // adapter is constructed.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Item count comes from the layout manager, so it includes any null
                        // loading row already appended.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();

                        // Fires only when no load is pending and the end is near. For example, 10
                        // items with index 8 visible gives 10 <= 9, which is false, so nothing
                        // happens. With index 9 visible, 10 <= 10 is true, so a load starts.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            log.info("InSecondIf");

                            // The flag is raised before the callback so that scroll events
                            // arriving during loadMore cannot start a second load.
                            isLoading = true;
                            onLoadMoreListener.loadMore();
                        }
                    }
                });
    }

    /**
     * The listener is called from the scroll listener on every load trigger, so it must be set
     * before the user can scroll.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public void callingDialogBlock( OnBlockUserFeed mOnBlockDialog){
        this.onBlockUserFeed = mOnBlockDialog;
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry means the loading row; every non-null Feed is drawn as a normal feed row.
        return feeds.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View view;

        // Feed rows inflate row_feed into a MyViewHolder. Loading rows inflate the progress bar
        // layout into a LoadingViewHolder.
        if(viewType == VIEW_TYPE_ITEM) {
            view = mInflater.inflate(R.layout.row_feed, parent, false);
            vh = new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING){
            view = mInflater.inflate(R.layout.item_progress_bar, parent, false);
            LoadingViewHolder loadViewHolder = new LoadingViewHolder(view);
            vh = loadViewHolder;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Feed rows get full binding. Loading rows only switch their progress bar to indeterminate
        // mode.
        if(holder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder =(MyViewHolder) holder;
            final UserSessionSingleton userSession =  UserSessionSingleton.getInstance();
            // The author's display name is looked up in the session by the entry's userId, not
            // stored on the Feed itself.
            myViewHolder.userName.setText(UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userFullName);
            myViewHolder.userTime.setText(feeds.get(position).timeStamp);

            myViewHolder.blockFeedUserDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The block model is built at tap time from the session. It holds the author's
                    // id and name, the current user's id, and the feed id of the row's bound
                    // position.
                    BlockUserFeedInformation blockModel = new BlockUserFeedInformation(
                            UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userId,
                            UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userFullName,
                            UserSessionSingleton.getInstance().currentUser.userId,
                            feeds.get(position).feedId
                    );
                    onBlockUserFeed.showDialogBlockUserFeed(blockModel);

                }
            });



            myViewHolder.commentFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context passed to the constructor must be an AppCompatActivity. Every
                    // fragment transaction in this adapter depends on that cast.
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    Bundle arguments = new Bundle();
                    // The comment fragment finds the thread from the entry's type string and item
                    // id.
                    arguments.putString("type_id_feed", feeds.get(position).typeId);
                    arguments.putInt("item_id", feeds.get(position).itemId);
                    FragmentCommentFeed fragmentComment = new FragmentCommentFeed();
                    fragmentComment.setArguments(arguments);
                    fragmentTransaction.replace(R.id.container, fragmentComment);
                    fragmentTransaction.addToBackStack(FragmentActivityFeed.class.getName());
                    fragmentTransaction.commit();
                    ((AppCompatActivity) context).setTitle("Comments");
                }
            });

            // Rows are recycled, so the icon is set on every bind to match the entry's like flag
            // instead of relying on the holder's previous state.
            if (feeds.get(position).feedIsLikeBoolean) {
                myViewHolder.likeFeed.setImageResource(R.mipmap.like_active);

            } else if(!feeds.get(position).feedIsLikeBoolean) {
                myViewHolder.likeFeed.setImageResource(R.mipmap.like_no_active);
            }


            myViewHolder.likeFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen from the adapter entry's flag. The icon changes before
                    // the request is sent, so the UI does not wait for the server.
                    if (!feeds.get(position).feedIsLikeBoolean) {
                        myViewHolder.likeFeed.setImageResource(R.mipmap.like_active);
                        // The new like state is written to the session's feed list at the same
                        // position, then the like request is queued.
                        UserSessionSingleton.getInstance().getFeeds().get(position).feedIsLikeBoolean = true;
                        requestFeedLike(position);
                    } else {
                        myViewHolder.likeFeed.setImageResource(R.mipmap.like_no_active);
                        // Mirrors the like branch: it clears the session entry's flag at this
                        // position and queues the dislike request.
                        UserSessionSingleton.getInstance().getFeeds().get(position).feedIsLikeBoolean = false;
                        dislikeFeedRequest(position);
                    }
                }
            });

            myViewHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The author's profile opens by replacing the container, and the back stack
                    // entry is named after the feed fragment class.
                    int userId = feeds.get(position).userId;
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

                    Bundle arguments = new Bundle();
                    arguments.putInt("userId", userId);
                    FragmentProfile fragmentProfile = new FragmentProfile();
                    fragmentProfile.setArguments(arguments);
                    fragmentTransaction.replace(R.id.container, fragmentProfile);
                    fragmentTransaction.addToBackStack(FragmentActivityFeed.class.getName());
                    fragmentTransaction.commit();
                }
            });

            myViewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the name tap, but the back stack entry here has no name.
                    int userId = feeds.get(position).userId;
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

                    Bundle arguments = new Bundle();
                    arguments.putInt("userId", userId);
                    FragmentProfile fragmentProfile = new FragmentProfile();
                    fragmentProfile.setArguments(arguments);
                    fragmentTransaction.replace(R.id.container, fragmentProfile);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

            // Avatar URL for the row's author, used by the else branch below.
            String urlImage = UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userImageUrl;
            log.info("sssssssstring url image: " + urlImage);

            // Users without an uploaded picture get the default icon
            if (UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userImageUrl
                    .equals("https://app.example/PF.Base/file/pic/user/null")) {
                // For the matching URL, the session user's default icon is loaded instead, at
                // avatar size, with the placeholder shown while loading and on error.
                Picasso.with(context).load(UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userIconDefolt)
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.userIcon);
            } else {
                // Any other URL is loaded directly and resized to the avatar square.
                Picasso.with(context).load(urlImage).resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.userIcon);
            }

            // Comments are shown by default on every bind because the event and badge branches
            // hide the icon and holders are recycled.
            myViewHolder.commentFeed.setVisibility(View.VISIBLE);
            // Branches are tested in order, and the first match wins. A "photo" entry whose parent
            // module is "event" renders as a photo. A "user_status" entry with parent module
            // "event" skips the first branch and reaches the shared-event branch.
            if (feeds.get(position).typeId
                    .equals("user_status")
                    && feeds.get(position).feedParentModulId.equals("null")) {
                // Plain status rows show only the text body. Recycled holders keep the previous
                // row's visibility, so each branch sets the sections it shows and hides.
                myViewHolder.userImage.setVisibility(View.GONE);
                myViewHolder.userStatus.setVisibility(View.VISIBLE);
                myViewHolder.linearBody.setVisibility(View.VISIBLE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.GONE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.GONE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.GONE);
                myViewHolder.userAction.setVisibility(View.GONE);
                myViewHolder.userStatus.setText(feeds.get(position).feedStatus);
            } else if (feeds.get(position).typeId
                    .equals("photo")
                    || feeds.get(position).typeId
                    .equals("user_photo")) {
                myViewHolder.userImage.setVisibility(View.VISIBLE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.GONE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);
                // The photo is looked up by feed id once at bind time. The tap handler reuses this
                // URL but reads the like flag and photo id from the session again.
                final String photoUrl = UserSessionSingleton.getInstance().getPhotoFeed(feeds.get(position).feedId).photoURL;

                myViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

                        Bundle arguments = new Bundle();
                        // The full-screen viewer receives the photo's like state, URL and id.
                        arguments.putBoolean("photoIsLiked", UserSessionSingleton.getInstance().getPhotoFeed(feeds.get(position).feedId).photoIsLikeBoolean);
                        arguments.putString("url_image", photoUrl);
                        arguments.putInt("photoId", UserSessionSingleton.getInstance().getPhotoFeed(feeds.get(position).feedId).photoId);

                        FragmentViewPhotoFullScreen fragmentViewPhoto = new FragmentViewPhotoFullScreen();
                        fragmentViewPhoto.setArguments(arguments);
                        // The viewer is added rather than replaced, so the feed fragment stays in
                        // the container underneath it.
                        fragmentTransaction.add(R.id.container, fragmentViewPhoto);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });
                myViewHolder.userStatus.setVisibility(View.GONE);
                myViewHolder.linearBody.setVisibility(View.VISIBLE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.GONE);
                myViewHolder.userAction.setVisibility(View.VISIBLE);

                // An empty photo URL shows the placeholder resized to the photo box. A real URL is
                // loaded at its own size.
                if (TextUtils.isEmpty(photoUrl)) {

                    Picasso.with(context).load(R.mipmap.icon_user_placeholder).resize(photoWidth, photoHeight)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.userImage);
                } else {
                    Picasso.with(context).load(photoUrl)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.userImage);
                }

                myViewHolder.userAction.setText(feeds.get(position).feedInfo);
            } else if (feeds.get(position).typeId
                    .equals("friend")) {
                // Friend rows show the second user's avatar and name, taken from parentUserId
                // rather than userId.
                myViewHolder.linearBody.setVisibility(View.GONE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.GONE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.VISIBLE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);
                myViewHolder.userAction.setVisibility(View.VISIBLE);
                myViewHolder.userIconFriend.setVisibility(View.VISIBLE);
                myViewHolder.userNameFriend.setVisibility(View.VISIBLE);
                myViewHolder.userNameFriend.setText(UserSessionSingleton.getInstance().getUser(feeds.get(position).parentUserId).userFullName);
                myViewHolder.userAction.setText(feeds.get(position).feedInfo);

                // Tapping the friend's avatar or name opens that friend's profile, found through
                // parentUserId.
                myViewHolder.userIconFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int userId = feeds.get(position).parentUserId;
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

                        Bundle arguments = new Bundle();
                        arguments.putInt("userId", userId);
                        FragmentProfile fragmentProfile = new FragmentProfile();
                        fragmentProfile.setArguments(arguments);
                        fragmentTransaction.replace(R.id.container, fragmentProfile);
                        fragmentTransaction.addToBackStack(FragmentActivityFeed.class.getName());
                        fragmentTransaction.commit();

                    }
                });

                myViewHolder.userNameFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int userId = feeds.get(position).parentUserId;
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

                        Bundle arguments = new Bundle();
                        arguments.putInt("userId", userId);
                        FragmentProfile fragmentProfile = new FragmentProfile();
                        fragmentProfile.setArguments(arguments);
                        fragmentTransaction.replace(R.id.container, fragmentProfile);
                        fragmentTransaction.addToBackStack(FragmentActivityFeed.class.getName());
                        fragmentTransaction.commit();

                    }
                });

                // The friend avatar uses the same default-icon rule as the author avatar, applied
                // to parentUserId.
                if (UserSessionSingleton.getInstance().getUser(feeds.get(position).parentUserId).userImageUrl
                        .equals("https://app.example/PF.Base/file/pic/user/null")) {

                    Picasso.with(context).load(UserSessionSingleton.getInstance().getUser(feeds.get(position).parentUserId).userIconDefolt)
                            .resize(avatarSideSize, avatarSideSize)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.userIconFriend);
                } else {
                    Picasso.with(context).load(UserSessionSingleton.getInstance().getUser(feeds.get(position).parentUserId).userImageUrl)
                            .resize(avatarSideSize, avatarSideSize)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.userIconFriend);
                }
            } else if (feeds.get(position).typeId
                    .equals("event")
                    || feeds.get(position).typeId
                    .equals("advancedevent")) {
                // Created events are looked up by itemId. The event's own userId gives the creator
                // name shown in the card.
                Event event = userSession.getFeedEvent(feeds.get(position).itemId);
                myViewHolder.linearBody.setVisibility(View.GONE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.GONE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.VISIBLE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);
                myViewHolder.userAction.setVisibility(View.VISIBLE);
                myViewHolder.userAction.setText(feeds.get(position).feedInfo);
                // Event cards hide the comment icon. The reset at the top of the bind restores it
                // for the next row bound to this holder.
                myViewHolder.commentFeed.setVisibility(View.GONE);
                myViewHolder.eventTitle.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventTitle);
                myViewHolder.eventUserFullName.setText(UserSessionSingleton.getInstance().getUser(event.userId).userFullName);
                myViewHolder.eventLocation.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventLocation);
                myViewHolder.eventNameMounth.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventNameMounth);
                myViewHolder.eventNumberMounth.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventDataMounth);
                myViewHolder.eventTime.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventValueTime);
                myViewHolder.eventAMPM.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventTimeAMPM);
                // Tapping the event card opens the event profile for the entry's itemId.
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

                // The image counts as missing when it is empty or the literal text "null", and the
                // event placeholder is then loaded.
                if (!TextUtils.isEmpty(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventImage)
                        && !UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventImage.equals("null")) {
                    Picasso.with(context).load(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).itemId).eventImage)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.eventImageView);
                } else {
                    Picasso.with(context).load(R.mipmap.event_placeholder)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.eventImageView);
                }
            } else if (feeds.get(position).feedParentModulId
                    .equals("event")) {
                // A shared event is found through parentFeedId, not itemId. Both creator-name
                // fields show that event owner's full name.
                Event event = userSession.getFeedEvent(feeds.get(position).parentFeedId);
                myViewHolder.linearBody.setVisibility(View.GONE);
                myViewHolder.linearBodyAddFriend.setVisibility(View.GONE);
                myViewHolder.bodyTypeCreateEvent.setVisibility(View.GONE);
                myViewHolder.bodyTypeShareEvent.setVisibility(View.VISIBLE);
                myViewHolder.bodyBadge.setVisibility(View.GONE);
                myViewHolder.userAction.setVisibility(View.VISIBLE);
                // Shared-event rows show a fixed action label instead of the entry's feedInfo.
                myViewHolder.userAction.setText("shared...");
                // The title may contain HTML markup, so it is parsed with Html.fromHtml before
                // display.
                myViewHolder.shareEventTitle.setText(Html.fromHtml(userSession.getFeedEvent(feeds.get(position).parentFeedId).eventTitle));
                myViewHolder.shareEventUserFullName.setText(userSession.getUser(event.userId).userFullName);
                myViewHolder.shareEventUserFullNameFirst.setText(userSession.getUser(event.userId).userFullName);
                myViewHolder.shareEventLocation.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).parentFeedId).eventLocation);
                myViewHolder.shareEventNameMounth.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).parentFeedId).eventNameMounth);
                myViewHolder.shareEventNumberMounth.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).parentFeedId).eventDataMounth);
                myViewHolder.shareEventTime.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).parentFeedId).eventValueTime);
                myViewHolder.shareEventAMPM.setText(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).parentFeedId).eventTimeAMPM);
                if (!TextUtils.isEmpty(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).parentFeedId).eventImage)
                        && !UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).parentFeedId).eventImage.equals("null")){
                    Picasso.with(context).load(UserSessionSingleton.getInstance().getFeedEvent(feeds.get(position).parentFeedId).eventImage)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.shareEventImageView);
                } else {
                    Picasso.with(context).load(R.mipmap.event_placeholder)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.shareEventImageView);
                }


            } else if (feeds.get(position).typeId
                    .equals("phpfoxer_advanced_badges")) {
                // Badge rows hide comments and show the badge section with its name, description
                // and WebView content, all found by feed id.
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
                // The badge value is HTML markup loaded into the WebView. A value over 1000
                // characters is loaded as is.
                if (urlBadge.length() > 1000) {
                    myViewHolder.badgeImage.loadDataWithBaseURL(null,urlBadge,"text/html", "UTF-8", null);
                } else {
                    // For shorter values, the WebView's layout height is first set equal to its
                    // width. That height is then used as the initial scale before the same markup
                    // is loaded.
                    ViewGroup.LayoutParams params = myViewHolder.badgeImage.getLayoutParams();
                    params.height = params.width;
                    myViewHolder.badgeImage.setInitialScale(params.height);
                    myViewHolder.badgeImage.loadDataWithBaseURL(null,urlBadge,"text/html", "UTF-8", null);
                }

            } else {
                // Any unmatched type shows only the action text and hides every body section.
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
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Includes any trailing null loading row in the count.
        return feeds == null ? 0 : feeds.size();
    }

    /**
     * Must be called after each page finishes loading, or the scroll listener will never trigger
     * another load.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public int getLastPos() {
        return lastPos;
    }

    /**
     * Records the old last index before replacing the list. For example, a list of 10 gives
     * lastPos 9, and an empty list gives 0.
     */
    public void updateFeeds(List<Feed> newFeeds) {
        lastPos = feeds.size() == 0 ? 0 : feeds.size()-1;
        // The list is replaced, not appended to, so newFeeds must hold every entry to be shown,
        // earlier pages included. Any loading row is dropped with the old list, and its flag with it.
        showProgress = false;
        feeds.clear();
        feeds.addAll(newFeeds);
        notifyDataSetChanged();
    }

    /**
     * Appends one null entry, which getItemViewType reports as the loading row. The flag keeps
     * repeated calls from adding a second one.
     */
    public void showProgress() {
        if (!showProgress) {
            feeds.add(null);
            showProgress = true;
            notifyDataSetChanged();
            notifyItemInserted(feeds.size()-1);
        }
    }

    /**
     * Removes the trailing null entry. For example, with 11 entries including the loader, index 10
     * is removed and position 10 is reported, which is the new size.
     */
    public void hideProgress() {
        if (showProgress) {
            feeds.remove(feeds.size()-1);
            showProgress = false;
            notifyItemRemoved(feeds.size());
        }
    }

    /**
     * Sends a like for the entry's item and type with the stored user token. The UI has already
     * changed, so the reply is only checked for a failure to report.
     */
    private void requestFeedLike(final int position) {

        // The token comes from the private preferences file. A fixed fallback string is sent when
        // no token is stored.
        SharedPreferences sharedPref = context.getSharedPreferences("phpfoxer_global_settings", context.MODE_PRIVATE);
        String token = sharedPref.getString("user_token", "default_token_value");

        Response.Listener<String> onLikeFeedRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject getLikeFeedResponse = new JSONObject(response);
                    String status = getLikeFeedResponse.optString("status");
                    String failedStatus = "failed";

                    // Only a "failed" status is acted on. The first entry of the messages array is
                    // shown as a toast. A malformed reply is only printed.
                    if (failedStatus.equals(status)) {
                        String message = getLikeFeedResponse.optJSONArray("messages").getString(0);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The request is built from the entry at the position bound when the like was tapped.
        LikeFeedRequest likeFeedRowRequest = new LikeFeedRequest(onLikeFeedRequest, token,
                feeds.get(position).itemId, feeds.get(position).typeId);

        // Add the request to the RequestQueue.
        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(likeFeedRowRequest);
    }

    /**
     * Mirrors requestFeedLike but sends a dislike request. Unlike the like request, it also passes
     * a URL built here.
     */
    private void dislikeFeedRequest(final int position) {

        SharedPreferences sharedPref = context.getSharedPreferences("phpfoxer_global_settings", context.MODE_PRIVATE);
        String token = sharedPref.getString("user_token", "default_token_value");
        // The request URL carries the entry's type_id and item_id as query parameters, with no
        // encoding applied.
        String DislikeUrl = "https://feedhost.example/index.php/restful_api/like?type_id=" +
                feeds.get(position).typeId + "&item_id=" +
                feeds.get(position).itemId;

        Response.Listener<String> onDislikeFeedRequest = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject getDislikeFeedResponse = new JSONObject(response);
                    String status = getDislikeFeedResponse.optString("status");
                    String failedStatus = "failed";

                    // As with likes, a "failed" status logs and shows the server's first message.
                    // Other statuses are ignored.
                    if (failedStatus.equals(status)) {
                        String message = getDislikeFeedResponse.optJSONArray("messages").getString(0);
                        Log.d("responseDislike", message);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        DislikeFeedRequest dislikeFeedRowRequest = new DislikeFeedRequest(
                onDislikeFeedRequest, token, DislikeUrl,
                feeds.get(position).itemId, feeds.get(position).typeId);

        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(dislikeFeedRowRequest);
    }

    /**
     * Holder for the null loading row. It only keeps the progress bar so the bind step can make it
     * indeterminate.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_view);
        }
    }

    /**
     * Holder for a feed row. It looks up every section of row_feed once, so binding only toggles
     * visibility and fills values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearBody;
        private RelativeLayout linearBodyAddFriend, bodyTypeCreateEvent;
        private TextView userStatus, userAction, userName, userNameFriend, userTime,
                eventNumberMounth, eventNameMounth, eventTime, eventAMPM,
                eventTitle, eventUserFullName, eventLocation,
                badgeName, badgeDescription;

        public ImageView userImage, userIcon;
        private ImageView userIconFriend, likeFeed, commentFeed, shareFeed, blockFeedUserDialog,
                eventImageView;

        private LinearLayout bodyTypeShareEvent, bodyWebView;
        private TextView shareEventNumberMounth, shareEventNameMounth, shareEventTime, shareEventAMPM,
                shareEventTitle, shareEventUserFullNameFirst, shareEventUserFullName,
                shareEventLocation;
        private ImageView shareEventImageView;

        private RelativeLayout bodyBadge;
        public WebView badgeImage;



        private MyViewHolder(View itemView) {
            super(itemView);

            // The body sections (status/photo, friend, created event, shared event and badge) are
            // switched on and off per row type in onBindViewHolder.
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

            // Time, like, comment, share and block controls are common to every feed row type.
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

            // Shared-event fields use their own ids, separate from the created-event fields, since
            // both cards exist in the same row layout.
            shareEventNumberMounth = (TextView) itemView.findViewById(R.id.feed_shareve_number_mounth);
            shareEventNameMounth = (TextView) itemView.findViewById(R.id.feed_shareve_name_mounth);
            shareEventTime = (TextView) itemView.findViewById(R.id.feed_shareve_time);
            shareEventAMPM = (TextView) itemView.findViewById(R.id.feed_shareve_am_pm);
            shareEventTitle = (TextView) itemView.findViewById(R.id.feed_shareve_title);
            shareEventUserFullNameFirst = (TextView) itemView.findViewById(R.id.feed_shareve_fullname_create);
            shareEventUserFullName = (TextView) itemView.findViewById(R.id.feed_shareve_user_fullname);
            shareEventLocation = (TextView) itemView.findViewById(R.id.feed_shareve_location);
            shareEventImageView = (ImageView) itemView.findViewById(R.id.feed_shareve_image_view);

            // Badge section views. The badge image is a WebView because the badge value is loaded
            // as HTML markup.
            bodyWebView = (LinearLayout) itemView.findViewById(R.id.header_badge);
            bodyBadge = (RelativeLayout) itemView.findViewById(R.id.feed_body_badge);
            badgeName = (TextView) itemView.findViewById(R.id.feed_badge_name);
            badgeDescription = (TextView) itemView.findViewById(R.id.feed_badge_description);
            badgeImage = (WebView) itemView.findViewById(R.id.feed_badge_imageview);
        }
    }
}
