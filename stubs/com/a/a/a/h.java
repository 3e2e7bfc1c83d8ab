// Replacement for the obfuscated JSON-object request, handing on to Volley 1.2.1's JsonObjectRequest.
package com.a.a.a;

import com.a.a.n;
import com.a.a.s;
import com.android.volley.toolbox.JsonObjectRequest;
import org.json.JSONObject;

public class h extends JsonObjectRequest {
    /** method: 0 GET, 1 POST (Volley's Request.Method). Callbacks run on the main looper. */
    public h(int method, String url, JSONObject body,
             final n.b<JSONObject> listener, final n.a_2 errorListener) {
        super(method, url, body,
                listener == null ? null : response -> listener.a(response),
                errorListener == null ? null : error -> errorListener.a(new s(error)));
    }
}
