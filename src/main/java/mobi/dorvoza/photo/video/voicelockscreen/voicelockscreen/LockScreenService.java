/*
 * Keeps a receiver for the screen-off broadcast registered for as long as the service exists:
 * onCreate registers it and onDestroy removes it. On each screen-off the receiver starts
 * LockScreenActivity in a new task, because a service has no task of its own to start an activity
 * in. The service does not support binding.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is on (MainActivity starts and stops it). Each time the screen goes off it
 * opens the voice lock screen with "ispasswordsetted" 0, so an unlock just closes it.
 */
public class LockScreenService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Intent lockIntent = new Intent(context, LockScreenActivity.class);
                // Required when an activity is started from a context that is not an activity,
                // such as this service.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockIntent.putExtra("ispasswordsetted", 0);
                context.startActivity(lockIntent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // SCREEN_OFF is a protected system broadcast, so no export flag is needed.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so the receiver does not outlive the service.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
