/*
 * Static tables of drawable ids and labels for the settings screens; LockPreferences falls back to
 * backgrounds[0] when no background has been stored.
 */
package mobi.dorvoza.photo.video.voicelockscreen.utils;

import mobi.dorvoza.photo.video.voicelockscreen.R;

/**
 * Fixed choices for the settings screens. thumbnails and backgrounds are parallel: position i of
 * the grid shows thumbnails[i] and stores backgrounds[i].
 */
public class BackgroundImages {

    public static final int[] thumbnails = {
            R.drawable.thumb1, R.drawable.thumb2, R.drawable.thumb3, R.drawable.thumb4
    };

    /**
     * Keep both arrays the same length and order: a new background needs its thumbnail at the same
     * index.
     */
    public static final int[] backgrounds = {
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4
    };

    /**
     * SetTimeActivity preselects index 0 for the twelve-hour format, so that entry comes first.
     */
    public static final String[] timeFormats = {"12 hours", "24 hours"};
}
