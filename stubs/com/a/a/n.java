// Replacement for the obfuscated HTTP queue's callback holder: reply and error listeners.
package com.a.a;

public class n {
    /** Receives a successful reply. */
    public interface b<T> {
        void a(T response);
    }

    /** Receives a failed request's error. */
    public interface a_2 {
        void a(s error);
    }
}
