/*
 * Builds a HolderClass list from the AudioExtractor folder once in onCreate and hands it to
 * RecyclerViewAdapter. A row tap maps its position back into savedList and opens that file through
 * a FileProvider content URI. The drawer from BaseActivity leads to the menu, the trimmed list,
 * the privacy page, or an exit that ends the process; the two screen switches finish this one.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.mellevo.admin.ringtonmaker.ApplicationClass;
import com.mellevo.admin.ringtonmaker.R;
import com.mellevo.admin.ringtonmaker.mp3cutter.activities.SaveItemsActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.adapters.RecyclerViewAdapter;
import com.mellevo.admin.ringtonmaker.videotoaudio.classes.HolderClass;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the MP3 files that ConversionActivity wrote to the AudioExtractor folder on external
 * storage, and opens a tapped file in an outside audio player.
 */
public class SavedItemActivity extends BaseActivity implements RecyclerViewAdapter.OnItemClickListener, NavigationView.OnNavigationItemSelectedListener {

    RecyclerView rv_storedItems;
    ImageView iv_nofilefound;
    ArrayList<HolderClass> savedList;
    // Static, so the count goes on over the visits to this screen, which each finish it.
    private static int adCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmed_items);
        // Must follow setContentView, since it finds the toolbar and drawer by id; navigationView
        // is set only once it returns.
        initiateNavigationDrawer();
        navigationView.setNavigationItemSelectedListener(this);
        iv_nofilefound = findViewById(R.id.iv_nofilefound);
        rv_storedItems = findViewById(R.id.rv_storedItems);
        rv_storedItems.setLayoutManager(new LinearLayoutManager(this));

        savedList = new ArrayList<>();
        // listFiles gives null for a folder that does not exist yet: no conversion has run.
        File[] files = new File(Environment.getExternalStorageDirectory(), "AudioExtractor").listFiles();
        // An empty folder is handled like a missing one: the list is hidden, the no-file image is
        // shown, and no adapter is ever attached.
        if (files == null || files.length == 0) {
            rv_storedItems.setVisibility(View.GONE);
            iv_nofilefound.setVisibility(View.VISIBLE);
            return;
        }
        // Every entry is listed, including subfolders and files of any type, in whatever order
        // listFiles returns them.
        for (File file : files) {
            HolderClass holder = new HolderClass();
            holder.setTitle(file.getName());
            holder.setLocalPath(file.getPath());
            savedList.add(holder);
        }
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, savedList);
        adapter.setOnItemClickListener(this);
        rv_storedItems.setAdapter(adapter);
    }

    @Override
    public void onItemClick(RecyclerViewAdapter.ItemHolder item, int position) {
        Intent audio = new Intent(Intent.ACTION_VIEW);
        // The read grant is what lets the receiving player open the content URI that this app's
        // provider serves.
        audio.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException if the authority names no FileProvider or
        // the file lies outside that provider's configured paths.
        audio.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
                "com.appdoctor.mp3cutter.ringtonemaker.fileProvider",
                new File(savedList.get(position).getLocalPath())), "audio/*");
        startActivity(audio);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed for every item, including items no case handles.
        mDrawerLayout.closeDrawer(Gravity.START);

        switch (item.getItemId()) {
            case R.id.nav_home:
                startActivity(new Intent(this, MenuScreen.class));
                finish();
                break;

            case R.id.nav_trimmedAudios:
                startActivity(new Intent(this, SaveItemsActivity.class));
                finish();

                // From 0, the third selection shows an ad, then every second one does.
                if (adCount == 2) {
                    ApplicationClass.showInterstialAd();
                    adCount = 0;
                }
                adCount++;
                break;

            case R.id.nav_privacy_policy:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.privacy_policy_url))));
                break;

            case R.id.nav_exit:
                // Exit sends the task behind other apps and then ends the whole process, so every
                // screen and the static counter are lost.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                break;
        }
        // Returning true marks the item as handled, so the navigation view shows it as selected.
        return true;
    }
}
