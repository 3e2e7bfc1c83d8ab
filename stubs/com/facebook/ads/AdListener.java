// Stand-in for the Facebook ad service: native ad listener.
package com.facebook.ads;

public interface AdListener {
    /** Loaded. */
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    /** Clicked. */
    void b(Ad ad);

    /** Impression logged. */
    void c(Ad ad);
}
