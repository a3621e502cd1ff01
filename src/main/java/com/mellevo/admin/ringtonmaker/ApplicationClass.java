/*
 * Keeps one InterstialClass in a static field, filled in the process's onCreate before any
 * activity runs, so static callers such as the drawer screens reach the same ad object;
 * showInterstialAd therefore depends on that onCreate having run.
 */
package com.mellevo.admin.ringtonmaker;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;
import com.mellevo.admin.ringtonmaker.videotoaudio.ads.InterstialClass;

/**
 * Loads the app's one interstitial when the process starts, so any screen can show it.
 */
public class ApplicationClass extends Application {

    private static InterstialClass mInterstialClass;

    @Override
    public void onCreate() {
        super.onCreate();
        mInterstialClass = new InterstialClass();
        mInterstialClass.showAdd(this);
    }

    /**
     * Shows the interstitial only once the ads SDK reports it loaded.
     */
    public static void showInterstialAd() {
        InterstitialAd ad = mInterstialClass.getAd();
        if (ad.isLoaded()) {
            ad.show();
        }
    }
}
