// Stand-in for the Facebook ad service: a native ad whose loads answer "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import java.util.List;

public class NativeAd implements Ad {
    /** An ad icon; never present since no ad ever loads. */
    public static class Image {
        private Image() {
        }
    }

    private volatile AdListener listener;

    /**
     * The context and placement ID are ignored, whereas the real class uses them to request the
     * ad.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Posts onError(this, no fill) to the main looper, to the listener set by then. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener;
            if (current != null) {
                current.onError(this, new AdError(1001, "No fill"));
            }
        });
    }

    /**
     * These getters always give null here, whereas the real ones give the loaded ad's text.
     */
    public String getAdTitle() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    /** Shows the icon in the view; there is never one to show. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    /**
     * Does nothing, whereas the real method makes the views record the ad's clicks and
     * impressions.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
