/*
 * Puts a medium-rectangle banner ad into a caller's LinearLayout and shows or hides that layout as
 * the ad's callbacks arrive. showAdd must run first: it creates the AdView and stores the layout
 * that adsDisplay and its listener use. adsDisplay builds a request, loads it and attaches the
 * listener. The lifecycle overrides pause, resume and destroy the banner along with the activity,
 * and do nothing while no banner exists.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mellevo.admin.ringtonmaker.R;
import com.mellevo.admin.ringtonmaker.videotoaudio.activities.BaseActivity;

public class AdIntegrationForConversion extends BaseActivity {

    AdView mAdView;
    LinearLayout adLayout;

    /**
     * The context supplies both the AdView and the unit id string resource; the banner fills the
     * layout's width and takes its own height.
     */
    public void showAdd(Context context, LinearLayout adLayout) {
        this.adLayout = adLayout;
        mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(context.getResources().getString(R.string.admob_unit_id));
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.adLayout.addView(mAdView, adParams);
        adsDisplay();
    }

    public void adsDisplay() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.loadAd(adRequest);
        // Loaded, opened and closed keep the layout visible; a failed load or the user leaving the
        // app sets it to GONE, so it takes no space.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                adLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                adLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                adLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                adLayout.setVisibility(View.VISIBLE);
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
    }

    @Override
    public void onPause() {
        // onPause can run before showAdd, when there is no banner to pause.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity's own teardown runs.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }
}
