/*
 * Shows photos a page at a time in a RecyclerView. Each view creation starts over at page 1 with
 * an empty list and asks for that page. When the adapter reaches the end it calls loadMore, which
 * shows its progress row and asks for the next page. Each answer appends its photos to the list
 * shared with the adapter, and the page advances only when the answer was not empty.
 */
package com.brarezo.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.brarezo.app.R;
import com.brarezo.app.adapter.OnLoadMoreListener;
import com.brarezo.app.adapter.PhotoGalleryAdapter;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.Photo;
import com.brarezo.app.request.PhotoFeedRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos, a page at a time; a tap opens one full screen (PhotoGalleryAdapter).
 */
public class FragmentPhotos extends Fragment implements OnLoadMoreListener {
    /**
     * The adapter is given this same list, and updatePhotos passes it again after each page.
     */
    private final ArrayList<Photo> photos = new ArrayList<>();
    private PhotoGalleryAdapter adapter;
    /**
     * The page the next request asks for; it advances only after a non-empty answer, so until then
     * another request asks for the same page.
     */
    private int pageForRequest;

    public FragmentPhotos() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_photos, container, false);
        // The full-screen photo hides the action bar.
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        getActivity().setTitle(getString(R.string.photos_item));
        // Clearing here lets a recreated view, for example after coming back to this screen, start
        // over at page 1 instead of adding to the old photos.
        photos.clear();
        pageForRequest = 1;
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PhotoGalleryAdapter(view, getActivity(), photos);
        adapter.setOnLoadMoreListener(this);
        view.setAdapter(adapter);
        requestPhotos();
        return view;
    }

    @Override
    public void loadMore() {
        adapter.showProgress();
        requestPhotos();
    }

    private void requestPhotos() {
        // Mode 0 is MODE_PRIVATE, the same preferences file in which LoginActivity saves the
        // token.
        String token = getActivity().getSharedPreferences("phpfoxer_global_settings", 0).getString("user_token", "default_token_value");
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(new PhotoFeedRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject answer = new JSONObject(response);
                    JSONArray data = answer.getJSONArray("data");
                    // A failed answer shows the server's first message and adds nothing to the
                    // list.
                    if ("failed".equals(answer.optString("status"))) {
                        new AlertDialog.Builder(getActivity()).setMessage(answer.getJSONArray("messages").getString(0))
                                .setPositiveButton("Ok", null).show();
                        return;
                    }
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject photo = data.getJSONObject(i);
                        // The URL goes through Helper.renameUrlPhotoFeed, and any is_liked value
                        // other than the text "null" counts as liked.
                        photos.add(new Photo(photo.getInt("photo_id"), Helper.renameUrlPhotoFeed(photo.getString("photo_url")),
                                !photo.optString("is_liked").equals("null")));
                    }
                    // An empty page ends the paging.
                    if (data.length() > 0) {
                        // With 10 photos on page 1, pageForRequest becomes 2 for the next
                        // loadMore.
                        pageForRequest++;
                        adapter.setLoaded();
                    }
                    // This also runs for an empty page, so the adapter is handed the list either
                    // way.
                    adapter.updatePhotos(photos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, token, "https://app.example/index.php/restful_api/photo?page=" + pageForRequest));
    }
}
