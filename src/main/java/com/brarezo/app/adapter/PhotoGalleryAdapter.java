/*
 * Shows photos in a paged RecyclerView from a single list. A null entry in that list stands for a
 * spinner row. A scroll listener calls OnLoadMoreListener.loadMore when the last visible item
 * reaches the end, and the isLoading flag blocks repeats until setLoaded is called. The caller
 * replaces the list through updatePhotos and brackets page loads with showProgress and
 * hideProgress. Tapping a photo opens a full-screen fragment, passing it the photo URL, id and
 * like state.
 */
package com.brarezo.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.brarezo.app.R;
import com.brarezo.app.common.Helper;
import com.brarezo.app.fragment.FragmentPhotos;
import com.brarezo.app.fragment.FragmentViewPhotoFullScreen;
import com.brarezo.app.model.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context context;
    /**
     * Owned copy of the photos; the constructor and updatePhotos copy entries in rather than
     * keeping the caller's list.
     */
    private ArrayList<Photo> photos = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when loadMore fires and cleared only by setLoaded, so a second page is not requested
     * while one is pending.
     */
    private boolean isLoading;
    /**
     * With 1, 12 photos trigger loading once position 11 is visible, since 12 <= 11 + 1.
     */
    private int visibleThreshold = 1;
    private int photoWidth, photoHeight;
    /**
     * Ensures only one placeholder is appended and that hideProgress removes only one it added.
     */
    private boolean showProgress = false;
    private int lastVisibleItem, totalItemCount;

    public PhotoGalleryAdapter(final RecyclerView recyclerView, Context c, ArrayList<Photo> myData) {
        context = c;
        mInflater = LayoutInflater.from(context);
        photos.addAll(myData);
        photoWidth = Helper.convertDpToPx(context, 300);
        photoHeight = Helper.convertDpToPx(context, 300);

        // The RecyclerView must already have a LinearLayoutManager set, or this cast throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires on every scroll event past the threshold, but only the first fire before
                // setLoaded reaches the listener.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    isLoading = true;
                    // setOnLoadMoreListener must be called before the user can scroll to the end,
                    // since this call has no null check.
                    onLoadMoreListener.loadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == VIEW_TYPE_ITEM) {
            view = mInflater.inflate(R.layout.item_photo_galery, parent, false);
            viewHolder = new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = mInflater.inflate(R.layout.item_progress_bar, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder photoHolder = (MyViewHolder) holder;

            // Picasso loads the URL asynchronously and shows the placeholder icon while loading or
            // if the load fails.
            Picasso.with(context)
                    .load(photos.get(position).photoURL)
                    .placeholder(R.mipmap.icon_user_placeholder)
                    .error(R.mipmap.icon_user_placeholder)
                    .into(photoHolder.mPhotoImageView);

            photoHolder.mPhotoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is captured at bind time, so the values come from whatever photo
                    // holds that index at click time.
                    String mPhotoUrl = photos.get(position).photoURL;
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putBoolean("photoIsLiked", photos.get(position).photoIsLikeBoolean);
                    args.putString("url_image", mPhotoUrl);
                    args.putInt("photoId", photos.get(position).photoId);
                    FragmentViewPhotoFullScreen fragment = new FragmentViewPhotoFullScreen();
                    fragment.setArguments(args);
                    fragmentTransaction.replace(R.id.container, fragment);
                    // The back stack entry lets Back return to the gallery from the full-screen
                    // view.
                    fragmentTransaction.addToBackStack(FragmentPhotos.class.getName());
                    fragmentTransaction.commit();
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the showProgress placeholder and get the spinner layout.
        return photos.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Resets showProgress because clearing the list also drops any placeholder, letting a later
     * showProgress add a new one.
     */
    public void updatePhotos(List<Photo> newPhotos) {
        showProgress = false;
        this.photos.clear();
        this.photos.addAll(newPhotos);
        notifyDataSetChanged();
    }

    /**
     * With 8 photos, null goes to index 8 and item 8 is reported inserted, after a full refresh.
     */
    public void showProgress() {
        if (!showProgress) {
            showProgress = true;
            photos.add(null);
            notifyDataSetChanged();
            notifyItemInserted(photos.size() - 1);
        }
    }

    /**
     * Drops the last element, expected to be the placeholder; with 9 entries index 8 is removed
     * and item 8 is reported removed.
     */
    public void hideProgress() {
        if (showProgress) {
            showProgress = false;
            photos.remove(photos.size() - 1);
            notifyItemRemoved(photos.size());
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mPhotoImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mPhotoImageView = (ImageView) itemView.findViewById(R.id.item_photo_view);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_view);
        }
    }
}
