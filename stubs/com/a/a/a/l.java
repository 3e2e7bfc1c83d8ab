// Replacement for the obfuscated HTTP queue factory: one shared Volley 1.2.1 queue per process.
package com.a.a.a;

import android.content.Context;
import com.a.a.m;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import java.io.File;

public class l {
    private static Context appContext;
    private static RequestQueue volleyQueue;
    private static m queue;

    /**
     * Returns the process-wide queue, made and started on first use. It is built as Volley's
     * newRequestQueue builds it on current Android (HurlStack network, disk cache in
     * cacheDir/volley), but directly, since that helper also links Apache HttpClient, which a JVM
     * (Robolectric) does not have. Should the application context ever change (as between
     * Robolectric tests), the old queue is stopped and a new one made for the new context.
     */
    public static synchronized m a(Context context) {
        final Context app = context.getApplicationContext();
        if (queue == null || app != appContext) {
            if (volleyQueue != null) {
                volleyQueue.stop();
            }
            appContext = app;
            volleyQueue = new RequestQueue(
                    new DiskBasedCache(() -> new File(app.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            volleyQueue.start();
            queue = new m(volleyQueue);
        }
        return queue;
    }
}
