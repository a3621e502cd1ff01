/*
 * Lists the files kept in a Mp3Cutter folder on external storage and opens a tapped one in an
 * outside audio player. onCreate sets up the drawer and a vertical list, then checkReadPermission
 * either asks for read access or goes straight to browseTo. onRequestPermissionsResult resumes
 * that same path once access is granted. browseTo creates the folder if needed and passes its
 * listing to fill, which turns each file into a Holder in savedList and binds the list to the
 * adapter, or shows an empty-state image. onItemClick maps a list position back to a file through
 * savedList, and drawer choices move to other screens or end the process.
 */
package com.mellevo.admin.ringtonmaker.mp3cutter.activities;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.mellevo.admin.ringtonmaker.ApplicationClass;
import com.mellevo.admin.ringtonmaker.R;
import com.mellevo.admin.ringtonmaker.mp3cutter.Holder;
import com.mellevo.admin.ringtonmaker.mp3cutter.adapter.RecyclerViewAdapter;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.BaseActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.MenuScreen;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.SavedItemActivity;

import java.io.File;
import java.util.ArrayList;

public class SaveItemsActivity extends BaseActivity implements RecyclerViewAdapter.OnItemClickListener, NavigationView.OnNavigationItemSelectedListener {
    ActionBar actionBar;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv_storedItems;
    ImageView iv_nofilefound;
    File mFile;

    /**
     * Request code that ties the requestPermissions call to the matching branch in
     * onRequestPermissionsResult.
     */
    public static int READ_STORAGE_PERMISSION = 123;
    /**
     * Set by browseTo to the folder being listed; fill uses its path length to cut each file's
     * title out of its full path.
     */
    private File currentDirectory = new File("/");
    /**
     * Rows shown in the list; adapter positions index straight into this list, which is how
     * onItemClick finds a file's path.
     */
    ArrayList<Holder> savedList;

    private final Handler adsHandler = new Handler();
    private int timerValue = 3000;
    private int networkRefreshTime = 10 * 1000;
    /**
     * Counts selections of the extracted-audios drawer item, so an interstitial ad is shown only
     * on some of them.
     */
    private int adCount;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmed_items);
        initiateNavigationDrawer();
        navigationView.setNavigationItemSelectedListener(this);
        savedList = new ArrayList<>();
        iv_nofilefound = findViewById(R.id.iv_nofilefound);
        rv_storedItems = findViewById(R.id.rv_storedItems);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_storedItems.setLayoutManager(linearLayoutManager);

        checkReadPermission();
    }

    /**
     * When read access is missing, the result arrives later in onRequestPermissionsResult;
     * otherwise the folder is listed at once.
     */
    public void checkReadPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION);
        }
        else
            {
                // The folder sits directly under the root of external storage.
                mFile = new File(Environment.getExternalStorageDirectory(), "Mp3Cutter/");
                if (mFile != null) {
                    System.out.println(mFile.getAbsolutePath());
                    browseTo(mFile);
                }
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_STORAGE_PERMISSION) {
            // An empty grantResults array is treated the same as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mFile = new File(Environment.getExternalStorageDirectory(), "Mp3Cutter/");
                if (mFile != null) {
                    System.out.println(mFile.getAbsolutePath());
                    browseTo(mFile);
                }
            } else {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * If the folder does not exist and cannot be created, isDirectory is false and nothing is
     * listed.
     */
    private void browseTo(File file) {
        // Create the directory if needed, then list its files
        if (!file.exists())
            file.mkdirs();
        if (file.isDirectory()) {
            currentDirectory = file;
            fill(currentDirectory.listFiles());
        }
    }


    private void fill(File[] files) {

        // listFiles returns null when the path cannot be read as a directory, so null and an empty
        // folder both hide the list and show the no-file image.
        if (files == null || files.length == 0) {
            rv_storedItems.setVisibility(View.GONE);
            iv_nofilefound.setVisibility(View.VISIBLE);
        }
        else {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Worked example: for the folder /storage/emulated/0/Mp3Cutter the length is 29, so
            // /storage/emulated/0/Mp3Cutter/song.mp3 gives substring(30), which is "song.mp3"; the
            // +1 skips the separator.
            int index = currentDirectory.getAbsolutePath().length();
            for (File file : files) {
                Holder holder = new Holder();
                String path = file.getAbsolutePath();
                holder.setTitle(path.substring(index + 1, path.length()));
                // The stored path is what onItemClick later turns into a URI.
                holder.setLocalPath(file.getPath());
                savedList.add(holder);
                RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, savedList);
                rv_storedItems.setAdapter(adapter);
                adapter.setOnItemClickListener(SaveItemsActivity.this);
                adapter.notifyDataSetChanged();
            }
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns false when there is no active network; otherwise it requires the network to be both
     * connected and available.
     */
    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(RecyclerViewAdapter.ItemHolder item, int position) {
        // Builds an implicit view intent with an audio type, so the system chooses the player.
        Intent audio = new Intent();
        audio.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File mFile = new File(savedList.get(position).getLocalPath());
            audio.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            audio.setDataAndType(FileProvider.getUriForFile
                    (getApplicationContext(), "com.appdoctor.mp3cutter.ringtonemaker.fileProvider", mFile), "audio/*");
        } else {
            // Before Android N, a plain file URI can be handed to another app.
            audio.setDataAndType(Uri.fromFile(new File(savedList.get(position).getLocalPath())), "audio/*");
        }
        startActivity(audio);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed first whatever item is chosen.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_home:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(this, MenuScreen.class);
                startActivity(intent);
                break;
            case R.id.nav_trimmedAudios:
                // This screen is already showing, so only the drawer closes.
                mDrawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.nav_extracted_audios:
                Intent saveItemsIntent = new Intent(this, SavedItemActivity.class);
                startActivity(saveItemsIntent);
                // Worked example: adCount starts at 0 and becomes 1 and then 2 on the first two
                // selections. The third selection sees 2, shows the ad, resets to 0 and increments
                // to 1. The ad therefore appears on the 3rd, 5th, 7th and later selections,
                // counted only within this activity instance.
                if (adCount == 2) {
                    ApplicationClass.showInterstialAd();
                    adCount = 0;
                }
                adCount++;
                break;

            case R.id.nav_privacy_policy:
                // The policy address comes from a string resource and opens in whatever app
                // handles a view intent.
                String url = getResources().getString(R.string.privacy_policy_url);
                Intent privacy_pilicy = new Intent(Intent.ACTION_VIEW);
                privacy_pilicy.setData(Uri.parse(url));
                startActivity(privacy_pilicy);
                break;
            case R.id.nav_exit:
                // The task is sent to the background and then the app's own process is ended.
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
                break;
        }

        return true;
    }

    /**
     * Maps AdMob request error codes to short labels; any other code yields an empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

}
