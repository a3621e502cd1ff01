/*
 * Drives MainActivity, SavedItemActivity and SaveItemsActivity against a fake media provider and
 * real files in Robolectric's external storage. It checks what each list shows, the no-file state
 * when there is nothing to show, and the intent a tap starts. setUp resets library statics and
 * registers MediaProvider. videoGrid and folder prepare the two kinds of data, and rows forces a
 * layout so that RecyclerView children exist to read and click.
 */
package com.mellevo.admin.ringtonmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.mellevo.admin.ringtonmaker.mp3cutter.activities.SaveItemsActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.AudioExtractionActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.MainActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.SavedItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * The video grid and the two audio lists: what they show, their empty state, and what a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** The device's media provider: answers the DATA column with the videos it was given. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so each test sets the rows before its activity queries; it starts empty, which
         * leaves the grid with no videos.
         */
        static String[] videos = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection and each row holds one value, so a
            // projection of more than one column would make addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other URI gets an empty cursor with the same columns rather than null.
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                for (String video : videos) {
                    cursor.addRow(new Object[]{video});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Reports the provider as loaded; insert, update and delete change nothing and report
            // no rows.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Dexter and FileProvider keep state in statics; each test has a new device.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Registers the fake under the authority media, MediaStore's own, so the grid's MediaStore
        // queries reach MediaProvider.query.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private MainActivity videoGrid(String... videos) {
        // Set before the activity is built, because the grid is filled during setup or during the
        // idle that follows.
        MediaProvider.videos = videos;
        // Granted up front, so the permission checks the screen makes see all three as granted.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the screen posted to the main looper during setup, so the grid reflects it
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private File folder(String name, String... files) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        // mkdirs does no harm when the folder already exists, and createNewFile leaves an existing
        // file untouched.
        folder.mkdirs();
        for (String file : files) {
            new File(folder, file).createNewFile();
        }
        return folder;
    }

    /** Lays the list out as the screen would and returns it. */
    private RecyclerView rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_storedItems);
        // An explicit layout makes the adapter bind rows into child views. measure(0, 0) passes
        // unspecified specs, and 480 by 800 leaves room for the two-row lists used here.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private boolean showsNoFileImage(Activity activity, int listId) {
        // Checks both halves of the empty state: the image is shown and the given list is hidden.
        return activity.findViewById(R.id.iv_nofilefound).getVisibility() == View.VISIBLE
                && activity.findViewById(listId).getVisibility() == View.GONE;
    }

    @Test
    public void videoGridShowsEveryVideoAndOpensTheTappedOne() {
        MainActivity activity = videoGrid("/sdcard/Movies/one.mp4", "/sdcard/DCIM/two.mp4");

        GridView grid = activity.findViewById(R.id.mGridview);
        assertEquals(2, grid.getAdapter().getCount());
        // getView with no convert view inflates tile 1 directly, with no layout pass.
        View tile = grid.getAdapter().getView(1, null, grid);
        assertEquals("two.mp4", ((TextView) tile.findViewById(R.id.textView1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_nofilefound).getVisibility());

        // Position 1 and id 1 are the second video, and the started intent carries its full path,
        // not the shown file name.
        grid.performItemClick(tile, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioExtractionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/two.mp4", started.getStringExtra("video_uri"));
    }

    @Test
    public void emptyListsShowTheNoFileImage() throws IOException {
        // No videos are given, so the default empty provider drives the grid's empty state.
        assertTrue(showsNoFileImage(videoGrid(), R.id.mGridview));

        // This test creates no AudioExtractor folder, so listFiles returns null and the empty
        // branch runs.
        assertTrue(showsNoFileImage(Robolectric.buildActivity(SavedItemActivity.class).setup().get(),
                R.id.rv_storedItems));

        // The trimmed list gets a Mp3Cutter folder that exists but is empty, plus read permission,
        // so its empty state comes from there being zero files.
        folder("Mp3Cutter");
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(showsNoFileImage(Robolectric.buildActivity(SaveItemsActivity.class).setup().get(),
                R.id.rv_storedItems));
    }

    @Test
    public void extractedAudiosListTheFilesAndOpenTheTappedOne() throws IOException {
        File folder = folder("AudioExtractor", "one.mp3", "two.mp3");
        SavedItemActivity activity = Robolectric.buildActivity(SavedItemActivity.class).setup().get();

        RecyclerView list = rows(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is whichever file was listed second, so its name is read rather than assumed.
        View row = list.getChildAt(1);
        String name = title(row);
        assertEquals(new File(folder, name).getPath(),
                ((TextView) row.findViewById(R.id.tv_path)).getText().toString());

        row.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        // Only the end of the URI is checked, which leaves the provider's path prefix free.
        assertTrue(view.getData().toString().endsWith("/AudioExtractor/" + name));
    }

    @Test
    public void trimmedAudiosOpenTheTappedFileThroughTheFileProvider() throws IOException {
        folder("Mp3Cutter", "one.mp3", "two.mp3");
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SaveItemsActivity activity = Robolectric.buildActivity(SaveItemsActivity.class).setup().get();

        RecyclerView list = rows(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        String name = title(row);
        // Either name is accepted, because the listing order is not fixed.
        assertTrue(name, name.equals("one.mp3") || name.equals("two.mp3"));

        row.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.appdoctor.mp3cutter.ringtonemaker.fileProvider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/Mp3Cutter/" + name));
        // This is an exact match: the read grant is the only flag on the intent.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }

    @Test
    public void refusedStoragePermissionListsNothing() throws IOException {
        folder("Mp3Cutter", "one.mp3");
        // No permission is granted here, so the screen requests it on create, as the next
        // assertion checks.
        SaveItemsActivity activity = Robolectric.buildActivity(SaveItemsActivity.class).setup().get();

        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED, delivered by hand as the user's refusal.
        activity.onRequestPermissionsResult(SaveItemsActivity.READ_STORAGE_PERMISSION,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());
        // A null adapter shows the list was never filled after the refusal.
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_storedItems)).getAdapter());
    }
}
