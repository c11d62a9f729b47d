/*
 * A RecyclerView adapter for blogs that can also show a loading row at the end. A null element in
 * blogs marks that row, and getItemViewType maps it to the item_progress_bar layout instead of
 * row_blogs. showProgress appends the null and hideProgress removes the last element; the
 * showProgress flag ensures each of these acts only once per pairing. updateBlogs replaces the
 * whole list and notes lastPos beforehand so the caller can find where the old data ended.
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
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.Blog;

import java.util.ArrayList;

public class BlogsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private boolean isLoading;
    private final Context context;
    private LayoutInflater mInflater;
    private ArrayList<Blog> blogs = new ArrayList<>();
    private boolean showProgress = false;

    private int avatarSideSize;
    private OnLoadMoreListener onLoadMoreListener;
    private int lastPos = 0;

    /**
     * myData is copied into the adapter's own list, so later changes to the caller's list only
     * appear after updateBlogs.
     */
    public BlogsRecyclerViewAdapter(RecyclerView recyclerView, Context context, ArrayList<Blog> myData) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.blogs.addAll(myData);
        this.avatarSideSize = Helper.convertDpToPx(context, 50);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;

    }

    // A null entry stands for the loading indicator row
    @Override
    public int getItemViewType(int position) {
        return blogs.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = mInflater.inflate(R.layout.row_blogs, parent, false);
            viewHolder = new BlogsRecyclerViewAdapter.MyViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = mInflater.inflate(R.layout.item_progress_bar, parent, false);
            viewHolder = new BlogsRecyclerViewAdapter.LoadingViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder type, so loading rows (the null entries) never reach
        // blogs.get(position).userId.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.nameUser.setText(UserSessionSingleton.getInstance().getUser(blogs.get(position).userId).userFullName);
            // The title is parsed as HTML, so entities and tags in it render as styled text.
            myViewHolder.nameBlog.setText(Html.fromHtml(blogs.get(position).blogTitle));
            String reblogTime = Helper.getTimeAgo(blogs.get(position).blogTime);
            myViewHolder.timeBlog.setText(reblogTime);
            // Same avatar fallback as in BlogsAdapter: a null, empty or literal "null" URL loads
            // the bundled user_icon_null_1.
            if(!TextUtils.isEmpty(UserSessionSingleton.getInstance().getUser(blogs.get(position).userId).userImageUrl) &&
                    !UserSessionSingleton.getInstance().getUser(blogs.get(position).userId).userImageUrl.equals("null")){
                String userIcon = UserSessionSingleton.getInstance().getUser(blogs.get(position).userId).userImageUrl;
                Picasso.with(context)
                        .load(userIcon)
                        .resize(avatarSideSize,avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.userIcon);

            }else{
                Picasso.with(context)
                        .load(R.mipmap.user_icon_null_1)
                        .resize(avatarSideSize,avatarSideSize)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.userIcon);
            }
        } else if (holder instanceof LoadingViewHolder) {
            BlogsRecyclerViewAdapter.LoadingViewHolder loadingViewHolder = (BlogsRecyclerViewAdapter.LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return blogs == null ? 0 : blogs.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    public int getLastPos() {
        return lastPos;
    }

    public void updateBlogs(ArrayList<Blog> newBlogs) {
        // lastPos is computed before the list is cleared and is the index of the last old element,
        // counting a loading row if one is present. For example, 20 blogs give 19, 20 blogs plus a
        // loading row give 20, and an empty list gives 0.
        lastPos = this.blogs.size() == 0 ? 0 : this.blogs.size() - 1;
        // The flag is reset because the replacement list does not carry over the earlier null row.
        this.showProgress = false;
        this.blogs.clear();
        this.blogs.addAll(newBlogs);
        this.notifyDataSetChanged();
    }

    public void showProgress() {
        if (!this.showProgress) {
            this.showProgress = true;
            // The null row goes at the end. The flag stops a second one being added before
            // hideProgress runs.
            this.blogs.add(null);
            notifyDataSetChanged();
            notifyItemInserted(blogs.size() - 1);
        }
    }

    public void hideProgress() {
        if (this.showProgress) {
            this.showProgress = false;
            // This removes the last element, which is the null row as long as nothing was appended
            // after showProgress. notifyItemRemoved gets the new size, which equals the removed
            // row's old index: with 11 elements, index 10 is removed and the size becomes 10.
            this.blogs.remove(this.blogs.size() - 1);
            notifyItemRemoved(blogs.size());
        }
    }

    /**
     * Finds the row_blogs views once per inflated row.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView nameUser;
        public ImageView userIcon;
        public TextView nameBlog;
        public TextView timeBlog;

        private MyViewHolder(View itemView){
            super(itemView);
            this.nameUser = (TextView) itemView.findViewById(R.id.user_name_blogs);
            this.userIcon = (ImageView) itemView.findViewById(R.id.blogs_user_icon);
            this.nameBlog = (TextView) itemView.findViewById(R.id.blogs_name);
            this.timeBlog = (TextView) itemView.findViewById(R.id.blogs_time);
        }
    }
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_view);
        }
    }
}
