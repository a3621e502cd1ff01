/*
 * Plays one video, whose file path comes in the intent extra "video_uri", in a VideoView with
 * playback controls. A tap on the extract layout hands the same path to ConversionActivity as the
 * extra "uri". onCreate must call findViews before setVideoView, because findViews binds the
 * VideoView and creates the controller that setVideoView attaches. Each drawer item and the
 * extract tap open another screen and finish this one, and a class-level counter decides when an
 * interstitial ad is shown along the way.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mellevo.admin.ringtonmaker.ApplicationClass;
import com.mellevo.admin.ringtonmaker.R;
import com.mellevo.admin.ringtonmaker.mp3cutter.activities.SaveItemsActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.ads.InterstialClass;
import com.mellevo.admin.ringtonmaker.videotoaudio.classes.HolderClass;

import java.io.File;
import java.util.ArrayList;

public class AudioExtractionActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    Toolbar mToolbar;
    LinearLayout layoutExtractAudio, layoutSavedAudios;
    VideoView mVideoView;
    private ProgressDialog progressDialog;
    /**
     * Static, so the last opened path stays readable from the class after this screen finishes;
     * each onCreate overwrites it.
     */
    public static String mFileUri;
    private MediaController mediaControls;
    InterstialClass mInterstialClass;
    Bundle mBundle;
    ArrayList<HolderClass> mVideoList;
    // Static, so the count goes on over the visits to this screen, which each finish it.
    private static int adCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_extraction);

        findViews();

        initiateNavigationDrawer();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
        navigationView.setNavigationItemSelectedListener(this);
        mInterstialClass = new InterstialClass();
        mInterstialClass.showAdd(this);


        mBundle = getIntent().getExtras();
        // MainActivity puts a file path from the media store's DATA column here, not a content
        // URI.
        mFileUri = mBundle.getString("video_uri");

        setVideoView(mFileUri);
    }

    private void setVideoView(String path) {
        Uri mUri = Uri.parse(path);
        mVideoView.setVideoURI(mUri);
        // The controller anchors to the VideoView so its playback bar shows over the video;
        // mediaControls must already exist, which findViews ensures.
        mediaControls.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaControls);

    }


    private void findViews() {
        // Creates the public VideoCompression folder on external storage if it is absent; mkdirs
        // also makes any missing parent folders.
        String directory_path = Environment.getExternalStoragePublicDirectory("VideoCompression").getPath();
        File file = new File(directory_path);
        if (!file.exists()) {
            file.mkdirs();
        }
        mVideoList = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);

        mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setTitle("Extract Audio");


        mVideoView = findViewById(R.id.videoView);

        layoutExtractAudio = findViewById(R.id.layout_extract_audio);
        layoutExtractAudio.setOnClickListener(this);

        // Built only when absent, so a second findViews call reuses the same controller.
        if (mediaControls == null) {
            mediaControls = new MediaController(this);
        }


    }

    @Override
    public void onClick(View view) {


        if (view == layoutExtractAudio) {

            Intent intent = new Intent(AudioExtractionActivity.this, ConversionActivity.class);
            intent.putExtra("uri", mFileUri);
            startActivity(intent);
            finish();

            // The count reaches 3 only after three earlier taps, so the first ad comes on the
            // fourth tap: 0→1, 1→2, 2→3, then at 3 the ad shows, the count resets and the
            // increment below leaves 1, so later ads come every third tap.
            if (adCount == 3){
                ApplicationClass.showInterstialAd();
                adCount = 0;
            }
            adCount ++;

        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        mDrawerLayout.closeDrawer(Gravity.START);

        switch (item.getItemId()) {

            case R.id.nav_home:
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent mIntent = new Intent(AudioExtractionActivity.this, MenuScreen.class);
                startActivity(mIntent);
                finish();
                break;


            case R.id.nav_trimmedAudios:

                Intent intent = new Intent(AudioExtractionActivity.this, SaveItemsActivity.class);
                startActivity(intent);
                finish();

                // This counter is shared with onClick, so taps and drawer picks add up; with the
                // check at 2, a run of drawer picks shows an ad on the third pick and then every
                // second one, because the reset is followed by the increment to 1.
                if (adCount == 2) {
                    ApplicationClass.showInterstialAd();
                    adCount = 0;
                }
                adCount++;

                break;

            case R.id.nav_extracted_audios:

                startActivity(new Intent(AudioExtractionActivity.this, SavedItemActivity.class));
                finish();

                if (adCount == 2) {
                    ApplicationClass.showInterstialAd();
                    adCount = 0;
                }
                adCount++;
                break;

            // Opens the policy link from a string resource in whatever app handles ACTION_VIEW,
            // and unlike the other items leaves this screen open.
            case R.id.nav_privacy_policy:
                String url = getResources().getString(R.string.privacy_policy_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;

            case R.id.nav_exit:

                // The process is ended here, so the break below is never reached.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                break;


        }


        return true;
    }
}
