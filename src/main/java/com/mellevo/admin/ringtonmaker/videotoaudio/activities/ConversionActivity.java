/*
 * Turns the video at the path in the intent extra "uri" into an MP3 by running an FFmpeg command
 * through the libffmpeg wrapper, and shows how far the conversion has got. onCreate must call
 * loadFFMpegBinary before extractAudio, because extractAudio hands its command to
 * execFFmpegBinary, which calls execute on the ffmpeg field that loadFFMpegBinary sets. FFmpeg's
 * output lines reach onProgress, where getPercentage divides the time= figure by the length from
 * getVideoLength, and the result is posted to the bar and label. On success the saved-audio list
 * opens and this screen finishes, while a load failure shows a dialog that finishes it.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mellevo.admin.ringtonmaker.ApplicationClass;
import com.mellevo.admin.ringtonmaker.R;
import com.mellevo.admin.ringtonmaker.videotoaudio.classes.VideoControl;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversionActivity extends BaseActivityForConversion implements NavigationView.OnNavigationItemSelectedListener {

    CardView cardView;
    TextView title, percentage;
    ProgressBar androidProgressBar;
    ImageButton cancel;
    int progressStatusCounter = 0;
    /**
     * Built while the activity is constructed, so it posts to the main thread, where the views
     * changed in onProgress must be touched.
     */
    Handler progressHandler = new Handler();
    String mUri;
    Process process;
    long durationInMs;
    FFmpeg ffmpeg;
    String name;

    /**
     * Captures the text after "time=" made of digits, word characters and colons; a period ends
     * the match, so "time=00:01:23.45" yields "00:01:23".
     */
    Pattern pattern = Pattern.compile("time=([\\d\\w:]+)");
    private ProgressDialog progressDialog;
    Toolbar mToolbar;

    private AdView mAdView;
    /**
     * Latest percentage from onProgress, read by the posted Runnable.
     */
    int per;
    // Static, so the count goes on over the visits to this screen, which each finish it.
    static int adCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        percentage = findViewById(R.id.percentage);
        cardView = findViewById(R.id.cardView);
        cardView.setBackgroundResource(R.drawable.trans_bg);


        initiateNavigationDrawer();
        navigationView.setNavigationItemSelectedListener(this);

        mToolbar = findViewById(R.id.mToolbar);

        loadFFMpegBinary();


        title = findViewById(R.id.title);


        androidProgressBar = findViewById(R.id.horizontal_progress_bar);


        mUri = getIntent().getExtras().getString("uri");
        durationInMs = VideoControl.getDuration(this, Uri.parse(mUri));
        extractAudio();
        setTitle("Convert");
    }

    void extractAudio() {
        File f = null;
        int i = 0;
        // Output goes to an AudioExtractor folder at the root of external storage; the slash check
        // keeps the join from running two names together.
        String path = Environment.getExternalStorageDirectory().getPath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        path = path + "AudioExtractor/";
        new File(path).mkdirs();
        name = new File(mUri).getName();
        // The title shows the full file name, extension included, because the extension is cut
        // only afterwards.
        title.setText(name);
        int extPos = name.lastIndexOf(".");
        // extPos > 0 keeps whole a name whose only period is its first character, such as ".clip";
        // "clip.mp4" becomes "clip".
        if (extPos > 0)
            name = name.substring(0, extPos);
        f = new File(path, name + ".mp3");
        // Finds the first free name: if clip.mp3 exists, ++i makes the next try clip1.mp3, then
        // clip2.mp3, and so on.
        while (f.exists()) {
            f = new File(path, name + ++i + ".mp3");
        }
        // This absolute path is used both for the placeholder file and as FFmpeg's last argument;
        // in that command -vn drops the video stream and -ar 44100 with -ac 2 gives 44.1 kHz
        // stereo.
        path = f.getAbsolutePath();
        File sampleFile = new File(path);

        // The empty placeholder claims the name; the -y flag in the command lets FFmpeg overwrite
        // it instead of stopping to ask.
        if (!sampleFile.exists()) {
            try {
                sampleFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // b:a -> audio bitrate
        execFFmpegBinary(new String[]{"-y", "-i", mUri, "-vn", "-ar", "44100",
                "-ac", "2", "-b:a", "256k", "-f", "mp3", path});
    }

    private void execFFmpegBinary(final String[] command) {

        MediaPlayer.create(this, Uri.fromFile(new File(mUri))).release();

        try {
            // execute returns at once and reports through this handler; starting a command while
            // another runs throws the exception caught below.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Toast.makeText(ConversionActivity.this, "File Conversion Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {

                    Toast.makeText(ConversionActivity.this, "Audio Extraction successfully completed ", Toast.LENGTH_SHORT).show();

                    startActivity(new Intent(ConversionActivity.this, SavedItemActivity.class));

                    finish();

                    // Counts successes together with drawer picks: at 2 the ad shows, and the
                    // reset plus increment leave 1, so after the first ad on the third event, ads
                    // come every second one.
                    if (adCount == 2) {
                        ApplicationClass.showInterstialAd();
                        adCount = 0;
                    }
                    adCount++;
                }

                @Override
                public void onProgress(final String s) {

                    // Only FFmpeg's progress lines, the ones with "speed", move the percentage:
                    // the lines around them would set it back to 0. Each sets the shared field
                    // per in the order the lines come, so the latest figure shows, and posts one
                    // update of the progress status.
                    if (!s.contains("speed")) {
                        return;
                    }
                    per = (int) getPercentage(s);

                    progressHandler.post(new Runnable() {
                        public void run() {
                            androidProgressBar.setProgress(per);
                            percentage.setText(per + " %");
                        }
                    });
                }

                @Override
                public void onStart() {


                }

                @Override
                public void onFinish() {
                }


            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            Toast.makeText(ConversionActivity.this, "File Conversion Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: for a line holding "time=00:01:23.45" and a 166-second video, the match is
     * "00:01:23", split into 0, 1 and 23, giving 0·3600 + 1·60 + 23 = 83 seconds, and 83 × 100 /
     * 166 = 50; integer division truncates, so 84 seconds also gives 50. Lines without "speed"
     * give 0.
     */
    private long getPercentage(String line) {
        long progress = 0L;
        if (line.contains("speed")) {
            Matcher matcher = pattern.matcher(line);
            matcher.find();
            String timeTaken = matcher.group(1);
            // Reads the hours:minutes:seconds form, taking units[0], units[1] and units[2] in that
            // order.
            String[] units = timeTaken.split(":");
            long seconds =
                    TimeUnit.HOURS.toSeconds(Long.parseLong(units[0])) +
                            TimeUnit.MINUTES.toSeconds(Long.parseLong(units[1])) +
                            Long.parseLong(units[2]);
            progress = seconds * 100 / getVideoLength();
        }
        return progress;
    }

    /**
     * Each call creates a MediaPlayer for the source, reads its duration in milliseconds and
     * releases it, so this runs once per progress line; 166 900 ms becomes 166 seconds, truncated.
     */
    private long getVideoLength() {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse(mUri));
        long duration = mediaPlayer.getDuration();
        duration = TimeUnit.MILLISECONDS.toSeconds(duration);
        mediaPlayer.release();
        return duration;
    }

    /////load FFMPEG binary///////////////////////
    private void loadFFMpegBinary() {
        try {
            // getInstance is called only while the field is null, but loadBinary runs on every
            // call.
            if (ffmpeg == null) {

                ffmpeg = FFmpeg.getInstance(this);

            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    // Load failures and the unsupported-device exception below lead to the same
                    // dialog.
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                }

            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {

        }
    }

    /////Show Dialog If FFMPEG Is Not Supported By Device
    private void showUnsupportedExceptionDialog() {
        // Back and outside taps cannot dismiss it, so the only way out is OK, which finishes this
        // screen.
        new AlertDialog.Builder(ConversionActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConversionActivity.this.finish();
                    }
                })
                .create()
                .show();
    }


    ///kill Active Process For FFMPEG
    private void kill_ffmpeg() {
        Log.d("output: ", ffmpeg.toString());
        try {
            String output = ffmpeg.toString();
            // Takes the text between the first "[" and the first "]" of the wrapper's string form
            // as a process id, then sends that process signal 2 (SIGINT) with the kill command and
            // waits for the command to end.
            String process_id = output.substring(output.indexOf("[") + 1, output.indexOf("]"));
            Runtime.getRuntime().exec("kill -2 " + process_id).waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        mDrawerLayout.closeDrawer(Gravity.START);

        // Only the four items below act; any other id only closes the drawer.
        switch (item.getItemId()) {
            case R.id.nav_home:
                mDrawerLayout.closeDrawer(Gravity.START);
                Intent mIntent = new Intent(ConversionActivity.this, MenuScreen.class);
                startActivity(mIntent);
                finish();
                break;

            case R.id.nav_extracted_audios:

                startActivity(new Intent(ConversionActivity.this, SavedItemActivity.class));
                finish();

                if (adCount == 2) {
                    ApplicationClass.showInterstialAd();
                    adCount = 0;
                }
                adCount++;
                break;

            case R.id.nav_privacy_policy:
                String url = getResources().getString(R.string.privacy_policy_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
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
