/*
 * Switches the top-level screens in R.id.container from the navigation drawer and ties each Volley
 * call to the screen it serves. markScreen is registered on the shared queue in onCreate and tags
 * each queued call with a Fragment: the one whose answer is being handled, else the one
 * screenAsking picks. Switching screens drops every call, while going back or destroying the
 * activity drops only the calls whose tagged fragment is no longer added. It also keeps the event
 * category chosen in FragmentChoiceCategoryEvent until it is read and deleted.
 */
package com.brarezo.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.brarezo.app.R;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.app.callbacks.OnBackPressCallback;
import com.brarezo.app.callbacks.OnCategoryChoosedCallback;
import com.brarezo.app.fragment.FragmentActivityFeed;
import com.brarezo.app.fragment.FragmentEvents;
import com.brarezo.app.fragment.FragmentFriends;
import com.brarezo.app.fragment.FragmentMembers;
import com.brarezo.app.fragment.FragmentPhotos;

/**
 * Hosts every screen of the signed-in user in R.id.container; the drawer leads to each top-level one.
 */
public class MainActivity extends AppCompatActivity implements OnCategoryChoosedCallback,
        NavigationView.OnNavigationItemSelectedListener, FragmentMembers.OnFragmentInteractionListener {

    /**
     * Set by the event comments when the event was opened right after it was created.
     */
    public boolean flagCreateEvent;

    /**
     * The screen that registered last for back presses. onBackPressed calls it only while it is a
     * Fragment that is still added.
     */
    private OnBackPressCallback onBackPressCallback;
    /**
     * Set through onCategoryChoose, read with getNameCategory and reset to null by
     * deleteNameCategory.
     */
    private String nameCategory;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Marks each call with the screen it serves, so that going back drops the calls of the
     * screens left alone.
     */
    private final RequestQueue.RequestEventListener markScreen = new RequestQueue.RequestEventListener() {
        @Override
        public void onRequestEvent(Request<?> request, int event) {
            // A call queued while RequestSingleton.answering is set takes that request's tag, so
            // follow-up calls belong to the same screen. VolleyMultipartRequest sets answering
            // while it delivers its answer. Any other call gets screenAsking().
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                request.setTag(RequestSingleton.answering != null ? RequestSingleton.answering.getTag() : screenAsking());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_navigation, R.string.close_navigation);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Registered before the first screen is added, so the first screen's calls are tagged too.
        // It is removed in onDestroy because the queue lives on in RequestSingleton after the
        // activity is gone.
        RequestSingleton.getInstance(this).addRequestEventListener(markScreen);
        // On recreation the fragment manager restores the shown screen itself, so the feed is
        // added only on a first start.
        if (savedInstanceState == null) {
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_activity_feed));
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment = null;
        switch (item.getItemId()) {
            case R.id.nav_activity_feed:
                fragment = new FragmentActivityFeed();
                break;
            case R.id.nav_events:
                fragment = new FragmentEvents();
                break;
            case R.id.nav_friends:
                fragment = new FragmentFriends();
                break;
            case R.id.nav_members:
                fragment = new FragmentMembers();
                break;
            case R.id.nav_photos:
                fragment = new FragmentPhotos();
                break;
            default:
                break;
        }
        drawerLayout.closeDrawers();
        // An unknown item only closes the drawer and leaves the screen and its calls alone.
        if (fragment == null) {
            return false;
        }
        item.setChecked(true);
        setTitle(item.getTitle());
        // Cancelling before the replace drops every pending call, so no answer reaches the screen
        // being replaced.
        RequestSingleton.getInstance(this).cancelAll();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the home button first; other items fall through to the default
        // handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public void setOnBackPressCallback(OnBackPressCallback onBackPressCallback) {
        this.onBackPressCallback = onBackPressCallback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestSingleton.getInstance(this).removeRequestEventListener(markScreen);
        // Calls tagged with a fragment no longer added are dropped; untagged calls and calls
        // tagged otherwise stay queued.
        dropCallsOfScreensLeft();
    }

    /**
     * The screen a call serves: the first one still coming up (going back brings up the screens
     * beneath the one left, in order), else the one on top.
     */
    private Fragment screenAsking() {
        // Takes the first fragment, then keeps moving to the next one while the current pick is
        // resumed. For fragments [A resumed, B not resumed, C] the pick goes A, then B, and stops
        // at B. When all are resumed the last one is returned.
        Fragment asking = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (asking == null || asking.isResumed()) {
                asking = fragment;
            }
        }
        return asking;
    }

    private void dropCallsOfScreensLeft() {
        RequestSingleton.getInstance(this).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Only calls tagged with a Fragment that has left the activity match; untagged
                // calls and the calls of screens still added are kept.
                return request.getTag() instanceof Fragment && !((Fragment) request.getTag()).isAdded();
            }
        });
    }

    /**
     * Goes back, then tells the screen that registered last that it is shown again. The screens
     * left no longer wait for their answers; those shown again keep theirs.
     */
    @Override
    public void onBackPressed() {
        // The back stack is popped first, so isAdded() already tells which screens were left and
        // which one is shown again.
        super.onBackPressed();
        dropCallsOfScreensLeft();
        if (onBackPressCallback instanceof Fragment && ((Fragment) onBackPressCallback).isAdded()) {
            // onCloseFragment runs before onReturnToFragment.
            onBackPressCallback.onCloseFragment();
            onBackPressCallback.onReturnToFragment();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onCategoryChoose(String nameCategory) {
        this.nameCategory = nameCategory;
    }

    public String getNameCategory() {
        return nameCategory;
    }

    public void deleteNameCategory() {
        nameCategory = null;
    }
}
