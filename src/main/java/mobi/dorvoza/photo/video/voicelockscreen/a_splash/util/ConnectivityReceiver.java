/*
 * Answers every broadcast it receives by asking the SplashActivity given at construction to reload
 * its ads; it never inspects the intent.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.dorvoza.photo.video.voicelockscreen.a_splash.activities.SplashActivity;

/**
 * Registered by SplashActivity for connectivity changes; each broadcast reloads its ads.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final Context context;

    /** The context must be the SplashActivity that registers this receiver. */
    public ConnectivityReceiver(Context context) {
        // The activity is kept instead of using the receiving context c, because loadAds belongs
        // to the activity and the cast below needs it.
        this.context = context;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        ((SplashActivity) context).loadAds();
    }
}
