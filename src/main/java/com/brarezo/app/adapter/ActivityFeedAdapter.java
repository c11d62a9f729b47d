/*
 * Builds one list row per Feed entry and fills it with data from UserSessionSingleton: the
 * author's name and avatar come from the feed's userId, and for photo feeds the photo URL comes
 * from its feedId. getView inflates a new row on every call, collects its views in a ViewHolder,
 * and uses the feed's typeId to choose which body views are visible. Tapping the author name or
 * avatar replaces the content of R.id.container with a FragmentProfile for that user and adds the
 * change to the back stack. For that to work, the context must be an AppCompatActivity that hosts
 * that container.
 */
package com.brarezo.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarezo.app.R;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.CircleTransform;
import com.brarezo.app.common.Helper;
import com.brarezo.app.fragment.FragmentProfile;
import com.brarezo.app.model.Feed;

import java.util.ArrayList;
import java.util.logging.Logger;

public class ActivityFeedAdapter extends ArrayAdapter<Feed> {
    private static final Logger log = Logger.getLogger(ActivityFeedAdapter.class.getName());
    private final Activity context;
    private final ArrayList<Feed> feeds;
    private int singleFeedLayoutResourceId;
    private int avatarSideSize;
    private int photoWidth;
    private int photoHeight;

    /**
     * The list is handed to ArrayAdapter and also kept in feeds, and the overrides below read only
     * feeds, so both refer to the same list object.
     */
    public ActivityFeedAdapter(Activity context, int itemLayoutResourceId, ArrayList<Feed> data) {
        super(context, itemLayoutResourceId, data);
        this.context = context;
        this.singleFeedLayoutResourceId = itemLayoutResourceId;
        this.feeds = data;
        // Avatar and photo sizes are converted from dp to pixels once here, so getView does not
        // repeat the conversion for each row.
        this.avatarSideSize = Helper.convertDpToPx(context, 50);


        this.photoWidth = Helper.convertDpToPx(context, 350);

        this.photoHeight = Helper.convertDpToPx(context, 200);

    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Feed getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a feed if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View CordinatorLayout, ViewGroup parent) {
        // A new row_feed view is inflated on every call, whatever view is passed in as
        // CordinatorLayout.
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View rowView = inflater.inflate(R.layout.row_feed, parent,false);
        Feed feed = feeds.get(position);

        holder.linearBody = (LinearLayout)rowView.findViewById(R.id.body_ll);
        holder.userStatus = (TextView)rowView.findViewById(R.id.user_status_feed);
        holder.userAction = (TextView)rowView.findViewById(R.id.user_action_feed);
        holder.userImage = (ImageView) rowView.findViewById(R.id.image_user_photo);
        holder.userIcon = (ImageView)rowView.findViewById(R.id.icon_user_avarar);
        holder.nameUser = (TextView)rowView.findViewById(R.id.user_name_feed);
        holder.userTime = (TextView)rowView.findViewById(R.id.user_time_feed);
        holder.nameUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is read when the tap happens, using the position captured when this row
                // was built.
                int userId = feeds.get(position).userId;
                // The cast requires the Activity to be an AppCompatActivity. replace plus
                // addToBackStack means Back returns to the feed instead of leaving the screen.
                FragmentTransaction ft = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putInt("userId",userId);
                FragmentProfile fragmentProfile = new FragmentProfile();
                fragmentProfile.setArguments(bundle);
                ft.replace(R.id.container, fragmentProfile);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        // Tapping the avatar opens the same profile screen as tapping the name.
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userId = feeds.get(position).userId;
                FragmentTransaction ft = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putInt("userId",userId);
                FragmentProfile fragmentProfile = new FragmentProfile();
                fragmentProfile.setArguments(bundle);
                ft.replace(R.id.container, fragmentProfile);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        rowView.setTag(holder);
        // A user without an avatar has this placeholder URL; show the bundled icon instead
        if(UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userImageUrl.equals("https://app.example/PF.Base/file/pic/user/null")){
            log.info("================================");
            // Loads the bundled user_icon, cropped to a circle and scaled to the avatarSideSize
            // square.
            Picasso.with(context)
                    .load(R.mipmap.user_icon)
                    .transform(new CircleTransform())
                    .resize(avatarSideSize,avatarSideSize)
                    .placeholder(R.mipmap.user_icon_defolt)
                    .error(R.mipmap.user_icon_defolt)
                    .into(holder.userIcon);
        }else{
            // getUser must return a user with a non-null userImageUrl for every feed userId,
            // because equals is called on that URL directly. The placeholder shows while the image
            // loads and the error icon shows if loading fails.
            Picasso.with(context)
                    .load(UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userImageUrl)
                    .transform(new CircleTransform())
                    .resize(avatarSideSize,avatarSideSize)
                    .placeholder(R.mipmap.user_icon_defolt)
                    .error(R.mipmap.user_icon_defolt)
                    .into(holder.userIcon);
        }

        holder.nameUser.setText(UserSessionSingleton.getInstance().getUser(feeds.get(position).userId).userFullName);
        holder.userTime.setText(feeds.get(position).timeStamp);
        // typeId must not be null. There are three cases: a status shows only its text, photo and
        // user_photo show the image plus feedInfo, and any other type shows only feedInfo.
        if(feeds.get(position).typeId.equals("user_status")){
            holder.userImage.setVisibility(View.GONE);
            holder.userStatus.setVisibility(View.VISIBLE);
            holder.linearBody.setVisibility(View.VISIBLE);
            holder.userAction.setVisibility(View.GONE);
            holder.userStatus.setText(feeds.get(position).feedStatus);
        }else if(feeds.get(position).typeId.equals("photo") || feeds.get(position).typeId.equals("user_photo")){
            holder.userImage.setVisibility(View.VISIBLE);
            holder.userStatus.setVisibility(View.GONE);
            holder.linearBody.setVisibility(View.VISIBLE);
            holder.userAction.setVisibility(View.VISIBLE);
            // The photo comes from getPhotoFeed by feedId. A null or empty URL falls back to the
            // bundled test_photo.
            String photoUrl = UserSessionSingleton.getInstance().getPhotoFeed(feeds.get(position).feedId).photoURL;
            if (TextUtils.isEmpty(photoUrl)) {
                Picasso.with(context)
                        .load(R.mipmap.test_photo)
                        .error(R.mipmap.test_photo)
                        .resize(photoWidth, photoHeight)
                        .placeholder(R.mipmap.test_photo)
                        .error(R.mipmap.test_photo)
                        .into(holder.userImage);
            } else {

                Picasso.with(context)
                        .load(photoUrl)
                        .resize(photoWidth,photoHeight)
                        .placeholder(R.mipmap.test_photo)
                        .error(R.mipmap.test_photo)
                        .into(holder.userImage);
            }
            holder.userAction.setText(feeds.get(position).feedInfo);

        }else {
            // Unknown types hide the whole body and keep only the action line.
            holder.linearBody.setVisibility(View.GONE);
            holder.userAction.setVisibility(View.VISIBLE);
            holder.userAction.setText(feeds.get(position).feedInfo);
        }


        return rowView;
    }
    /**
     * Holds the views found in one inflated row.
     */
    static class ViewHolder{
        public TextView nameUser;
        public TextView userTime;
        public TextView userStatus;
        public TextView userAction;
        public ImageView userIcon;
        public ImageView userImage;
        public LinearLayout linearBody;

    }
}
