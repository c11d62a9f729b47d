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

    private OnBackPressCallback onBackPressCallback;
    private String nameCategory;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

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
        if (fragment == null) {
            return false;
        }
        item.setChecked(true);
        setTitle(item.getTitle());
        RequestSingleton.getInstance(this).cancelAll();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public void setOnBackPressCallback(OnBackPressCallback onBackPressCallback) {
        this.onBackPressCallback = onBackPressCallback;
    }

    /**
     * Goes back, then tells the screen that registered last that it is shown again. The screen
     * left no longer waits for its answers.
     */
    @Override
    public void onBackPressed() {
        RequestSingleton.getInstance(this).cancelAll();
        super.onBackPressed();
        if (onBackPressCallback instanceof Fragment && ((Fragment) onBackPressCallback).isAdded()) {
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
