// Replacement for the obfuscated string request, handing on to Volley 1.2.1's StringRequest.
package com.a.a.a;

import com.a.a.n;
import com.a.a.s;
import com.android.volley.toolbox.StringRequest;
import java.util.Map;

public class k extends StringRequest {
    /** method: 0 GET, 1 POST (Volley's Request.Method). Callbacks run on the main looper. */
    public k(int method, String url, final n.b<String> listener, final n.a_2 errorListener) {
        super(method, url,
                listener == null ? null : response -> listener.a(response),
                errorListener == null ? null : error -> errorListener.a(new s(error)));
    }

    /** Form parameters of a POST; subclasses override it. None by default. */
    protected Map<String, String> l() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        return l();
    }
}
