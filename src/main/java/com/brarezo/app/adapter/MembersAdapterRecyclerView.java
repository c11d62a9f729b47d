/*
 * Shows a scrolling list of members, backed by two lists: the full list and the search results,
 * with searchMode choosing which one getUser and getItemCount read. A scroll listener calls
 * OnLoadMoreListener.loadMore when the last visible row is within visibleThreshold of the end. The
 * isLoading flag then blocks further calls until the caller invokes setLoaded. showProgress and
 * hideProgress add and remove a null entry, which getItemViewType turns into a spinner row.
 * Tapping a member row swaps the container for a profile fragment of that member.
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
import com.brarezo.app.common.CircleTransform;
import com.brarezo.app.common.Helper;
import com.brarezo.app.fragment.FragmentMembers;
import com.brarezo.app.fragment.FragmentProfile;
import com.brarezo.app.model.Members;

import java.util.ArrayList;
import java.util.logging.Logger;

public class MembersAdapterRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Logger log = Logger.getLogger(MembersAdapterRecyclerView.class.getName());
    private final Context context;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Full member list, filled with a copy of the constructor data and replaced wholesale by
     * updateMembers.
     */
    private ArrayList<Members> users = new ArrayList<>();
    /**
     * Search results, shown instead of users while searchMode is true and replaced by
     * updateMembersSearch.
     */
    private ArrayList<Members> usersSearch = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when loadMore is fired and cleared only by setLoaded, so one page request is outstanding
     * at a time.
     */
    private boolean isLoading;
    /**
     * With 1, a list of 20 items loads more once position 19 is visible: 20 <= 19 + 1.
     */
    private int visibleThreshold = 1;
    private int avatarSideSize;
    /**
     * Guards showProgress and hideProgress so at most one placeholder is added and only an added
     * one is removed.
     */
    private boolean showProgress = false;
    /**
     * Switching it does not notify the view; see setSearchMode.
     */
    private boolean searchMode = false;
    private int lastVisibleItem, totalItemCount;

    public MembersAdapterRecyclerView(RecyclerView recyclerView, Context context, ArrayList<Members> myData) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        users.addAll(myData);
        usersSearch.addAll(new ArrayList<Members>());
        // Avatar edge of 50dp in pixels, used to resize every loaded avatar to a square.
        avatarSideSize = Helper.convertDpToPx(context, 50);

        // The RecyclerView must already have a LinearLayoutManager, or this cast throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Uses the layout manager's count, which tracks whichever list is showing, so
                // paging also triggers while in search mode.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    isLoading = true;
                    // The listener must be set through setOnLoadMoreListener before the user can
                    // scroll near the end, as it is called here without a null check.
                    onLoadMoreListener.loadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries come only from showProgress and map to the spinner row.
        return getUser(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private Members getUser(int position) {
        // Reads the same list getItemCount counts, so positions from RecyclerView stay in range
        // for the current mode.
        return searchMode ? usersSearch.get(position) : users.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == VIEW_TYPE_ITEM) {
            view = mInflater.inflate(R.layout.row_member_in_list, parent, false);
            viewHolder = new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = mInflater.inflate(R.layout.item_progress_bar, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder userViewHolder = (MyViewHolder) holder;

            userViewHolder.userName.setText(getUser(position).userFullName);

            userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, so the id is read from whichever
                    // member sits at that index when the row is clicked.
                    int userId = getUser(position).userId;

                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putInt("userId", userId);
                    FragmentProfile fragment = new FragmentProfile();
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.container, fragment);
                    // Adding the transaction to the back stack lets Back return to the members
                    // list.
                    fragmentTransaction.addToBackStack(FragmentMembers.class.getName());
                    fragmentTransaction.commit();
                }
            });

            // A real avatar URL is loaded only when it is non-empty and differs from the fixed URL
            // ending in /null; otherwise the member's default icon field is loaded.
            if (!TextUtils.isEmpty(getUser(position).userImageUrl) && !getUser(position).userImageUrl.equals("https://app.example/PF.Base/file/pic/user/null")) {
                Picasso.with(context)
                        .load(getUser(position).userImageUrl)
                        .transform(new CircleTransform())
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.user_icon_null_1)
                        .error(R.mipmap.user_icon_null_1)
                        .into(userViewHolder.userIcon);
            } else {
                Picasso.with(context)
                        .load(getUser(position).userIconDefolt)
                        .transform(new CircleTransform())
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(userViewHolder.userIcon);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        if (searchMode) {
            // Both branches return 0 for a null list, though the constructor always creates both
            // lists.
            return usersSearch == null ? 0 : usersSearch.size();
        } else {
            return users == null ? 0 : users.size();
        }
    }

    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Only flips the flag; the view shows the other list after the next notify, for example from
     * updateMembers or updateMembersSearch.
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * Replaces the full list but refreshes the view only when that list is the one on screen.
     */
    public void updateMembers(ArrayList<Members> usersSource) {
        this.users.clear();
        this.users.addAll(usersSource);
        if (!searchMode) {
            notifyDataSetChanged();
        }
    }

    public void updateMembersSearch(ArrayList<Members> usersSearchSource) {
        this.usersSearch.clear();
        this.usersSearch.addAll(usersSearchSource);
        if (searchMode) {
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the placeholder to both lists so it stays visible if the mode changes; with 10
     * users, null lands at index 10 and item 10 is reported inserted.
     */
    public void showProgress() {
        if (!showProgress) {
            showProgress = true;
            usersSearch.add(null);
            users.add(null);
            notifyDataSetChanged();
            if (searchMode) {
                notifyItemInserted(usersSearch.size() - 1);
            } else {
                notifyItemInserted(users.size() - 1);
            }
        }
    }

    /**
     * Removes the last entry of each list, assumed to be the placeholder added by showProgress;
     * with 11 entries index 10 is dropped and item 10 is reported removed.
     */
    public void hideProgress() {
        if (showProgress) {
            showProgress = false;
            users.remove(users.size() - 1);
            usersSearch.remove(usersSearch.size() - 1);
            if (searchMode) {
                notifyItemRemoved(usersSearch.size());
            } else {
                notifyItemRemoved(users.size());
            }
        }
    }

    /**
     * Holds the spinner of the loading row, bound with an indeterminate animation.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_view);
        }
    }

    /**
     * Holds the avatar and name views of one member row, looked up once per inflated view.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView userIcon;
        private TextView userName;

        private MyViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.icon_user_avarar);
            userName = (TextView) itemView.findViewById(R.id.user_name_tv);
        }
    }
}
