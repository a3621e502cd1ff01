/*
 * Boots the app as the manifest describes it and finds the single launcher activity through the
 * package manager rather than by name. It then clicks every sibling of the video-list button in
 * layout order and matches each started intent to the entry at the same index in screens. Each
 * started screen is also built and set up, so its onCreate must succeed with the intent the
 * launcher sent.
 */
package com.mellevo.admin.ringtonmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.mellevo.admin.ringtonmaker.mp3cutter.activities.SaveItemsActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.MainActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.SavedItemActivity;

import com.karumi.dexter.Dexter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Starts the app as Android does: the Application that the manifest names, then the launcher
 * activity that it declares. Its screen's text is printed, and each button opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensEachScreen() throws Exception {
        // Dexter's static instance is cleared so the screens built below start from a fresh one,
        // as ListsTest does.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationClass);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Exactly one activity in this package may claim both MAIN and LAUNCHER.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();

        // The buttons are taken as the children of the first button's parent, so every child must
        // be a TextView and must line up in order with screens.
        ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.btn_video_list).getParent();
        System.out.println("Started " + launcher.getSimpleName() + ":");
        Class<?>[] screens = {MainActivity.class, SavedItemActivity.class, SaveItemsActivity.class};
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            System.out.println("  [" + ((TextView) button).getText() + "]");
            button.performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started)
                    .setup().get();
            System.out.println("    opens " + screens[i].getSimpleName() + ": " + screen.getTitle());
        }
    }
}
