/*
 * Feeds a horizontal RecyclerView of an event's photos that starts with an add-photo header.
 * Position 0 is always the header, and each later position p shows the photo at index p - 1, so
 * getItemCount is the photo count plus one. Tapping the header hands off to OnUploadImageListener.
 * Tapping a photo opens FragmentViewPhotoFullScreen on the back stack with that photo's URL, id
 * and like state. updatePhotos refills the same list the constructor was given and redraws all
 * rows.
 */
package com.brarezo.app.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.brarezo.app.R;
import com.brarezo.app.common.Helper;
import com.brarezo.app.fragment.FragmentPhotos;
import com.brarezo.app.fragment.FragmentViewPhotoFullScreen;
import com.brarezo.app.model.Photo;

import java.util.ArrayList;

public class EveProfPhotoHorRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_HEADER = 0;
    /**
     * Held by reference, not copied. updatePhotos clears and refills this very list, so the
     * caller's list changes along with it.
     */
    private ArrayList<Photo> eventProfilePhoto;
    private LayoutInflater mInflater;
    private int photoWidth, photoHeight;
    /**
     * Must be an AppCompatActivity, because the photo click casts it to reach the support fragment
     * manager.
     */
    private final Activity context;
    /**
     * Called on header taps without a null check, so it must be set before the header can be
     * tapped.
     */
    private OnUploadImageListener onUploadImageListener;

    public void setOnUploadImageListener(OnUploadImageListener mOnUploadImageListener) {
        onUploadImageListener = mOnUploadImageListener;
    }

    public EveProfPhotoHorRecyclerView(Activity context, ArrayList<Photo> eventProfilePhoto) {
        this.context = context;
        this.eventProfilePhoto = eventProfilePhoto;
        photoWidth = Helper.convertDpToPx(context, 350);
        photoHeight = Helper.convertDpToPx(context, 200);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        // Only position 0 is the header; every other position is a photo offset by one.
        return position == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolderPost = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View viewPostChild = mInflater.inflate(R.layout.item_photo_horizontal_list, parent, false);
            viewHolderPost = new RecyclerViewHolder(viewPostChild);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View viewPostHeader = mInflater.inflate(R.layout.item_header_horizontal_listview, parent, false);
            HeaderViewHolder myViewHeader = new HeaderViewHolder(viewPostHeader);
            viewHolderPost = myViewHeader;
        }
        return viewHolderPost;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof RecyclerViewHolder) {

            final RecyclerViewHolder itemHolder = (RecyclerViewHolder) holder;

            itemHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked photo is found from the position captured at bind time, shifted
                    // past the header. For example, adapter position 3 opens photo index 2.
                    String photoUrl = eventProfilePhoto.get(position - 1).photoURL;
                    int photoId = eventProfilePhoto.get(position - 1).photoId;
                    FragmentTransaction fragmentTransaction =
                            ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

                    // The full-screen fragment receives the photo through three argument keys:
                    // photoIsLiked, url_image and photoId.
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("photoIsLiked", eventProfilePhoto.get(position - 1).photoIsLikeBoolean);
                    arguments.putString("url_image", photoUrl);
                    arguments.putInt("photoId", eventProfilePhoto.get(position - 1).photoId);
                    FragmentViewPhotoFullScreen fragmentPhotoFull = new FragmentViewPhotoFullScreen();
                    fragmentPhotoFull.setArguments(arguments);
                    // The viewer is added over R.id.container instead of replacing it. The back
                    // stack entry, named after FragmentPhotos, lets the back key remove the viewer
                    // again.
                    fragmentTransaction.add(R.id.container, fragmentPhotoFull);
                    fragmentTransaction.addToBackStack(FragmentPhotos.class.getName());
                    fragmentTransaction.commit();
                }
            });

            String photoUrl = eventProfilePhoto.get(position - 1).photoURL;
            // Without a URL, the placeholder is drawn at 350 by 200dp so the empty slot keeps a
            // photo's size. With a URL, the image loads at its own size.
            if (TextUtils.isEmpty(photoUrl)) {
                Picasso.with(context)
                        .load(R.mipmap.icon_user_placeholder)
                        .resize(photoWidth, photoHeight)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(itemHolder.userIcon);
            } else {
                Picasso.with(context)
                        .load(photoUrl)
                        .placeholder(R.mipmap.icon_user_placeholder)
                        .error(R.mipmap.icon_user_placeholder)
                        .into(itemHolder.userIcon);
            }


        } else if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header's add-photo image is made visible on every bind.
            headerViewHolder.addPhotoImage.setVisibility(View.VISIBLE);
            headerViewHolder.addPhotoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUploadImageListener.uploadImage();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the header, so an empty photo list still shows the
        // add-photo header.
        return eventProfilePhoto.size() + 1;
    }

    private int getItem(int position) {
        // Maps an adapter position to the id of the photo at index position - 1. Position 0 is the
        // header and has no photo.
        return eventProfilePhoto.get(position - 1).photoId;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public ImageView userIcon;

        private RecyclerViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.item_image_hor_list_eve_prof);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView addPhotoImage;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            addPhotoImage = (ImageView) itemView.findViewById(R.id.logo_add_photo_header_list);
        }
    }

    public void updatePhotos(ArrayList<Photo> newPhotos) {
        // Empties and refills the shared list, then redraws every row, header included.
        eventProfilePhoto.clear();
        eventProfilePhoto.addAll(newPhotos);
        notifyDataSetChanged();
    }
}
