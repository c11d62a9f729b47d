/*
 * Shows one photo full screen, with a like toggle and a button that opens its comments. The photo
 * URL, id and current like state come from the argument bundle under url_image, photoId and
 * photoIsLiked. Tapping like flips the icon and argumentPhotoIsLiked at once and queues a like or
 * dislike request; a failed reply sets both back. The host must be MainActivity, whose action bar
 * is hidden while this screen is built and whose back handling both the toolbar arrow and the
 * hardware Back key use.
 */
package com.brarezo.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.squareup.picasso.Picasso;
import com.brarezo.app.R;
import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.request.DislikeFeedRequest;
import com.brarezo.app.request.LikeFeedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentViewPhotoFullScreen extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private String argumentImageUrl;
    /**
     * Read from photoId; Bundle returns 0 when the key is absent.
     */
    private int argumentPhotoId;
    /**
     * Current like state, flipped on tap and reset by a failed reply. It picks the icon and
     * whether the next tap likes or dislikes.
     */
    private boolean argumentPhotoIsLiked;
    private OnFragmentInteractionListener mListener;
    ImageView myImage;
    private int photoWidth;
    private int photoHeight;
    /**
     * The host activity, set by the cast in onAttach. It is used for navigation, preferences, the
     * request queue and Picasso.
     */
    private MainActivity context;
    ImageView mLikePhoto;
    ImageView mCommentPhoto;


    public static FragmentViewPhotoFullScreen newInstance(String param1, String param2 ) {
        FragmentViewPhotoFullScreen fragment = new FragmentViewPhotoFullScreen();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentViewPhotoFullScreen() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // These reads sit outside the null check, so the fragment must be created with arguments.
        // Missing keys give null, 0 and false.
        argumentImageUrl = getArguments().getString("url_image");
        argumentPhotoId = getArguments().getInt("photoId");
        argumentPhotoIsLiked = getArguments().getBoolean("photoIsLiked");
        Log.d("Arguments","Arguments");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_photo_full_screen,container,false);
        TextView titlePhotoFull = (TextView) view.findViewById(R.id.title_photo_full);
        titlePhotoFull.setText(getString(R.string.photos_item));

        ImageView backButtonToolBar =(ImageView)view.findViewById(R.id.back_button_photo_full);
        backButtonToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity's normal back handling, as the hardware Back key does in
                // onResume.
                getActivity().onBackPressed();
            }
        });
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar_photo_full_screen);
        mLikePhoto = (ImageView)view.findViewById(R.id.like_photo);
        // The else branch covers every other case, so one of the two icons is always set before
        // any tap.
        if(argumentPhotoIsLiked){
            mLikePhoto.setImageResource(R.mipmap.like_active);
        }
        else if(!argumentPhotoIsLiked) {
            mLikePhoto.setImageResource(R.mipmap.like_no_active);
        }
        mLikePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon and state flip as soon as the request is queued. A failed reply flips
                // both back.
                if(!argumentPhotoIsLiked){
                    mLikePhoto.setImageResource(R.mipmap.like_active);
                    requestPhotoLike();
                }
                else{
                    mLikePhoto.setImageResource(R.mipmap.like_no_active);
                    requestPhotoDislike();
                }
                argumentPhotoIsLiked = !argumentPhotoIsLiked;
            }
        });
        mCommentPhoto = (ImageView)view.findViewById(R.id.comment_photo);
        mCommentPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager;
                FragmentTransaction fragmentTransactionPhotoView;
                // Opens comments for this photo, identified by type photo and its id. The
                // transaction goes on the back stack under this class's name, so Back returns
                // here.
                fragmentManager = context.getSupportFragmentManager();
                fragmentTransactionPhotoView = fragmentManager.beginTransaction();
                Bundle args = new Bundle();
                args.putString("type_id_feed","photo");
                args.putInt("item_id", argumentPhotoId);
                FragmentCommentFeed fragmentComment = new FragmentCommentFeed();
                fragmentComment.setArguments(args);
                fragmentTransactionPhotoView.replace(R.id.container,fragmentComment);
                fragmentTransactionPhotoView.addToBackStack(FragmentViewPhotoFullScreen.class.getName());
                fragmentTransactionPhotoView.commit();

                context.setTitle("Comments");
            }
        });

        myImage=(ImageView) view.findViewById(R.id.photo_full_size);
        // The placeholder shows while loading and stays if the URL cannot be loaded.
        Picasso.with(context).load(argumentImageUrl)
                .placeholder(R.mipmap.icon_user_placeholder)
                .error(R.mipmap.icon_user_placeholder).into(myImage);
        return view;

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Sends a like for this photo. For a failed reply the first message is read, but it is neither
     * logged nor shown; the icon and state go back to not liked.
     */
    private void requestPhotoLike(){
        SharedPreferences settings = context.getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");
        final String typeId = "photo";
        Response.Listener<String> onLikeFeedRequest = new Response.Listener<String>(){

            @Override
            public void onResponse(String responseLikePhoto) {
                Log.d("responseLikePhoto",responseLikePhoto);
                try {

                    JSONObject getLikeFeedResponse = new JSONObject(responseLikePhoto);
                    String status = getLikeFeedResponse.optString("status");
                    if("failed".equals(status)){
                        JSONArray arrayResponse = getLikeFeedResponse.optJSONArray("messages");
                        String responseValue = arrayResponse.getString(0);
                        // Rolls back the optimistic flip. Replies with any other status, or
                        // replies that fail to parse, leave the tapped state in place.
                        argumentPhotoIsLiked = false;
                        mLikePhoto.setImageResource(R.mipmap.like_no_active);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        // The like request gets the id and type directly, whereas the dislike request also
        // receives a URL built from them.
        LikeFeedRequest likeFeedRowRequest = new LikeFeedRequest(onLikeFeedRequest,token,argumentPhotoId,typeId);
        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(likeFeedRowRequest);
    }
    private void requestPhotoDislike(){
        SharedPreferences settings = context.getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");
        final String typeId = "photo";
        // For photo 42 this gives .../restful_api/like?type_id=photo&item_id=42.
        String DislikeUrl="https://api.portal.example/index.php/restful_api/like"+"?type_id="+typeId+"&item_id="+argumentPhotoId;
        Response.Listener<String> onDislikeFeedRequest = new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                Log.d("responsePhotoDislike ",response);
                try {
                    JSONObject getDislikeFeedResponse = new JSONObject(response);
                    String status = getDislikeFeedResponse.optString("status");
                    if("failed".equals(status)){
                        JSONArray arrayResponse = getDislikeFeedResponse.optJSONArray("messages");
                        // Only on failure: the first message is logged and the state goes back to
                        // liked.
                        String responseValue = arrayResponse.getString(0);
                        Log.d("responseDislike",responseValue);
                        argumentPhotoIsLiked = true;
                        mLikePhoto.setImageResource(R.mipmap.like_active);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        DislikeFeedRequest dislikeFeedRowRequest = new DislikeFeedRequest(onDislikeFeedRequest,token,DislikeUrl,argumentPhotoId,typeId);
        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(dislikeFeedRowRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is needed for the root view to receive the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Key-up only, so one press acts once; returning true keeps the event from other
                // handlers.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    context.onBackPressed();
                    return true;
                }
                return false;
            }
        } );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not MainActivity makes this cast throw ClassCastException.
        this.context = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
