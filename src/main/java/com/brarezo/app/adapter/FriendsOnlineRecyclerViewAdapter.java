/*
 * Shows friends in a RecyclerView with a name and an avatar, and opens FragmentProfile for the
 * tapped user. Row count and row type come from the friends list, where a null entry marks a
 * trailing progress row. The name, avatar and click target of row p are read from the users list
 * at the same index. showProgress and hideProgress add and remove that null entry, and
 * updateFriends swaps both lists together.
 */
package com.brarezo.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarezo.app.R;
import com.brarezo.app.common.CircleTransform;
import com.brarezo.app.common.Helper;
import com.brarezo.app.fragment.FragmentFriends;
import com.brarezo.app.fragment.FragmentProfile;
import com.brarezo.app.model.Friend;
import com.brarezo.app.model.User;

import java.util.ArrayList;
import java.util.logging.Logger;

public class FriendsOnlineRecyclerViewAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * Held by reference: the constructor and updateFriends assign the caller's list rather than
     * copying it, so later changes to it show through. It needs an entry at every index that
     * friends shows as an item row.
     */
    private ArrayList<User> users = new ArrayList<>();
    /**
     * The adapter's own copy, filled with addAll. It alone decides getItemCount and
     * getItemViewType.
     */
    private ArrayList<Friend> friends = new ArrayList<>();
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    private LayoutInflater mInflater;
    private boolean showProgress = false;
    private int visibleThreshold = 1;
    /**
     * Used as both width and height when resizing avatars. It is computed once from
     * Helper.convertDpToPx with 50.
     */
    private int avatarSideSize;

    /**
     * Used to log avatar URLs during binding.
     */
    private static final Logger log = Logger
            .getLogger(FriendsOnlineRecyclerViewAdapter.class.getName());

    public FriendsOnlineRecyclerViewAdapter(RecyclerView recyclerView,
                                            Context context, ArrayList<Friend> friends, ArrayList<User> usersOnline) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        avatarSideSize = Helper.convertDpToPx(context, 50);
        this.users = usersOnline;
        this.friends.addAll(friends);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Stays null only for a view type other than the two codes above.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.row_member_in_list,
                    parent, false);
            holder = new MyViewHolderFriends(itemView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View itemView = mInflater.inflate(R.layout.item_progress_bar,
                    parent, false);
            holder = new LoadingViewHolderFriends(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolderFriends) {
            MyViewHolderFriends myViewHolder = (MyViewHolderFriends) holder;
            // The name comes from users, not friends, at the same position.
            myViewHolder.userName.setText(users.get(position).userFullName);
            // set on item click
            ((MyViewHolderFriends) holder).itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The profile opened on click belongs to the user the row names.
                            int friendId = users.get(position).userId;

                            // Replaces R.id.container with FragmentProfile and records the step on
                            // the back stack under FragmentFriends' name, so Back returns here.
                            FragmentTransaction ft;
                            ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            // pass userId to the profile fragment
                            Bundle args = new Bundle();
                            args.putInt("userId", friendId);
                            FragmentProfile fragmentProfile = new FragmentProfile();

                            fragmentProfile.setArguments(args);
                            ft.replace(R.id.container, fragmentProfile);
                            ft.addToBackStack(FragmentFriends.class.getName());
                            ft.commit();

                        }
                    });
            // load image using lib async picasso
            if (!TextUtils.isEmpty(users.get(position).userImageUrl)
                    && !users.get(position).userImageUrl
                    .equals("https://app.example/PF.Base/file/pic/user/null")) {
                // Runs on every bind of a row with a usable URL, so scrolling logs each avatar URL
                // again.
                log.info("in user icon "
                        + users.get(position).userImageUrl);
                // A usable URL is neither empty nor the server's fixed picture path ending in
                // null. It is loaded and resized to a square of avatarSideSize, with
                // user_icon_null_1 shown on failure.
                Picasso.with(context)
                        .load(users.get(position).userImageUrl)
                        .transform(new CircleTransform())
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.user_icon_null_1)
                        .into(myViewHolder.userIcon);
            } else {

                // Otherwise the user's userIconDefolt value is loaded with the same transform and
                // size, falling back to the user placeholder on error as well.
                Picasso.with(context)
                        .load(users.get(position).userIconDefolt)
                        .transform(new CircleTransform())
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.userIcon);
            }

        } else if (holder instanceof LoadingViewHolderFriends) {
            LoadingViewHolderFriends loadingViewHolderFriends = (LoadingViewHolderFriends) holder;
            // The loading row's bar spins with no progress value.
            loadingViewHolderFriends.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided from friends, so the null added by showProgress yields the progress
        // row even though users has no entry for it.
        return getUser(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Returns the friends entry at position, which is null for the loading row.
     */
    private Friend getUser(int position) {
        return this.friends.get(position);
    }

    @Override
    public int getItemCount() {
        // Includes the null loading row when it is shown.
        return friends == null ? 0 : friends.size();
    }

    /**
     * Clears isLoading; this class sets no scroll listener of its own.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * friends is replaced, and users becomes usersOnline. Row p reads users at index p.
     */
    public void updateFriends(ArrayList<Friend> newFriends,
                              ArrayList<User> usersOnline) {
        // Reset because clear drops any null loading row; otherwise the next showProgress would be
        // skipped.
        showProgress = false;
        friends.clear();
        friends.addAll(newFriends);
        users = usersOnline;
        notifyDataSetChanged();
    }

    public void showProgress() {
        if (!showProgress) {
            showProgress = true;
            // With 4 friends the marker lands at index 4, and notifyItemInserted(4) reports it.
            this.friends.add(null);
            notifyDataSetChanged();
            notifyItemInserted(this.friends.size() - 1);
        }
    }

    public void hideProgress() {
        if (showProgress) {
            showProgress = false;
            // Relies on the marker still being last. After removal the size equals the marker's
            // old index, which notifyItemRemoved receives.
            this.friends.remove(this.friends.size() - 1);
            notifyItemRemoved(this.friends.size());
        }
    }

    /**
     * Caches the name and avatar views for a friend row.
     */
    private class MyViewHolderFriends extends RecyclerView.ViewHolder {
        public TextView userName;
        public ImageView userIcon;

        public MyViewHolderFriends(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.user_name_tv);
            userIcon = (ImageView) itemView.findViewById(R.id.icon_user_avarar);
        }
    }

    private class LoadingViewHolderFriends extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolderFriends(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView
                    .findViewById(R.id.progress_bar_view);
        }
    }
}
