/*
 * Static helpers for video playback and time values, with no shared state. One wires a VideoView
 * to a MediaController and starts playback, one reads a media duration in milliseconds, two turn
 * milliseconds into clock text, and one parses clock text back. Text from getDurationInSecond
 * parses back to whole seconds. Text from getDuration(long) also parses, because its hundredths
 * stay in the seconds field: "00:01:05.42" gives 65420.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.classes;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoControl {

    //  Injects the VideoView into the MediaController and "pumps" the video ;)
    public static void injectVideo(Context context, VideoView view, String pathFile) {
        view.setVisibility(View.VISIBLE);
        // The controller is linked both ways: it drives the view as its player, and the view shows
        // it as its controls.
        MediaController mediaController = new MediaController(context);
        view.setVideoPath(pathFile);
        mediaController.setMediaPlayer(view);
        view.setMediaController(mediaController);
        view.requestFocus();
        view.start();
    }

    /**
     * Returns the duration in milliseconds from the media metadata. It returns 0 when the source
     * can't be read or the value is missing or not a number. The retriever is released either way.
     */
    public static long getDuration(Context context, Uri uri) {
        // Stays 0 when setDataSource throws or the key is missing, because parseLong on null
        // throws NumberFormatException and lands in the catch.
        long duration = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(context, uri);
            String durationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(durationString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Example: 3723456 ms gives 3723 seconds, hr 1, min (3723-3600)/60 = 2, sec 3, and ms 456/10 =
     * 45, so "01:02:03.45". The fraction is truncated to hundredths, not rounded.
     */
    public static String getDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hr = seconds / 3600;
        long min = (seconds - hr * 3600) / 60;
        long sec = seconds - (hr * 3600 + min * 60);
        long ms = (milliseconds % 1000) / 10;

        // Pads each part to two digits; 100 hours or more keep all their digits.
        String tHr = (hr < 10) ? "0" + Long.toString(hr) : Long.toString(hr);
        String tMin = (min < 10) ? "0" + Long.toString(min) : Long.toString(min);
        String tSec = (sec < 10) ? "0" + Long.toString(sec) : Long.toString(sec);
        String tMs = (ms < 10) ? "0" + Long.toString(ms) : Long.toString(ms);

        return tHr + ":" + tMin + ":" + tSec + "." + tMs;
    }

    /**
     * The same split without the fraction: 59999 ms gives "00:00:59".
     */
    public static String getDurationInSecond(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hr = seconds / 3600;
        long min = (seconds - hr * 3600) / 60;
        long sec = seconds - (hr * 3600 + min * 60);
        String tHr = (hr < 10) ? "0" + Long.toString(hr) : Long.toString(hr);
        String tMin = (min < 10) ? "0" + Long.toString(min) : Long.toString(min);
        String tSec = (sec < 10) ? "0" + Long.toString(sec) : Long.toString(sec);
        return tHr + ":" + tMin + ":" + tSec;
    }

    public static long progressDurationInMs(String totalLenghtInString) {
//      Converting string hh:mm:ss to miliseconds time
        double timeHr = 0;
        double timeMin = 0;
        double timeSec = 0;
        // Needs at least two colons, or the [2] index throws. Each part may be a decimal:
        // "01:02:03.5" gives 3600000 + 120000 + 3500 = 3723500.
        String stringHrTmp = totalLenghtInString.split(":")[0];
        String stringMinTmp = totalLenghtInString.split(":")[1];
        String stringSecTmp = totalLenghtInString.split(":")[2];
        timeHr = Double.parseDouble(stringHrTmp.trim()) * 60 * 60 * 1000;
        timeMin = Double.parseDouble(stringMinTmp.trim()) * 60 * 1000;
        timeSec = Double.parseDouble(stringSecTmp.trim()) * 1000;
        // The cast drops any fraction of a millisecond.
        return (long) (timeHr + timeMin + timeSec);
    }
}
