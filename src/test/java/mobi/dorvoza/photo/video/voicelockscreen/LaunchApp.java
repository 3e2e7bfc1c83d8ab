/*
 * Walks the app from its launcher screen through up to five screens. It builds each activity with
 * Robolectric, prints its name and idles the main looper for twenty seconds of simulated time so
 * delayed starts fire. It then follows the next explicit activity intent that screen started.
 */
package mobi.dorvoza.photo.video.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app the way the launcher does, lets each screen's timers
 * run and prints every screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        for (int screen = 0; intent != null && screen < 5; screen++) {
            // The first intent has only an action and a category, so its class comes from the
            // resolved launcher activity; later intents name their component.
            Class<? extends Activity> type = Class.forName(intent.getComponent() != null
                    ? intent.getComponent().getClassName() : launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("Screen: " + type.getSimpleName());
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
            do {
                // Skips intents without a component, such as links to other apps, until an
                // explicit one turns up or none remain; none ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
    }
}
