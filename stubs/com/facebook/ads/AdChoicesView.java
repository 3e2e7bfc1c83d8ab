// Stand-in for the Facebook ad service: an empty ad-choices view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Draws nothing and ignores the ad, unlike the real view, which shows the ad's AdChoices icon.
 */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
