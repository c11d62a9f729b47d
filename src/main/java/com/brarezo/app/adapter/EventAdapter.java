/*
 * Shows a paged list of events in a RecyclerView, where a null entry in the list stands for a
 * trailing progress row. The constructor attaches a scroll listener that calls the
 * OnLoadMoreListener once the last visible row comes within visibleThreshold of the end. isLoading
 * then stays true until setLoaded is called, so the listener fires once per page. showProgress and
 * hideProgress add and drop the null row, and updateEvents replaces the whole list. Tapping an
 * event row swaps in FragmentProfileEvent with that event's id.
 */
package com.brarezo.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.brarezo.app.fragment.FragmentEvents;
import com.brarezo.app.fragment.FragmentProfileEvent;
import com.brarezo.app.model.Event;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to pick the
     * layout and holder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Refreshed from the layout manager on every scroll event and read only inside the scroll
     * listener.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * The adapter's own list: entries are copied in with addAll, so later changes to the caller's
     * list do not reach it. A null entry is the loading row.
     */
    private ArrayList<Event> events = new ArrayList<>();
    /**
     * Set true just before loadMore is called and cleared only by setLoaded, so scrolling during a
     * load does not ask again.
     */
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    private LayoutInflater mInflater;
    /**
     * True while a null loading row sits at the end, so repeated showProgress or hideProgress
     * calls act at most once each.
     */
    private boolean showProgress = false;
    /**
     * How many rows from the end trigger a load: with 1, reaching the last row is enough.
     */
    private int visibleThreshold = 1;
    /**
     * Index of the last entry before the latest updateEvents, exposed through getLastPos.
     */
    private int lastPos = 0;

    public EventAdapter(RecyclerView recyclerView, Context context, ArrayList<Event> myEvent) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        events.addAll(myEvent);
        // The cast requires the RecyclerView to already have a LinearLayoutManager. The reference
        // is captured once for the listener below.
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
                        // With 10 items and last visible position 9, 10 <= 9 + 1 fires; at
                        // position 8 it does not. onLoadMoreListener is called without a check, so
                        // it must be set before scrolling can reach the end.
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
    public int getItemViewType(int position) {
        // A null entry is the marker appended by showProgress; any other entry is an event row.
        return this.events.get(position) == null ? VIEW_TYPE_LOADING
                : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Stays null only for a view type other than the two codes above.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.row_event,
                    parent, false);
            holder = new MyViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View itemView = mInflater.inflate(R.layout.item_progress_bar,
                    parent, false);
            holder = new LoadingViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            // set on item click
            ((MyViewHolder) holder).itemView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentTransaction ft;
                            ft = ((AppCompatActivity) context).getSupportFragmentManager().
                                    beginTransaction();
                            //pass eventId to the profile fragment
                            Bundle args = new Bundle();
                            // The position captured at bind time is used to read events when the
                            // row is tapped, not when the listener is created.
                            args.putInt("eventId", events.
                                    get(position).eventId);
                            FragmentProfileEvent fragmentEventProfile = new FragmentProfileEvent();
                            fragmentEventProfile.setArguments(args);

                            // Replaces whatever fills R.id.container and records the step on the
                            // back stack under FragmentEvents' name, so Back returns to this list.
                            ft.replace(R.id.container, fragmentEventProfile);
                            ft.addToBackStack(FragmentEvents.class.getName());
                            ft.commit();
                        }
                    });

            // The title may carry HTML markup, which Html.fromHtml turns into styled text.
            myViewHolder.eventTitle.setText(Html.fromHtml(events.get(position).eventTitle));
            // The author name is not stored on the Event; it is looked up through
            // UserSessionSingleton by the event's userId on each bind.
            myViewHolder.eventUserFullName.setText(UserSessionSingleton.getInstance().
                    getUsersEvent(events.get(position).userId).userFullName);
            myViewHolder.eventLocation.setText(events.get(position).eventLocation);
            myViewHolder.eventNameMounth.setText(events.get(position).eventNameMounth);
            myViewHolder.eventNumberMounth.setText(events.get(position).eventDataMounth);
            myViewHolder.eventTime.setText(events.get(position).eventValueTime);
            myViewHolder.eventAMPM.setText(events.get(position).eventTimeAMPM);

            //load image using lib async picasso
            if (!TextUtils.isEmpty(events.get(position).eventImage)
                    && !events.get(position).eventImage.equals("null")) {
                // Reached only when the image URL is non-empty and not the literal text "null".
                // The user placeholder shows while loading and on failure.
                Picasso.with(context)
                        .load(events.get(position).eventImage)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.eventImageView);
            } else {
                // With no usable URL, the bundled event placeholder is loaded into the view,
                // replacing any image left there by a recycled holder.
                Picasso.with(context).load(R.mipmap.event_placeholder)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(myViewHolder.eventImageView);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The loading row's bar spins with no progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the null loading row as an item, so it gets its own position.
        return events == null ? 0 : events.size();
    }

    /**
     * Re-arms the scroll trigger for the next page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public int getLastPos() {
        return lastPos;
    }

    public void updateEvents(ArrayList<Event> newEvents) {
        // Taken from the old size before the clear: 5 events give 4, and an empty list gives 0
        // rather than -1.
        this.lastPos = this.events.size() == 0 ? 0 : this.events.size() - 1;
        this.events.clear();
        // A loading row goes with the old list.
        showProgress = false;
        // The new list may differ at any index, so every row is rebound by notifyDataSetChanged.
        this.events.addAll(newEvents);
        notifyDataSetChanged();
    }

    public void showProgress() {
        if (!showProgress) {
            showProgress = true;
            // The null marker goes last, where getItemViewType maps it to the progress layout.
            this.events.add(null);
            notifyDataSetChanged();
            // The inserted row's index is the new size minus one, e.g. 6 after appending to 5
            // events.
            notifyItemInserted(this.events.size() - 1);
        }
    }

    public void hideProgress() {
        if (showProgress) {
            showProgress = false;
            // Relies on the marker still being the last entry. With 6 entries the marker at index
            // 5 is removed, and notifyItemRemoved(5) reports that old index.
            this.events.remove(this.events.size() - 1);
            notifyItemRemoved(this.events.size());
        }
    }

    /**
     * Caches the row's text and image views once, so binding does not search the layout each time.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView eventNumberMounth, eventNameMounth, eventTime, eventAMPM, eventTitle, eventUserFullName, eventLocation;
        public ImageView eventImageView;

        private MyViewHolder(View itemView) {
            super(itemView);
            eventNumberMounth = (TextView) itemView.findViewById(R.id.event_number_mounth);
            eventNameMounth = (TextView) itemView.findViewById(R.id.event_name_mounth);
            eventTime = (TextView) itemView.findViewById(R.id.event_time);
            eventAMPM = (TextView) itemView.findViewById(R.id.event_am_pm);
            eventTitle = (TextView) itemView.findViewById(R.id.event_title);
            eventUserFullName = (TextView) itemView.findViewById(R.id.event_user_fullname);
            eventLocation = (TextView) itemView.findViewById(R.id.event_location);
            eventImageView = (ImageView) itemView.findViewById(R.id.event_image_view);
        }
    }

    /**
     * Holds the progress bar shown in the loading row.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_view);
        }
    }
}
