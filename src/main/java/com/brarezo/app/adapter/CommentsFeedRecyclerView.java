/*
 * Feeds a RecyclerView with feed comments, each row showing the author's name and avatar and the
 * comment text rendered from HTML, with an optional progress row at the end. A null entry in the
 * adapter's own list marks the progress row, and getItemViewType sends it to the loading layout.
 * Authors are looked up per row from UserSessionSingleton by userId. updateComments replaces the
 * data, while showProgress and hideProgress add or remove the single trailing progress row. The
 * showProgress flag keeps them from acting twice.
 */
package com.brarezo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.brarezo.app.model.Comment;

import java.util.ArrayList;

public class CommentsFeedRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final Context context;
    private LayoutInflater mInflater;
    private int avatarSideSize;
    /**
     * Rows owned by the adapter; a null entry is the progress row added by showProgress.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int visibleThreshold = 1;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * True while the null progress row is the last entry of comments.
     */
    private boolean showProgress = false;
    /**
     * Last index of the list before the most recent updateComments, read through getLastPos.
     */
    private int lastPos = 0;


    public CommentsFeedRecyclerView(RecyclerView recyclerView, Context context, ArrayList<Comment> myData) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Copies the caller's elements, so later changes to myData are seen only through
        // updateComments.
        comments.addAll(myData);
        avatarSideSize = Helper.convertDpToPx(context, 50);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to the loading layout; all others map to a comment row.
        return comments.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.row_comment, parent, false);
            viewHolder = new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = mInflater.inflate(R.layout.item_progress_bar, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final UserSessionSingleton userSession = UserSessionSingleton.getInstance();
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.userName.setText(userSession.getUser(comments.get(position).userId).userFullName);
            // The comment text is parsed as HTML, so tags in textComment are rendered as styling
            // instead of shown as literal text.
            myViewHolder.commentText.setText(Html.fromHtml(comments.get(position).textComment));

            // A custom avatar is used only when its URL is non-empty and is not the fixed address
            // ending in null. Anything else falls back to the default icon, which is loaded
            // without the circle crop.
            if (!TextUtils.isEmpty(userSession.getUser(comments.get(position).userId).userImageUrl) &&
                    !userSession.getUser(comments.get(position).userId).userImageUrl.equals("https://app.example/PF.Base/file/pic/user/null")) {

                Picasso.with(context)
                        .load(userSession.getUser(comments.get(position).userId).userImageUrl)
                        .transform(new CircleTransform())
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.userIcon);

            } else {

                Picasso.with(context)
                        .load(userSession.getUser(comments.get(position).userId).userIconDefolt)
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.userIcon);

            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    public int getLastPos() {
        return lastPos;
    }

    public void updateComments(ArrayList<Comment> newComment) {
        // Captures the old list's last index before clearing. For example, 3 old rows give 2, and
        // an empty old list gives 0.
        lastPos = comments.size() == 0 ? 0 : comments.size() - 1;
        // Any loading row is dropped with the old list, and its flag with it.
        showProgress = false;
        comments.clear();
        comments.addAll(newComment);
        notifyDataSetChanged();
    }

    public void showProgress() {
        if (!showProgress) {
            // The null marker goes at the end, which is where hideProgress expects to find it.
            comments.add(null);
            showProgress = true;
            notifyDataSetChanged();
            notifyItemInserted(comments.size() - 1);
        }
    }

    public void hideProgress() {
        if (showProgress) {
            // Removes the last entry. Once it is removed, size() equals the index it had: 4 rows
            // with the spinner at 3 leave size 3, and position 3 is reported as removed.
            comments.remove(comments.size() - 1);
            showProgress = false;
            notifyItemRemoved(comments.size());
        }
    }

    /**
     * Holder for a comment row: avatar, author name and text.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView userIcon;
        public TextView userName;
        public TextView commentText;

        private MyViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.comment_icon_user);
            userName = (TextView) itemView.findViewById(R.id.comment_user_name);
            commentText = (TextView) itemView.findViewById(R.id.comment_text);
        }
    }

    /**
     * Holder for the trailing progress row.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_view);
        }
    }
}
