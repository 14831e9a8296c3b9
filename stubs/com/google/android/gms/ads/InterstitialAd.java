// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: only the
// members this app calls. No network and no real ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A blank interstitial: loadAd loads at once, show() opens it and closes it again straight away.
 * The listener may be null (the app loads before it sets one).
 */
public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest adRequest;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Marks the ad loaded and reports onAdLoaded before returning. */
    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * On a loaded ad, posts onAdOpened and then onAdClosed to the main thread, so they run after
     * the caller has returned. The listener set at that time is the one told. Does nothing when
     * no ad is loaded.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
