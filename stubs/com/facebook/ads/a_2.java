// Stand-in for the Facebook ad service: an interstitial ad.
package com.facebook.ads;

public interface a_2 {
}
