/*
 * Robolectric tests of the launch screen and the splash home, where the main looper only runs
 * posted work when a test idles it, so timed launches, delayed rating dialogs and broadcasts fire
 * at exact moments. setUp resets the static config, ad lists and rating flag and grants overlay
 * and storage/audio rights, so every test starts from the same state. Each test builds activities
 * through Robolectric, then clicks views, feeds permission or activity results, and reads the
 * outcome from shadows: the next started intent, the latest toast or dialog, and whether the
 * activity is finishing.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.activities.ExitActivity;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.activities.SplashActivity;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.activities.SplashScreen;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.PublisherInterstitial;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.AppConfig;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.ConfigLoader;
import mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4 and 6-9: the launch screen and the splash home, without the ad server. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Application shadow; it records permission grants and activities started from the application
     * context rather than from an activity.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the main looper; idleFor advances its clock and runs only the delayed tasks that
     * fall due.
     */
    ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() {
        // These fields are static, and tests change them (the store link, the cached ad lists, the
        // rating flag), so they are reset before each test.
        AppConfig.acLink = "market://details?id=x";
        AppConfig.ads = new ArrayList<>();
        AppConfig.secondaryAds = new ArrayList<>();
        PublisherInterstitial.ads = new ArrayList<>();
        SplashActivity.showRateDialogFlag = false;
        // Overlay right and the three permissions are granted so the home asks for nothing on
        // create; the permission test withdraws them itself.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
    }

    SplashActivity splash() {
        // setup() runs create, start and resume, so the returned activity is already visible.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static String component(Intent i) {
        // Only valid for explicit intents; an implicit one has no component and this call throws.
        return i.getComponent().getClassName();
    }

    @Test // job 1
    public void launchOpensHomeOnceAfterNoFill() {
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The first child of the content frame is the layout root; its first child must be the
        // TextView that shows the app name.
        View root = ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(s.getString(R.string.app_name), ((TextView) ((ViewGroup) root).getChildAt(0)).getText());
        // The launch is timed: nothing is started at 2.9 s, and by 3.1 s the splash home has been
        // started and the launch screen is finishing.
        main.idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(s).getNextStartedActivity());
        main.idleFor(Duration.ofMillis(200));
        assertEquals(SplashActivity.class.getName(), component(shadowOf(s).getNextStartedActivity()));
        assertTrue(s.isFinishing());
        // Another 15 s with nothing started shows the home is opened only once.
        main.idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(s).getNextStartedActivity());
        // A second launch screen is left with back and destroyed before its timer fires; 16 s
        // later nothing was started on the application, so leaving cancels the pending launch.
        ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        main.idleFor(Duration.ofSeconds(16));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test // job 2
    public void asksPermissionsAndDenialCloses() {
        // Overlay right removed and audio denied, so the home must open the overlay settings and
        // request audio on create.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        SplashActivity a = splash();
        shadowOf(a).getNextStartedActivityForResult(); // the permission request, the latest
        // The overlay settings screen is expected under request code 1234.
        IntentForResult overlay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(1234, overlay.requestCode);
        // Only audio is requested, under code 124, because the storage permissions are still
        // granted.
        assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(RECORD_AUDIO), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        // A grant for code 124 keeps the home open; a denial for the same code shows a toast and
        // finishes it.
        a.onRequestPermissionsResult(124, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_GRANTED});
        assertFalse(a.isFinishing());
        a.onRequestPermissionsResult(124, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run"));
        assertTrue(a.isFinishing());
    }

    @Test // jobs 3 and 4
    public void galleryOpensMainAndCreationOpensLink() {
        SplashActivity a = splash();
        a.findViewById(R.id.ll_gallery).performClick();
        // The gallery tile opens MainActivity.
        assertEquals(MainActivity.class.getName(), component(shadowOf(a).getNextStartedActivity()));
        a.findViewById(R.id.ll_creation).performClick();
        // The creation tile opens a view intent on the current AppConfig link.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppConfig.acLink, view.getDataString());
        // From here startActivity throws when no activity resolves the intent, and the creation
        // click turns that failure into a toast.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.ll_creation).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test // job 5 offline, job 6
    public void offlineGridFromCacheAndItemClicks() {
        // Cached config: status true, a store link, and one app entry whose description is "d".
        String json = "{\"status\":true,\"ac_link\":\"market://cached\",\"data\":[{\"application_name\":\"A\","
                + "\"application_link\":\"market://a\",\"icon_link\":\"http://127.0.0.1:1/i\",\"banner\":\"b\",\"desc\":\"d\"}]}";
        // The same JSON is stored as loader config and as the saved ads string, so the offline
        // path finds it whichever source it reads.
        ConfigLoader.getInstance(app).setConfig("splash1_json", json);
        AppConfig.saveString(app, "ads_json", json);
        SplashActivity a = splash();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The live NetworkInfo is kept so the connection can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Clearing the active network and broadcasting the connectivity change makes the home take
        // its offline path; idle delivers the broadcast.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        main.idle();
        // Offline, the banner shows and the native ad container is hidden, while link and ad list
        // come from the cache.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivBanner).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals("market://cached", AppConfig.acLink);
        assertEquals("d", PublisherInterstitial.ads.get(0).getDescription());
        GridView grid = a.findViewById(R.id.rvApplist);
        assertEquals(1, grid.getAdapter().getCount());
        // A grid click while offline toasts and starts nothing; after the saved network is
        // restored, the same click opens the entry's link.
        grid.performItemClick(null, 0, 0);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        grid.performItemClick(null, 0, 0);
        assertEquals("market://a", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test // job 7
    public void backFromMainOffersRatingUntilRated() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back from MainActivity raises the static rating flag.
        m.onBackPressed();
        assertTrue(SplashActivity.showRateDialogFlag);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        // Creating the home consumes the flag, resetting it to false.
        assertFalse(SplashActivity.showRateDialogFlag);
        Dialog d = rateDialog(c, false);
        // Remind-later only dismisses the dialog; nothing is started.
        d.findViewById(R.id.txtReminmeLater).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        d = rateDialog(c, true);
        // Tapping the rating icon opens this package's store page and stores isRated.
        d.findViewById(R.id.ivRateIcon).performClick();
        assertFalse(d.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(c.get()).getNextStartedActivity().getDataString());
        assertTrue(AppConfig.getBoolean(app, "isRated"));
        // Once rated, raising the flag and resuming again produces no new dialog within 2 s: the
        // latest dialog is still the old one.
        SplashActivity.showRateDialogFlag = true;
        c.pause().resume();
        main.idleFor(Duration.ofSeconds(2));
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    /**
     * Waits for the delayed rating dialog. With again true the flag is raised and the activity
     * paused and resumed to ask for it again. At 0.9 s the latest dialog is unchanged; by 1.0 s a
     * new showing dialog with the rating icon exists, and that dialog is returned.
     */
    Dialog rateDialog(ActivityController<SplashActivity> c, boolean again) {
        if (again) {
            SplashActivity.showRateDialogFlag = true;
            c.pause().resume();
        }
        Dialog before = ShadowDialog.getLatestDialog();
        main.idleFor(Duration.ofMillis(900));
        assertSame(before, ShadowDialog.getLatestDialog());
        main.idleFor(Duration.ofMillis(100));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != before && d.isShowing() && d.findViewById(R.id.ivRateIcon) != null);
        return d;
    }

    @Test // job 8
    public void exitYesClosesHomeAndNoKeepsIt() {
        SplashActivity a = splash();
        // "No" runs first so the same home is still open for the "yes" round.
        for (int button : new int[]{R.id.exit_no, R.id.exit_yes}) {
            a.onBackPressed();
            // Back starts ExitActivity for a result under code 1020.
            IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(ExitActivity.class.getName(), component(r.intent));
            assertEquals(1020, r.requestCode);
            Activity exit = Robolectric.buildActivity(ExitActivity.class, r.intent).setup().get();
            exit.findViewById(button).performClick();
            assertTrue(exit.isFinishing());
            // The exit screen's result code is handed back to the home's onActivityResult; the
            // home finishes only after "yes".
            shadowOf(a).receiveResult(r.intent, shadowOf(exit).getResultCode(), null);
            assertEquals(button == R.id.exit_yes, a.isFinishing());
        }
    }

    @Test // job 9
    public void shareWritesBannerAndOpensChooser() {
        SplashActivity a = splash();
        // Expected file name and place for the shared banner.
        File png = new File(a.getExternalCacheDir(), "image.png");
        // A grant for code 11 writes the banner to that file and opens a chooser wrapping a send
        // intent whose stream points at it.
        a.onRequestPermissionsResult(11, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        assertTrue(png.length() > 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(png.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // With read access revoked, a denial for code 11 makes the home ask again, this time for
        // read storage under the same code.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(11, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        assertEquals(11, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }
}
