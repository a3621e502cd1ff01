/*
 * Lists each video path the media store returns for external storage in a grid of thumbnails, and
 * opens AudioExtractionActivity with the tapped path as the extra "video_uri". The grid is filled
 * only in the Dexter callback that runs after the storage and settings permissions are checked,
 * and that callback keeps the paths, thumbnails and adapter index-aligned. With no videos, an
 * empty-state image replaces the grid. Drawer items open other screens and finish this one,
 * counting visits toward an interstitial ad.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mellevo.admin.ringtonmaker.ApplicationClass;
import com.mellevo.admin.ringtonmaker.R;
import com.mellevo.admin.ringtonmaker.mp3cutter.activities.SaveItemsActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.adapters.VideoAdapter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    GridView mGridview;
    Activity mActivity;
    ArrayList<Bitmap> bitmapList;
    String[] videoPaths;
    ImageView iv_nofilefound;
    // Static, so the count goes on over the visits to this screen, which each finish it.
    private static int adCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept so the anonymous listeners below can reach the activity as a Context.
        mActivity = this;

        bitmapList = new ArrayList<>();

        iv_nofilefound = findViewById(R.id.iv_nofilefound);
        mGridview = findViewById(R.id.mGridview);

        // Runs before the click listener is set, but a tap can only happen once the callback has
        // set the adapter and filled videoPaths.
        checkPermission();

        initiateNavigationDrawer();
        navigationView.setNavigationItemSelectedListener(this);

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MainActivity.this, AudioExtractionActivity.class);
                // videoPaths holds file paths from the DATA column. Index i matches the grid
                // position because the adapter is built from this same array. It stays null until
                // the permission callback fills it.
                intent.putExtra("video_uri", videoPaths[i]);
                startActivity(intent);
            }
        });
    }

    private void checkPermission() {
        Dexter.withActivity(MainActivity.this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                {

                    // The report is not read: the query runs once the check completes, whatever
                    // was granted, and any failure shows as a toast with the exception's text.
                    try {
                        // This first query only decides between grid and empty image; the paths
                        // the adapter uses come from the second query below.
                        String[] files = getAllVideoPath(mActivity);
                        if (files.length > 0) {
                            // Cleared first, so a repeated check does not append a second set of
                            // thumbnails after the first.
                            bitmapList.clear();
                            videoPaths = getAllVideoPath(mActivity);

                            for (int x = 0; x < videoPaths.length; x++) {
                                // createVideoThumbnail can return null for a file it cannot read.
                                // The null is still added so thumbnails stay aligned with
                                // videoPaths.
                                Bitmap b = ThumbnailUtils.createVideoThumbnail(videoPaths[x], MediaStore.Video.Thumbnails.MINI_KIND);

                                bitmapList.add(b);

                            }
                            // The adapter gets this same array and list, so grid position i maps
                            // to videoPaths[i] and bitmapList.get(i).
                            VideoAdapter adapter = new VideoAdapter(mActivity, videoPaths, bitmapList);
                            mGridview.setAdapter(adapter);
                            mGridview.setVisibility(View.VISIBLE);
                            iv_nofilefound.setVisibility(View.GONE);

                        } else {
                            mGridview.setVisibility(View.GONE);
                            iv_nofilefound.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        Toast.makeText(mActivity, "" + e, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

            }
        }).check();
    }

    /**
     * Example: three video rows give a three-element array in the order the cursor returns them,
     * since no sort order is passed; a null cursor gives an empty array, which checkPermission
     * treats as no videos.
     */
    private String[] getAllVideoPath(Context context) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Only the DATA column is requested, so it is column 0 of each row.
        String[] projection = {MediaStore.Video.VideoColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        ArrayList<String> pathList = new ArrayList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                pathList.add(path);
            }
            cursor.close();
        }
        return pathList.toArray(new String[pathList.size()]);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        mDrawerLayout.closeDrawer(Gravity.START);

        switch (item.getItemId()) {
            case R.id.nav_home:
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent mIntent = new Intent(MainActivity.this, MenuScreen.class);
                startActivity(mIntent);
                finish();
                break;

            case R.id.nav_extracted_audios:

                startActivity(new Intent(MainActivity.this, SavedItemActivity.class));
                finish();

                // Both drawer branches share this counter: from 0, the third pick shows an ad and
                // leaves the count at 1, so later ads come every second pick. It is separate from
                // the counters of the other activities.
                if (adCount == 2) {
                    ApplicationClass.showInterstialAd();
                    adCount = 0;
                }
                adCount++;
                break;

            case R.id.nav_privacy_policy:
                // Opens the policy link from a string resource in an app handling ACTION_VIEW;
                // this screen is not finished.
                String url = getResources().getString(R.string.privacy_policy_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;

            case R.id.nav_trimmedAudios:

                startActivity(new Intent(MainActivity.this, SaveItemsActivity.class));
                finish();

                if (adCount == 2) {
                    ApplicationClass.showInterstialAd();
                    adCount = 0;
                }
                adCount++;

                break;
            case R.id.nav_exit:

                // The process ends here, so the break below is never reached.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                break;
        }
        return true;
    }

}
