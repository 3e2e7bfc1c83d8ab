// Stand-in for the Facebook ad service: an interstitial whose loads answer "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g implements a_2 {
    private volatile i listener;

    public g(Context context, String placementId) {
    }

    public void a(i listener) {
        this.listener = listener;
    }

    /** Load: posts a(this, no fill) to the main looper, to the listener set by then. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            i current = listener;
            if (current != null) {
                current.a(this, new c(1001, "No fill"));
            }
        });
    }

    /** Loaded? Never. */
    public boolean b() {
        return false;
    }

    /** Show: nothing to show. */
    public void c() {
    }
}
