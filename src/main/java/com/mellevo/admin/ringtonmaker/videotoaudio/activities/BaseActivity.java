/*
 * Gives drawer screens a shared setup, to be called after the subclass sets its content view
 * because it looks views up by id: it makes the toolbar the action bar, stores the drawer and
 * navigation view in public fields for subclasses and tests, and attaches a toggle.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.mellevo.admin.ringtonmaker.R;

/**
 * A screen with the navigation drawer. The layout holds mToolbar, drawer_layout and
 * navigation_view; the subclass handles the drawer's items.
 */
public class BaseActivity extends AppCompatActivity {

    public NavigationView navigationView;
    public DrawerLayout mDrawerLayout;

    public void initiateNavigationDrawer() {
        Toolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        // syncState draws the toggle icon to match the drawer's current open or closed state, so
        // the icon is right before the drawer first moves.
        toggle.syncState();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
