/*
 * Runs token registration on the service's worker thread: it sends the package name as the device
 * token through TokenRegistrar, using itself as the callback, and stops once a result arrives.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.token;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class RegistrationIntentService extends IntentService implements TokenRegistrar.TokenCallback{

    public RegistrationIntentService() {
        super("RegIntentService");
    }


    private void requestToken(String deviceToken){
            new TokenRegistrar().registerToken(this, deviceToken);
    }

    @Override
    public void onTokenResult(boolean result) {
        stopSelf();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            String token =  this.getPackageName();


            requestToken(token);
              Log.e("rrb", "onHandleIntent: " + token);
        } catch (Exception e) {
            // Only an exception before the request is queued lands here; it records that no token
            // was sent.
            prefs.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }
}
