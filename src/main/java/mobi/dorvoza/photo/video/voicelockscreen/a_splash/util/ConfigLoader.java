/*
 * Wraps AppConfig's string helpers with the application context, so cached replies such as
 * "splash1_json" can be stored and read without holding on to an activity.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.util;

import android.content.Context;

/**
 * Cached server replies, kept as strings in AppConfig's preferences file.
 */
public class ConfigLoader {

    private final Context context;

    private ConfigLoader(Context context) {
        // The application context outlives any activity passed in, so keeping it cannot hold a
        // finished screen in memory.
        this.context = context.getApplicationContext();
    }

    /**
     * A light wrapper over the given context's preferences; each call makes a new one, so no stale
     * context is kept.
     */
    public static ConfigLoader getInstance(Context context) {
        return new ConfigLoader(context);
    }

    /** The stored string, or "" when none. */
    public String getConfig(String key) {
        return AppConfig.getString(context, key);
    }

    public void setConfig(String key, String value) {
        AppConfig.saveString(context, key, value);
    }
}
