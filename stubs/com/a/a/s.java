// Replacement for the obfuscated HTTP queue's error type: wraps a Volley 1.2.1 VolleyError.
package com.a.a;

import com.android.volley.VolleyError;

public class s extends VolleyError {
    private final String message;

    /** Keeps the wrapped error's network response, cause, message and stack trace. */
    public s(VolleyError error) {
        super(error == null ? null : error.networkResponse);
        message = error == null ? null : error.getMessage();
        if (error != null) {
            if (error.getCause() != null) {
                initCause(error.getCause());
            }
            setStackTrace(error.getStackTrace());
        }
    }

    @Override
    public String getMessage() {
        return message;
    }
}
