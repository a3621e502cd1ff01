/*
 * Runs the conversion screens end to end: the preview's hand-off, a real conversion with its
 * success, failure and unsupported-device outcomes, the banners, and VideoControl's time helpers.
 * ffmpeg and ffprobe must be on the host's PATH, since video and the success test start them as
 * processes. video registers a 2 s duration with the media player shadow. convert starts
 * ConversionActivity and returns once its last toast appears, and the outputs are then read from
 * the AudioExtractor folder.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mellevo.admin.ringtonmaker.ApplicationClass;
import com.mellevo.admin.ringtonmaker.R;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.AudioExtractionActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.ConversionActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.SavedItemActivity;
import com.mellevo.admin.ringtonmaker.videotoaudio.ads.InterstialClass;
import com.mellevo.admin.ringtonmaker.videotoaudio.classes.VideoControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The video preview, the FFmpeg conversion to MP3 with this machine's ffmpeg behind the device
 * binary, and VideoControl's duration rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // FFmpeg keeps the first context it is given; an x86 device runs the x86 binary.
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        // CPU_ABI is set by reflection, so every test sees x86 unless it overrides it, as the
        // unsupported-device test does with mips.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
    }

    /** A two-second video with a tone, or a file that no decoder reads; the media player sees 2 s. */
    private File video(String name, boolean real) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        if (real) {
            // The lavfi inputs generate a 64x48, 10 fps test pattern and a 440 Hz sine, both 2 s
            // long; -shortest ends the file at the shorter stream, and -y overwrites an earlier
            // file of the same name.
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error",
                    "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2",
                    "-f", "lavfi", "-i", "sine=frequency=440:duration=2",
                    "-shortest", file.getPath()).inheritIO().start();
            // A nonzero exit means the host's ffmpeg failed, and the test stops here instead of
            // converting a missing file.
            assertEquals(0, ffmpeg.waitFor());
        } else {
            try (FileWriter writer = new FileWriter(file)) {
                writer.write("not a video");
            }
        }
        // The duration is registered under both a file URI and a bare-path URI, so the shadow
        // knows it whichever form the screen uses; MediaInfo(2000, 0) means a 2000 ms duration and
        // no preparation delay.
        for (Uri uri : new Uri[]{Uri.fromFile(file), Uri.parse(file.getPath())}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        return file;
    }

    /** Starts the conversion as AudioExtractionActivity does and waits for its closing toast. */
    private ActivityController<ConversionActivity> convert(File video) throws Exception {
        Intent intent = new Intent(context, ConversionActivity.class).putExtra("uri", video.getPath());
        ActivityController<ConversionActivity> activity = Robolectric.buildActivity(ConversionActivity.class, intent).setup();
        // Waits at most 600 rounds of idle plus a 50 ms sleep, about 30 s, while FFmpeg works off
        // the main thread. The wait ends at the first toast, so a repeated convert needs
        // ShadowToast reset first.
        for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // FFmpeg.getInstance masks the ApplicationInfo flags in place (flags &= DEBUGGABLE). On a
        // device that is the process's own copy; here it is the package manager's, so the app is
        // marked installed again for the screens started next.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_INSTALLED;
        return activity;
    }

    private File extracted(String name) {
        return new File(Environment.getExternalStorageDirectory(), "AudioExtractor/" + name);
    }

    @Test
    public void previewPassesTheVideoToConversion() {
        String path = "/sdcard/Movies/clip.mp4";
        Intent intent = new Intent(context, AudioExtractionActivity.class).putExtra("video_uri", path);
        AudioExtractionActivity activity = Robolectric.buildActivity(AudioExtractionActivity.class, intent).setup().get();

        assertEquals(path, shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());
        assertEquals("Extract Audio", ((Toolbar) activity.findViewById(R.id.mToolbar)).getTitle());
        // Building the preview screen also leaves a public VideoCompression folder behind.
        assertTrue(Environment.getExternalStoragePublicDirectory("VideoCompression").isDirectory());

        activity.findViewById(R.id.layout_extract_audio).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(path, started.getStringExtra("uri"));
        // The preview screen finishes itself after it hands over the path.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void convertsTheVideoSoundToMp3() throws Exception {
        ConversionActivity activity = convert(video("clip.mp4", true)).get();

        // The trailing space is part of the toast's exact text.
        assertEquals("Audio Extraction successfully completed ", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedItemActivity.class.getName(), started.getComponent().getClassName());
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name,sample_rate,channels:format=duration", "-of", "csv=p=0",
                extracted("clip.mp3").getPath()).start();
        String streams = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, probe.waitFor());
        // csv=p=0 prints the stream line before the format duration, so this prefix fixes MP3 at
        // 44100 Hz, two channels and a length that begins 2.0 s.
        assertTrue(streams, streams.startsWith("mp3,44100,2\n2.0"));
        // ffmpeg's last "time=" line reads 00:00:02 of the 2 s video.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("100 %", ((TextView) activity.findViewById(R.id.percentage)).getText().toString());
        // Once the conversion has finished, no live thread may still hold a ConversionActivity
        // frame, inner classes included.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                assertFalse(frame.toString(), frame.getClassName().startsWith(ConversionActivity.class.getName()));
            }
        }

        // The success intent is reused to build the saved list, which must find exactly the one
        // MP3 just written.
        SavedItemActivity saved = Robolectric.buildActivity(SavedItemActivity.class, started).setup().get();
        RecyclerView list = saved.findViewById(R.id.rv_storedItems);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("clip.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theThirdSuccessAsksForTheInterstitial() throws Exception {
        int[] asked = {0};
        // Counts calls to getAd, the first step of showInterstialAd, so a count of 1 means the
        // screen asked once, whether or not an ad had loaded.
        InterstialClass ads = new InterstialClass() {
            @Override
            public InterstitialAd getAd() {
                asked[0]++;
                return super.getAd();
            }
        };
        ads.showAdd(context);
        // Replaces the object that ApplicationClass created at startup, so that showInterstialAd
        // reaches the counting instance.
        ReflectionHelpers.setStaticField(ApplicationClass.class, "mInterstialClass", ads);
        // Resetting the static counter makes the third visit the first one to ask, as the
        // assertion expects.
        ReflectionHelpers.setStaticField(ConversionActivity.class, "adCount", 0);
        File video = video("clip.mp4", true);
        for (int visit = 1; visit <= 3; visit++) {
            ShadowToast.reset();
            convert(video);
            assertEquals(visit == 3 ? 1 : 0, asked[0]);
        }
    }

    @Test
    public void unreadableFileFailsUnderAFreeName() throws Exception {
        File taken = extracted("broken.mp3");
        taken.getParentFile().mkdirs();
        // A one-byte file already holds the name broken.mp3, so the output has to take the next
        // free name and leave this file alone.
        Files.write(taken.toPath(), new byte[]{1});

        ConversionActivity activity = convert(video("broken.mp4", false)).get();

        assertEquals("File Conversion Failed", ShadowToast.getTextOfLatestToast());
        // The failed run still leaves broken1.mp3 behind, and the one-byte file keeps its length.
        assertTrue(extracted("broken1.mp3").exists());
        assertEquals(1, taken.length());
        // A failure starts no screen, whereas a success opens the saved list.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unsupportedDeviceShowsTheDialog() throws Exception {
        // mips replaces the x86 set in setUp and sends ConversionActivity to its
        // unsupported-device dialog instead of a conversion.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "mips");
        convert(video("clip.mp4", true));

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Device Not Supported", message.getText().toString());
    }

    @Test
    public void bannersLoadAndFollowTheConversionScreen() throws Exception {
        ActivityController<ConversionActivity> screen = convert(video("clip.mp4", true));
        ConversionActivity activity = screen.get();
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());

        LinearLayout layout = new LinearLayout(activity);
        // showAdd puts a new AdView in the given layout as its first child; this banner is
        // separate from the one in the screen's own layout.
        activity.showAdd(activity, layout);
        AdView banner = (AdView) layout.getChildAt(0);
        assertEquals(AdSize.MEDIUM_RECTANGLE, banner.getAdSize());
        assertEquals(activity.getString(R.string.admob_unit_id), banner.getAdUnitId());
        assertTrue(banner.isLoading());
        // After repeated pauses and resumes, destroying the screen leaves this banner no longer
        // loading.
        screen.pause().resume().pause().stop().destroy();
        assertFalse(banner.isLoading());
    }

    @Test
    public void videoControlDurationRules() {
        // 3725450 ms is 1 h 2 min 5 s and 450 ms, printed as hundredths; 9050 ms keeps the leading
        // zero in 05.
        assertEquals("01:02:05.45", VideoControl.getDuration(3725450));
        assertEquals("00:00:09.05", VideoControl.getDuration(9050));
        assertEquals("01:02:05", VideoControl.getDurationInSecond(3725450));
        assertEquals(3725450, VideoControl.progressDurationInMs("01:02:05.45"));
        // Spaces around the fields are tolerated, and a missing fraction counts as zero.
        assertEquals(3725000, VideoControl.progressDurationInMs(" 01: 02 :05 "));

        Uri uri = Uri.parse("/sdcard/Movies/clip.mp4");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        assertEquals(2000, VideoControl.getDuration(context, uri));
        // A URI with no registered metadata gives 0 rather than an error.
        assertEquals(0, VideoControl.getDuration(context, Uri.parse("/sdcard/none.mp4")));

        VideoView view = new VideoView(context);
        view.setVisibility(View.GONE);
        // injectVideo makes a hidden view visible, sets its path and starts playback.
        VideoControl.injectVideo(context, view, "/sdcard/Movies/clip.mp4");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("/sdcard/Movies/clip.mp4", shadowOf(view).getVideoPath());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
