/*
 * Gives typed access to every lock-screen setting through one shared instance bound to the
 * application context. Each getter reads straight from the preferences file with its own default,
 * so no value is cached in fields and a value written anywhere is seen everywhere at once. Each
 * setter goes through a private helper that writes one key with apply. Each password and its
 * enabled flag are separate keys, so the stored text and whether it is in use change
 * independently.
 */
package mobi.dorvoza.photo.video.voicelockscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Lock-screen settings kept in one SharedPreferences file. A first start shows name, time and
 * date in white on the first background, with sound on, the lock off, no passwords and the
 * twelve-hour clock.
 */
public class LockPreferences {

    private static final String PREFS_NAME = "lock_preferences";

    private static final String KEY_SOUND = "sound_enabled";
    private static final String KEY_LOCK = "lock_enabled";
    private static final String KEY_VOICE_PASSWORD = "voice_password";
    private static final String KEY_VOICE_PASSWORD_SET = "voice_password_set";
    private static final String KEY_NUMBER_PASSWORD = "number_password";
    private static final String KEY_NUMBER_PASSWORD_SET = "number_password_set";
    private static final String KEY_BACKGROUND = "background";
    private static final String KEY_NAME = "name";
    private static final String KEY_NAME_COLOR = "name_color";
    private static final String KEY_NAME_ENABLED = "name_enabled";
    private static final String KEY_TIME_ENABLED = "time_enabled";
    private static final String KEY_TIME_COLOR = "time_color";
    private static final String KEY_TWELVE_HOUR = "twelve_hour_format";
    private static final String KEY_DATE_ENABLED = "date_enabled";
    private static final String KEY_DATE_COLOR = "date_color";

    /**
     * Shared across callers; it is replaced only when a different application context asks for it.
     */
    private static LockPreferences instance;

    /**
     * Kept so getInstance can compare it with the context of later callers.
     */
    private final Context appContext;
    private final SharedPreferences prefs;

    private LockPreferences(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context; a new application (as in a fresh test) gets a new
     * one.
     */
    public static synchronized LockPreferences getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // When the context has no application context, the given context is used as it is.
        if (appContext == null) {
            appContext = context;
        }
        // Compared by identity: any activity of the same application gets the shared instance,
        // while a different application object, such as a fresh one in a new test, replaces it.
        if (instance == null || instance.appContext != appContext) {
            instance = new LockPreferences(appContext);
        }
        return instance;
    }

    /**
     * Writes one key per call with apply, so the new value is readable immediately while the disk
     * write finishes in the background.
     */
    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean isSoundEnabled() {
        // Sound is on when the key has never been written.
        return prefs.getBoolean(KEY_SOUND, true);
    }

    public void setSoundEnabled(boolean enabled) {
        putBoolean(KEY_SOUND, enabled);
    }

    public boolean isLockEnabled() {
        // The lock is off by default, so nothing locks until it is turned on.
        return prefs.getBoolean(KEY_LOCK, false);
    }

    public void setLockEnabled(boolean enabled) {
        putBoolean(KEY_LOCK, enabled);
    }

    public String getVoicePassword() {
        // An empty string means no voice password has been stored.
        return prefs.getString(KEY_VOICE_PASSWORD, "");
    }

    public void setVoicePassword(String password) {
        putString(KEY_VOICE_PASSWORD, password);
    }

    public boolean isVoicePasswordSet() {
        // Whether the voice password is in use, kept apart from its text; turning the flag off
        // leaves the stored text in place.
        return prefs.getBoolean(KEY_VOICE_PASSWORD_SET, false);
    }

    public void setVoicePasswordEnabled(boolean enabled) {
        putBoolean(KEY_VOICE_PASSWORD_SET, enabled);
    }

    public String getNumberPassword() {
        return prefs.getString(KEY_NUMBER_PASSWORD, "");
    }

    public void setNumberPassword(String password) {
        putString(KEY_NUMBER_PASSWORD, password);
    }

    public boolean isPincodeSet() {
        // The in-use flag of the number password; its setter is setNumberPasswordEnabled.
        return prefs.getBoolean(KEY_NUMBER_PASSWORD_SET, false);
    }

    public void setNumberPasswordEnabled(boolean enabled) {
        putBoolean(KEY_NUMBER_PASSWORD_SET, enabled);
    }

    /**
     * A drawable id from BackgroundImages.backgrounds; the first one until another is picked.
     */
    public int getBackground() {
        // Stores the drawable resource id itself, not an index into the array; the default is the
        // id at index 0.
        return prefs.getInt(KEY_BACKGROUND, BackgroundImages.backgrounds[0]);
    }

    public void setBackground(int drawableId) {
        putInt(KEY_BACKGROUND, drawableId);
    }

    public String getName() {
        return prefs.getString(KEY_NAME, "");
    }

    public void setName(String name) {
        putString(KEY_NAME, name);
    }

    public int getNameColor() {
        // Colors are packed ARGB ints in the form Color uses; the default is Color.WHITE.
        return prefs.getInt(KEY_NAME_COLOR, Color.WHITE);
    }

    public void setNameColor(int color) {
        putInt(KEY_NAME_COLOR, color);
    }

    public boolean isNameEnabled() {
        return prefs.getBoolean(KEY_NAME_ENABLED, true);
    }

    public void setNameEnabled(boolean enabled) {
        putBoolean(KEY_NAME_ENABLED, enabled);
    }

    public boolean isTimeEnabled() {
        return prefs.getBoolean(KEY_TIME_ENABLED, true);
    }

    public void setTimeEnabled(boolean enabled) {
        putBoolean(KEY_TIME_ENABLED, enabled);
    }

    public int getTimeColor() {
        return prefs.getInt(KEY_TIME_COLOR, Color.WHITE);
    }

    public void setTimeColor(int color) {
        putInt(KEY_TIME_COLOR, color);
    }

    public boolean isTwelveHourFormat() {
        // True means the twelve-hour clock, which matches index 0 of BackgroundImages.timeFormats.
        return prefs.getBoolean(KEY_TWELVE_HOUR, true);
    }

    public void setTwelveHourFormat(boolean twelveHour) {
        putBoolean(KEY_TWELVE_HOUR, twelveHour);
    }

    public boolean isDateEnabled() {
        return prefs.getBoolean(KEY_DATE_ENABLED, true);
    }

    public void setDateEnabled(boolean enabled) {
        putBoolean(KEY_DATE_ENABLED, enabled);
    }

    public int getDateColor() {
        return prefs.getInt(KEY_DATE_COLOR, Color.WHITE);
    }

    public void setDateColor(int color) {
        putInt(KEY_DATE_COLOR, color);
    }
}
