// Stand-in for the Facebook ad service: an interstitial whose loads answer "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Never requests an ad, unlike the real service, so it never has an ad to show.
 */
public class InterstitialAd implements Ad {
    private volatile InterstitialAdListener listener;

    /**
     * The context and placement ID are ignored, whereas the real class uses them to request ads.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Posts onError(this, no fill) to the main looper, to the listener set by then. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener current = listener;
            if (current != null) {
                current.onError(this, new AdError(1001, "No fill"));
            }
        });
    }

    /** Never loaded. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing to show. */
    public boolean show() {
        return false;
    }
}
