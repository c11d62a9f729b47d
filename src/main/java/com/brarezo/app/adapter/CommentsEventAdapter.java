/*
 * Feeds a RecyclerView with an event's comments, where each row is either a text comment or a
 * photo comment, plus an optional progress row at the end. The adapter keeps its own list, and a
 * null entry in that list marks the progress row, which getItemViewType sends to the loading
 * layout. For each comment row, the author's name and avatar are looked up from
 * UserSessionSingleton by userId, and a photo comment's image is looked up by commentId. Callers
 * replace the data with updateComments and toggle the progress row with showProgress and
 * hideProgress. The showProgress flag keeps at most one such row at the end of the list.
 */
package com.brarezo.app.adapter;

import android.content.Context;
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
import com.brarezo.app.model.CommentEvent;

import java.util.ArrayList;

public class CommentsEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final Context context;
    private LayoutInflater mInflater;
    private int avatarSideSize;
    /**
     * Rows owned by the adapter. A null entry is the progress row, and only non-null entries reach
     * the comment branch of onBindViewHolder, because getItemViewType gives null a different
     * holder.
     */
    private ArrayList<CommentEvent> comments = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int visibleThreshold = 1;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * True while a null progress row sits at the end of comments. It stops showProgress and
     * hideProgress from adding or removing that row twice.
     */
    private boolean showProgress = false;
    private int photoWidth;
    private int photoHeight;
    /**
     * Index of the last row in the list as it was before the latest updateComments, read back
     * through getLastPos.
     */
    private int lastPos = 0;


    public CommentsEventAdapter(RecyclerView recyclerView, Context context, ArrayList<CommentEvent> myData) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Copies the given elements into the adapter's own list, so later changes to myData do not
        // show until updateComments is called.
        comments.addAll(myData);
        // Sizes are fixed in dp and converted to pixels once: a 50dp square avatar, and a 350 by
        // 200dp box used for empty photo placeholders.
        avatarSideSize = Helper.convertDpToPx(context, 50);
        photoWidth = Helper.convertDpToPx(context, 350);
        photoHeight = Helper.convertDpToPx(context, 200);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the progress row added by showProgress; every other entry is a comment
        // row.
        return comments.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.row_comment_event, parent, false);
            viewHolder = new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = mInflater.inflate(R.layout.item_progress_bar, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {

            final UserSessionSingleton userSession = UserSessionSingleton.getInstance();
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            // Each row reads its author from UserSessionSingleton by the comment's userId, and
            // getUser is called again for each field rather than held in a local.
            myViewHolder.userName.setText(userSession.getUser(comments.get(position).userId).userFullName);

            // The custom avatar is used only when its URL is non-empty and is not the fixed
            // address that ends in null; otherwise the user's default icon is loaded.
            if (!TextUtils.isEmpty(userSession.getUser(comments.get(position).userId).userImageUrl) &&
                    !userSession.getUser(comments.get(position).userId).userImageUrl.equals("https://app.example/PF.Base/file/pic/user/null")) {

                // Custom avatars are cropped to a circle and scaled to the avatar square, with the
                // placeholder shown while loading and on failure.
                Picasso.with(context)
                        .load(userSession.getUser(comments.get(position).userId).userImageUrl)
                        .transform(new CircleTransform())
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.userIcon);

            } else {

                // The default icon gets the same size and placeholder but no circle crop.
                Picasso.with(context)
                        .load(userSession.getUser(comments.get(position).userId).userIconDefolt)
                        .resize(avatarSideSize, avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.userIcon);

            }

            // typeId picks the row's content: event_comment shows the text and hides the image,
            // and photo does the reverse. Only these two values set the views' visibility.
            if (comments.get(position).typeId.equals("event_comment")) {
                myViewHolder.commentImage.setVisibility(View.GONE);
                myViewHolder.commentText.setVisibility(View.VISIBLE);
                myViewHolder.commentText.setText(comments.get(position).textComment);
            } else if (comments.get(position).typeId.equals("photo")) {
                // A photo comment's picture is not carried in the comment itself; it is found in
                // UserSessionSingleton's photo feed under the comment's commentId.
                String photoUrl = UserSessionSingleton.getInstance().getPhotoFeed(comments.get(position).commentId).photoURL;
                myViewHolder.commentText.setVisibility(View.GONE);
                myViewHolder.commentImage.setVisibility(View.VISIBLE);

                // With no URL, the placeholder resource is loaded and resized to 350 by 200dp so
                // the row keeps a photo-sized box. A real URL is loaded without resizing.
                if (TextUtils.isEmpty(photoUrl)) {
                    Picasso.with(context)
                            .load(R.mipmap.icon_user_placeholder)
                            .resize(photoWidth, photoHeight)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.commentImage);
                } else {
                    Picasso.with(context)
                            .load(photoUrl)
                            .placeholder(R.mipmap.icon_user_placeholder)
                            .error(R.mipmap.icon_user_placeholder)
                            .into(myViewHolder.commentImage);
                }

            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row has no data to bind; it only needs its spinner set to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    public void setLoaded() {
        // Resets the isLoading flag and does nothing else.
        isLoading = false;
    }

    public int getLastPos() {
        return lastPos;
    }

    public void updateComments(ArrayList<CommentEvent> newComment) {
        // Remembers the old last index before the list is cleared. For example, 5 old rows give
        // lastPos 4 and an empty old list gives 0. A progress row still in the old list counts as
        // a row.
        lastPos = comments.size() == 0 ? 0 : comments.size() - 1;
        comments.clear();
        // A loading row goes with the old list.
        showProgress = false;
        comments.addAll(newComment);
        // The whole list is swapped, so a full refresh is sent instead of per-item changes.
        notifyDataSetChanged();
    }

    public void showProgress() {
        if (!showProgress) {
            // Appends the null marker row at the end, which is where hideProgress looks for it.
            comments.add(null);
            showProgress = true;
            notifyDataSetChanged();
            notifyItemInserted(comments.size() - 1);
        }
    }

    public void hideProgress() {
        if (showProgress) {
            // While the flag is set, the progress row is the last entry, so it is removed by
            // index. After removal, size() equals its old position: 6 rows shrink to 5, and
            // position 5 is reported as removed.
            comments.remove(comments.size() - 1);
            showProgress = false;
            notifyItemRemoved(comments.size());
        }
    }

    /**
     * Holder for a comment row. commentText and commentImage are shown or hidden per typeId in
     * onBindViewHolder.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView userIcon;
        public TextView userName;
        public TextView commentText;
        public ImageView commentImage;

        private MyViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.comment_event_user_icon);
            userName = (TextView) itemView.findViewById(R.id.comment_eve_user_fullname);
            commentText = (TextView) itemView.findViewById(R.id.comment_eve_text);
            commentImage = (ImageView) itemView.findViewById(R.id.comment_eve_photo);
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
