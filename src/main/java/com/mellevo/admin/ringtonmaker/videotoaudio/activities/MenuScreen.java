/*
 * The launcher screen, whose three buttons each start one list screen: the video grid in
 * MainActivity, the extracted-audio list in SavedItemActivity and the trimmed-audio list in
 * SaveItemsActivity. The activity is the single click listener for all three and routes by view
 * id.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mellevo.admin.ringtonmaker.R;
import com.mellevo.admin.ringtonmaker.mp3cutter.activities.SaveItemsActivity;

/**
 * The launcher: one button for each of the app's screens.
 */
public class MenuScreen extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_screen);
        findViewById(R.id.btn_video_list).setOnClickListener(this);
        findViewById(R.id.btn_extracted_audios).setOnClickListener(this);
        findViewById(R.id.btn_trimmed_audios).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An id outside the three cases starts nothing; this screen never calls finish, so it
        // stays beneath each screen it starts.
        switch (view.getId()) {
            case R.id.btn_video_list:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btn_extracted_audios:
                startActivity(new Intent(this, SavedItemActivity.class));
                break;
            case R.id.btn_trimmed_audios:
                startActivity(new Intent(this, SaveItemsActivity.class));
                break;
        }
    }
}
