// Stand-in for the Google interstitial ad service: loads answer "no fill" (error code 3).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Never requests an ad, unlike the real class. Every load fails with no fill, and show does
 * nothing.
 */
public class InterstitialAd {
    /** Error code a load reports: no ad to show. */
    private static final int NO_FILL = 3;

    private volatile AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored, whereas the real class loads its ads from this ad unit.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Posts onAdFailedToLoad(3) to the main looper, to the listener set by then (if any). */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener;
            if (current != null) {
                current.onAdFailedToLoad(NO_FILL);
            }
        });
    }

    /** Never loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show. */
    public void show() {
    }
}
