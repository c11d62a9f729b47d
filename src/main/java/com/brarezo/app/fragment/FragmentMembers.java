/*
 * Shows a paged list of site members and a keyword search over them, both fetched from the REST
 * user endpoint with the stored user token. updateList and reqestSearchMembers each queue one
 * request for their own page counter. Their listeners parse the reply's data array into Members
 * objects held by the UserSessionSingleton, then tryToRenderList or tryToRenderMembSearch hand the
 * stored list to the adapter and advance that counter. The adapter's load-more callback picks
 * between the two paths by searchMode, which a submitted query turns on. Default avatar icons are
 * kept per user id in the same session object, so the list and the search show the same icon for a
 * user.
 */
package com.brarezo.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.brarezo.app.R;
import com.brarezo.app.adapter.MembersAdapterRecyclerView;
import com.brarezo.app.adapter.OnLoadMoreListener;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.Members;
import com.brarezo.app.model.UserDefoltImage;
import com.brarezo.app.request.MembersRequest;
import com.brarezo.app.request.MembersSearchRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMembers extends Fragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    MembersAdapterRecyclerView myAdapterMembers;
    RecyclerView recyclerView;
    public RecyclerView.LayoutManager mLayoutMeneger;
    public FragmentMembers() {
    }
    private Gson gson = new Gson();
    /**
     * Next page of the plain member list to request. It starts at 1, is reset to 1 whenever the
     * view is created, and goes up by one after each reply is rendered.
     */
    private int pageForRequest = 1;
    /**
     * Next page of the current search. requestMemberSearch resets it to 1 for each new query, and
     * tryToRenderMembSearch adds one after each reply.
     */
    private int pageForSearchRequest = 1;
    UserSessionSingleton userSession = UserSessionSingleton.getInstance();
    ProgressBar progressBar;
    SearchView searchView;
    /**
     * Chooses which request the load-more callback sends. Only requestMemberSearch sets it, to
     * true, and it stays true for this fragment instance.
     */
    boolean searchMode = false;
    /**
     * Last submitted query, reused by load-more to fetch further pages of the same search.
     */
    String searchValue = "";
    /**
     * Replaced by the host activity when onAttach(Activity) runs. reqestSearchMembers, the layout
     * manager and the adapter read it from there.
     */
    private Context context = getActivity();
    /**
     * Factory that stores the two strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2,
     * where onCreate reads them back.
     */
    public static FragmentMembers newInstance(String param1, String param2) {
        FragmentMembers fragment = new FragmentMembers();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the search listener gets attached.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.members_item));
        View v = inflater.inflate(R.layout.fragment_members, container, false);
        // Both counters restart, so a recreated view loads the list again from page 1 instead of
        // continuing where the old view stopped.
        pageForRequest = 1; pageForSearchRequest = 1;
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar_Members);
        // Stays visible until the first reply is rendered; either render method then hides it.
        progressBar.setVisibility(progressBar.VISIBLE);
        searchView=(SearchView)v.findViewById(R.id.action_search);
        UserSessionSingleton.clear();
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_list_members);
        // context here is the activity set in onAttach(Activity), which runs before the view is
        // created.
        mLayoutMeneger = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutMeneger);

        // The adapter starts with the session's members list. Later replies pass the refreshed
        // list through updateMembers or updateMembersSearch.
        myAdapterMembers = new MembersAdapterRecyclerView(recyclerView,context,UserSessionSingleton.getInstance().getMembers());
        myAdapterMembers.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The progress row is shown before the request and hidden by the matching render
                // method once the reply is processed, whether it parsed or not.
                myAdapterMembers.showProgress();
                        if(searchMode) {
                            reqestSearchMembers(searchValue);
                        }
                        else{
                            updateList();
                        }
            }
        });

        recyclerView.setAdapter(myAdapterMembers);
        return v;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Every start fetches the page in pageForRequest. That is page 1 right after onCreateView,
        // or the next page if the fragment restarts without a new view.
        updateList();
    }

    private void updateList(){
        UserSessionSingleton.getInstance().getUsers().clear();
        // The token comes from the shared settings file. When no token was saved, the literal
        // default value is sent instead.
        SharedPreferences settings = getActivity().getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");
        //request for Add members
        final String rePageForRequest = Integer.toString(pageForRequest);
        Log.d("PageReqMembers",rePageForRequest);

        // Only the page number varies; for pageForRequest 3 the query string is ?page=3.
        String urlMembersRequest = "https://api.portal.example/index.php/restful_api/user?page="+rePageForRequest;
        Log.d("MembersUrl",urlMembersRequest);
        Response.Listener<String> respList = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("MembersResponse",response);

                try {
                    JSONObject getUserResponse = new JSONObject(response);
                    // The data array is read before status is checked. A reply without it throws
                    // JSONException, which skips both branches; the list is still rendered below.
                    JSONArray userResponseJSONObject = getUserResponse.getJSONArray("data");
                    String status = getUserResponse.optString("status");
                    // A failed status shows the first server message in a dialog and adds no
                    // members.
                    if(status.equals("failed")){
                        JSONArray eror_messages = getUserResponse.optJSONArray("messages");
                        String response_error = eror_messages.getString(0);

                        Log.d("response",response_error);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(response_error);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                    else{

                        for(int i = 0; i < userResponseJSONObject.length(); i++){
                            // user_id and user_name are required, since getInt and getString throw
                            // when they are absent. One such entry stops the loop and drops the
                            // rest of the page. full_name and user_image are optional.
                            JSONObject feedJSONObjectValues = userResponseJSONObject.getJSONObject(i);

                            //user_id
                            int userId = feedJSONObjectValues.getInt("user_id");
                            Log.d("userResponse", String.valueOf(userId));
                            //full_name
                            String stringUserName = "";
                            if (feedJSONObjectValues.has("full_name"))
                                stringUserName = feedJSONObjectValues.getString("full_name");
                            Log.d("userResponse",stringUserName);
                            //user_image; user names starting with "fb-" carry a Facebook id
                            String reUserImage;
                            String stringUserImage = "";
                            String userNameFb = feedJSONObjectValues.getString("user_name");
                            String FbImageUrl;
                            String BackBoneUrl = "fb-";
                            // Names shorter than three characters are compared whole, since
                            // substring(0,3) would throw on them.
                            String UserNameCut = userNameFb.length() >= 3 ? userNameFb.substring(0,3) : userNameFb;
                            if(BackBoneUrl.equals(UserNameCut)) {
                                Log.d("fbYes", "fbYes");
                                // Everything after the prefix is passed on; for the user name
                                // fb-1234 the value is 1234.
                                FbImageUrl = userNameFb.substring(3);
                                Log.d("fbYesImage", FbImageUrl);
                                reUserImage = Helper.imageUserFromFB(FbImageUrl);
                                Log.d("fbYesImage", reUserImage );
                            }else{
                                if (feedJSONObjectValues.has("user_image"))
                                    stringUserImage = feedJSONObjectValues.getString("user_image");
                                reUserImage = Helper.userImageSmall(stringUserImage);
                                Log.d("fbNoImage", reUserImage );
                            }

                            int iconDef = 0;
                            // For fb- users stringUserImage is never read and stays empty, so they
                            // always reach this block and get a default icon too.
                            if(TextUtils.isEmpty(stringUserImage)||stringUserImage.equals("null")) {
                                // When the stored entry for this id does not carry the same id, a
                                // new default icon is chosen and saved under the id. Otherwise the
                                // saved one is reused, so a user keeps one icon across pages and
                                // searches.
                                if (userId != userSession.getUserDefoltImage(userId).userId) {
                                    iconDef = Helper.setDefaultIconUser();
                                    UserDefoltImage userDefoltImage = new UserDefoltImage(userId, iconDef);
                                    userSession.addUserIconDefolt(userId, userDefoltImage);
                                } else {
                                    iconDef = userSession.getUserDefoltImage(userId).userDefoltImage;
                                }
                            }
                            Members usersValues = new Members(userId, stringUserName,reUserImage,iconDef);
                            // Appended to the session's members list, which tryToRenderList passes
                            // to the adapter.
                            userSession.addMembers(usersValues);
                        }
                    }
                    Log.d("UserSesMembers", String.valueOf(userSession.getUsers().size()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every reply, including failed or unparsable ones, so the progress
                // indicators are always hidden and the page counter always moves on.
                tryToRenderList(UserSessionSingleton.getInstance());
            }
        };
        MembersRequest feedRequest = new MembersRequest(respList, token, urlMembersRequest);
        RequestSingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(feedRequest);
    }

    private void tryToRenderList(UserSessionSingleton userSession){

          ArrayList<Members> userArray = userSession.getMembers();
          Log.d("UserArrayList", String.valueOf(userSession.getMembers().size()));
          // Called after every reply, so that scrolling can ask for another page.
          myAdapterMembers.setLoaded();
          myAdapterMembers.hideProgress();
          myAdapterMembers.updateMembers(userArray);
          // Advances even when the reply failed, so the next load asks for the following page.
          pageForRequest++;
          progressBar.setVisibility(progressBar.INVISIBLE);
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; any other host makes attaching
        // fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The search item is inflated and hidden, but its SearchView still gets the query
        // listener.
        searchItem.setVisible(false);
        search(searchView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                CharSequence valueFinish= query;
                Log.d("valueFinishVersion", String.valueOf(valueFinish));
                requestMemberSearch(query);
                // Returning false leaves the submit event to the SearchView's default handling
                // after the request has been started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning true consumes each text change, so typing sends nothing; only a submit
                // searches.
                return true;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity for reqestSearchMembers and the adapter, which read context
        // instead of calling getActivity.
        context = activity;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ActivityFeed","On Resume");

        // The root view must be focusable and focused to receive the hardware Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the key-up of Back is handled, so one press acts once. It replaces this
                // screen with a new FragmentActivityFeed on the back stack instead of popping, and
                // returning true stops the activity's own back handling.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentActivityFeed fragmentActivityFeed = new FragmentActivityFeed();
                    fragmentManager.beginTransaction().replace(R.id.container, fragmentActivityFeed)
                            .addToBackStack(null)
                            .commit();
                    return true;
                }
                return false;
            }
        } );
    }
    public void requestMemberSearch(String value){
        // Mode and query are stored before the empty check, so an empty submit still switches
        // load-more to search mode with an empty keyword.
        myAdapterMembers.setSearchMode(true);
        searchMode = true;
        searchValue = value;
        // A new query starts from its first page.
        pageForSearchRequest = 1;
        if(value.equals("")){
            // An empty query only shows a toast; no request is sent and earlier search results
            // stay in the adapter.
            Toast.makeText(getActivity(),"Add some text to search",Toast.LENGTH_SHORT).show();
        }
        else{
            reqestSearchMembers(value);
        }
    }
    private void reqestSearchMembers(String textValue){
        SharedPreferences settings = context.getSharedPreferences("phpfoxer_global_settings", 0);
        final String token = settings.getString("user_token", "default_token_value");

        // Falls back to the raw text if UTF-8 encoding is refused. URLEncoder turns ann lee into
        // ann+lee.
        String encodedValue = textValue;
        try {
            encodedValue = URLEncoder.encode(textValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The requested page is captured for the listener, because pageForSearchRequest can change
        // before this reply arrives.
        final int page = pageForSearchRequest;
        // For example, keyword ann+lee on page 2 gives ?search[keyword]=ann+lee&page=2.
        String urlMemberRequest = "https://api.portal.example/index.php/restful_api/user?search[keyword]="+encodedValue+"&page="+pageForSearchRequest;
        Response.Listener<String> onMembersSearchRequest = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("responseMembersSearch ",response);
                try {
                    JSONObject userMembersResponse = new JSONObject(response);
                    // As in updateList, a reply without data throws before status is checked and
                    // goes straight to rendering.
                    JSONArray arrayMembers = userMembersResponse.getJSONArray("data");
                    String status = userMembersResponse.optString("status");
                    if("failed".equals(status)) {
                        JSONArray eror_messages = userMembersResponse.optJSONArray("messages");
                        String response_error = eror_messages.getString(0);

                        Log.d("response", response_error);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(response_error);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else {
                        // The first page of a search replaces the previous results; later pages
                        // add to them.
                        if (page == 1) {
                            UserSessionSingleton.clearMemberSearch();
                        }
                        for (int i = 0; i < arrayMembers.length(); i++) {
                            JSONObject objectMembers = arrayMembers.getJSONObject(i);
                            // user_id falls back to 0 when absent. full_name and user_image are
                            // required, and a missing one ends the loop with JSONException.
                            int userId = objectMembers.optInt("user_id");
                            String stringUserName = objectMembers.getString("full_name");
                            String stringUserImage = objectMembers.getString("user_image");
                            // Search results take no fb- branch; every image goes through
                            // Helper.userImageSmall.
                            String reUserImage = Helper.userImageSmall(stringUserImage);

                            int iconDef = 0;
                            if (TextUtils.isEmpty(stringUserImage) || stringUserImage.equals("null")) {
                                // Uses the same per-user default icon cache as updateList, so
                                // results reuse the icon the list gave.
                                if (userId != userSession.getUserDefoltImage(userId).userId) {
                                    iconDef = Helper.setDefaultIconUser();
                                    UserDefoltImage userDefoltImage = new UserDefoltImage(userId, iconDef);
                                    userSession.addUserIconDefolt(userId, userDefoltImage);
                                } else {
                                    iconDef = userSession.getUserDefoltImage(userId).userDefoltImage;
                                }
                            }

                            Members membersValues = new Members(userId, stringUserName, reUserImage, iconDef);
                            userSession.addSearchMembers(membersValues);
                        }
                        // A page with results lets scrolling ask for the next one; an empty page
                        // ends this search's paging.
                        if (arrayMembers.length() > 0) {
                            myAdapterMembers.setLoaded();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every reply, so the progress row and bar are hidden even on failure.
                tryToRenderMembSearch();
            }
        };
        MembersSearchRequest dislikeFeedRowRequest = new MembersSearchRequest(onMembersSearchRequest, token, urlMemberRequest);
        RequestSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(dislikeFeedRowRequest);
    }
    private void tryToRenderMembSearch(){

        Log.d("ArrayMemSearch", String.valueOf(userSession.getMembersSearch().size()));
        ArrayList<Members> members = userSession.getMembersSearch();
        // Unlike tryToRenderList, this does not call setLoaded; the listener has already called it
        // when the page had results.
        myAdapterMembers.hideProgress();
        myAdapterMembers.updateMembersSearch(members);
        // Moves to the next page after each reply, failed or empty ones included.
        pageForSearchRequest++;
        progressBar.setVisibility(progressBar.INVISIBLE);
    }

}
