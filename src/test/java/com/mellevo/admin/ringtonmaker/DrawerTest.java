/*
 * Opens the drawer on AudioExtractionActivity by clicking the toolbar's navigation button, then
 * selects five drawer items in turn. Before each one it reopens the drawer at once, and afterwards
 * it checks that the drawer has closed and which intent the shadow activity recorded.
 * getNextStartedActivity consumes one intent per step, so each item is checked against its own
 * intent, in order.
 */
package com.mellevo.admin.ringtonmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.mellevo.admin.ringtonmaker.mp3cutter.activities.SaveItemsActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.AudioExtractionActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.MenuScreen;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.SavedItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The navigation drawer, opened from the toolbar, leads where each item says and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** The drawer slides as frames are drawn, and nothing draws here: one second of frames. */
    private void settle(DrawerLayout drawer) {
        // Each pass advances the looper clock 16 ms and steps the drawer's scroller once; 60
        // passes make 960 ms of looper time.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // The activity is given a video_uri extra, the same one that ConversionTest shows it
        // loading into its VideoView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioExtractionActivity.class)
                .putExtra("video_uri", "/sdcard/Movies/clip.mp4");
        AudioExtractionActivity activity = Robolectric.buildActivity(AudioExtractionActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.mToolbar);
        // The navigation button is found by type, not by index: every ImageButton child of the
        // toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity.mDrawerLayout);
        assertTrue(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));

        int[] items = {R.id.nav_home, R.id.nav_extracted_audios, R.id.nav_trimmedAudios,
                R.id.nav_extracted_audios, R.id.nav_privacy_policy};
        String[] opened = {MenuScreen.class.getName(), SavedItemActivity.class.getName(),
                SaveItemsActivity.class.getName(), SavedItemActivity.class.getName(), null};
        for (int i = 0; i < items.length; i++) {
            // Passing false opens the drawer without animation, so it is open at once and only the
            // closing slide needs settle.
            activity.mDrawerLayout.openDrawer(GravityCompat.START, false);
            activity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            settle(activity.mDrawerLayout);
            assertFalse(activity.mDrawerLayout.isDrawerOpen(GravityCompat.START));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (opened[i] != null) {
                assertEquals(opened[i], started.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(activity.getString(R.string.privacy_policy_url), started.getDataString());
            }
        }
    }
}
