// Replacement for the obfuscated HTTP request queue: wraps one Volley 1.2.1 RequestQueue.
package com.a.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class m {
    private final RequestQueue queue;

    public m(RequestQueue queue) {
        this.queue = queue;
    }

    /** Adds the request to the Volley queue; replies are delivered on the main looper. */
    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }
}
