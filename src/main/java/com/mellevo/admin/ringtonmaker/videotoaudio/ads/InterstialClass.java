/*
 * Loads AdMob interstitial ads and keeps another one loading for callers that fetch it with getAd.
 * showAdd and adsDisplay both create a new InterstitialAd, replacing any earlier one, and load it
 * with a request built once. The listener reuses that same request for every reload. getAd returns
 * null until one of them has run, and this class never shows the ad itself.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mellevo.admin.ringtonmaker.R;

public class InterstialClass {

    InterstitialAd mInterstitialAd;

    public void showAdd(Context context) {
        adsDisplay(context);
    }

    public void adsDisplay(final Context context) {
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mInterstitialAd = new InterstitialAd(context);
        // The unit id is read from a string resource through the given context.
        mInterstitialAd.setAdUnitId(context.getString(R.string.intitstial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        // Every callback but a successful load, a failure included, asks the same request to load
        // again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(adRequest);
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Load the next interstitial.
                mInterstitialAd.loadAd(adRequest);
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(adRequest);
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(adRequest);
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
            }
        });

    }

    public InterstitialAd getAd() {
        return mInterstitialAd;
    }
}
