// Stand-in for the Facebook ad service: an interstitial's load error (code and message).
package com.facebook.ads;

public class c {
    private final int code;
    private final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
