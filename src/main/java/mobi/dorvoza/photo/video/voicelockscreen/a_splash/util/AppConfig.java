/*
 * Holds process-wide static state for the splash and ad screens: the server address and endpoint
 * names that request URLs are built from, links that a cached reply may overwrite, and the ad
 * lists the screens fill. The typed get and put helpers all read and write one private preferences
 * file. Each put uses apply, so a read sees the new value at once while the disk write finishes in
 * the background.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import mobi.dorvoza.photo.video.voicelockscreen.a_splash.model.AdItem;

/**
 * Server settings, links, the loaded ad lists and small helpers over one SharedPreferences file.
 */
public class AppConfig {

    /**
     * Every request goes to this server. The key is appended directly, so it ends with a slash.
     * A run or test may point it elsewhere.
     */
    public static String BASE_URL = "http://localhost:8080/";

    /**
     * The last path segment of every ad request, naming this app to the server.
     */
    public static final String APP_ID = "voicelockscreen";

    /**
     * Prefix of the publisher banners. It does not follow later changes of BASE_URL; set it too.
     */
    public static String BANNER_BASE_URL = BASE_URL + "banner/";

    // Endpoint names, put after BASE_URL.
    public static final String publisherAdUnit = "publisher_ads";
    /**
     * In the tests, a reply under "ads" fills the grid and a reply under "w_ads" fills
     * secondaryAds.
     */
    public static final String ads_key = "ads";
    public static final String w_ads_key = "w_ads";

    // Links; the cached "splash1_json" may replace them.
    public static String acLink = "market://details?id=mobi.dorvoza.photo.video.voicelockscreen";
    /**
     * Empty until a cached reply supplies a link.
     */
    public static String privacyLink = "";

    // Lists from the server: empty at start, never null.
    public static ArrayList<AdItem> ads = new ArrayList<>();
    public static ArrayList<AdItem> secondaryAds = new ArrayList<>();

    private static final String PREFS_NAME = "app_config";

    /**
     * Every helper goes through the same file name, so values written by one helper are read by
     * the others, ConfigLoader included.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored string, or "" when none. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk later, so a get that
        // follows already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored int, or 0 when none. */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** The stored flag, or false when none. */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** True when there is an active network and it is connected. */
    public static boolean isOnline(Context context) {
        // Uses the platform's active-network query.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No network at all gives a null NetworkInfo, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
