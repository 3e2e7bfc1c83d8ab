// Stand-in for the Google interstitial ad service: listener whose callbacks do nothing.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
