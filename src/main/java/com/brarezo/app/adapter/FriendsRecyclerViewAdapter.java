/*
 * Shows friends in a RecyclerView with a name and an avatar, paging more in as the user scrolls
 * near the end. Each row takes the Friend's userId and looks up the name and image URLs through
 * UserSessionSingleton.getUser, and a tap opens FragmentProfile with that id. The constructor's
 * scroll listener calls OnLoadMoreListener once per page, guarded by isLoading until setLoaded.
 * showProgress, hideProgress and updateFriends manage a null entry in friends that getItemViewType
 * turns into a progress row.
 */
package com.brarezo.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.CircleTransform;
import com.brarezo.app.common.Helper;
import com.brarezo.app.fragment.FragmentFriends;
import com.brarezo.app.fragment.FragmentProfile;
import com.brarezo.app.model.Friend;
import com.brarezo.app.model.User;

import java.util.ArrayList;

public class FriendsRecyclerViewAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private int lastVisibleItem, totalItemCount;
    private ArrayList<User> users = new ArrayList<>();
    /**
     * The adapter's own list, filled with addAll so the caller's list is not shared. A null entry
     * is the loading row.
     */
    private ArrayList<Friend> friends = new ArrayList<>();
    /**
     * Set true just before loadMore is called and cleared only by setLoaded.
     */
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    private LayoutInflater mInflater;
    private boolean showProgress = false;
    /**
     * How many rows from the end trigger a load: with 1, reaching the last row is enough.
     */
    private int visibleThreshold = 1;
    /**
     * Used as both width and height when resizing avatars. It is computed once from
     * Helper.convertDpToPx with 50.
     */
    private int avatarSideSize;

    public FriendsRecyclerViewAdapter(RecyclerView recyclerView,
                                      Context context, ArrayList<Friend> friends) {

        this.context = context;
        mInflater = LayoutInflater.from(context);
        avatarSideSize = Helper.convertDpToPx(context, 50);
        this.friends.addAll(friends);
        // The cast requires the RecyclerView to already have a LinearLayoutManager. The captured
        // reference is reused on every scroll event.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // With 20 rows and last visible position 19, 20 <= 19 + 1 fires; at 18 it
                        // does not. onLoadMoreListener is called without a check, so it must be
                        // set before scrolling can reach the end.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            isLoading = true;
                            onLoadMoreListener.loadMore();
                        }
                    }
                });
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
            // The Friend carries only an id; the display name is looked up in UserSessionSingleton
            // on every bind.
            myViewHolder.userName.setText(UserSessionSingleton.
                    getInstance().getUser(friends.get(position).userId).userFullName);


            // set on item click
            ((MyViewHolderFriends) holder).itemView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads friends at the position captured at bind time, when the row is
                            // tapped.
                            int friendId = friends.get(position).userId;

                            FragmentTransaction ft;
                            ft = ((AppCompatActivity) context).getSupportFragmentManager().
                                    beginTransaction();
                            // pass userId to the profile fragment
                            Bundle args = new Bundle();
                            args.putInt("userId", friendId);
                            FragmentProfile fragmentProfile = new FragmentProfile();

                            fragmentProfile.setArguments(args);

                            // Replaces R.id.container with FragmentProfile and records the step on
                            // the back stack under FragmentFriends' name, so Back returns to the
                            // list.
                            ft.replace(R.id.container, fragmentProfile);
                            ft.addToBackStack(FragmentFriends.class.getName());
                            ft.commit();

                        }
                    });

            // load image using lib async picasso
            if (!TextUtils.
                    isEmpty(UserSessionSingleton.getInstance().
                            getUser(friends.get(position).userId).userImageUrl)
                    && !UserSessionSingleton.getInstance().getUser(
                    friends.get(position).userId).userImageUrl.
                    equals("https://app.example/PF.Base/file/pic/user/null")) {
                // The same session lookup runs for both checks and for the load. The URL is used
                // only when it is non-empty and not the server's fixed picture path ending in
                // null.
                Picasso.with(context)
                        .load(UserSessionSingleton.getInstance().getUser(
                                        friends.get(position).userId).userImageUrl)
                        .transform(new CircleTransform())
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.userIcon);
            } else {

                // Otherwise the looked-up user's userIconDefolt value is loaded with the same size
                // and fallbacks.
                Picasso.with(context)
                        .load(UserSessionSingleton.getInstance().getUser(
                                        friends.get(position).userId).userIconDefolt)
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
        // The null marker from showProgress maps to the progress layout; any Friend maps to a
        // friend row.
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
     * Re-arms the scroll trigger so the next approach to the end asks for another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void updateFriends(ArrayList<Friend> newFriends) {
        // Reset because clear drops any null loading row; otherwise the next showProgress would be
        // skipped.
        showProgress = false;
        friends.clear();
        friends.addAll(newFriends);
        // The new list may differ at any index, so every row is rebound.
        notifyDataSetChanged();
    }

    public void showProgress() {
        if (!showProgress) {
            showProgress = true;
            // The marker goes last; with 8 friends it lands at index 8, which notifyItemInserted
            // receives.
            this.friends.add(null);
            notifyDataSetChanged();
            notifyItemInserted(this.friends.size() - 1);
        }
    }

    public void hideProgress() {
        if (showProgress) {
            showProgress = false;
            // Relies on the marker still being last. After removal the size equals its old index,
            // e.g. 8, which notifyItemRemoved receives.
            this.friends.remove(this.friends.size() - 1);
            notifyItemRemoved(this.friends.size());
        }
    }

    /**
     * An empty page ends the paging: the loading row, if shown, is removed.
     */
    public void hideProgressDataNull() {
        // Same effect as hideProgress, including doing nothing when no loading row is shown.
        hideProgress();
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

    /**
     * Holds the progress bar shown in the loading row.
     */
    private class LoadingViewHolderFriends extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolderFriends(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView
                    .findViewById(R.id.progress_bar_view);
        }
    }
}
