/*
 * Runs the splash and main screens against a real HTTP server on a free local port, with reply
 * bodies chosen per test and every request recorded. Each test points the static server URLs at
 * that server and empties the shared ad lists. It then drives the screens through Robolectric,
 * polling and idling the main looper until Volley's replies have been handled. The checks cover
 * the grid and secondary lists, the raw-reply cache, token registration, the publisher list, the
 * failure paths and the house ad shown after a settings result.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.activities.SplashActivity;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.model.AdItem;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.PublisherInterstitial;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.token.RegistrationIntentService;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.AppConfig;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.ConfigLoader;
import mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5, 10, 11 and 21 against a local ad server; the replies are built here. */
@RunWith(RobolectricTestRunner.class)
public class AdServerTest {
    /**
     * Served for every path ending in .png, whatever the first word, so icon and banner downloads
     * succeed.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    String base;
    /** Reply body by the first path word ("ads", "w_ads", "publisher_ads", "Gstore"); none gives 404. */
    Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Each entry is the method, path and request body, separated by spaces; a GET with no body
     * ends in a trailing space, as the assertions expect.
     */
    List<String> hits = new CopyOnWriteArrayList<>();
    /**
     * Captured when the test object is built, before setUp overwrites them, and restored in
     * tearDown so later tests see the original values.
     */
    String[] saved = {AppConfig.BASE_URL, AppConfig.BANNER_BASE_URL, AppConfig.acLink};

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the bound port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String path = x.getRequestURI().toString();
            hits.add(x.getRequestMethod() + " " + path + " " + new String(x.getRequestBody().readAllBytes(), UTF_8));
            // Leading slashes are stripped before the first word is taken, so
            // "/ads/voicelockscreen" finds "ads" and "//Gstore/example_studio" finds "Gstore".
            String r = replies.get(path.replaceAll("^/+", "").split("/")[0]);
            byte[] body = path.endsWith(".png") ? PNG : r == null ? null : r.getBytes(UTF_8);
            // A word with no reply gets a 404; a length of -1 sends the headers with no body.
            x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        // Ends with a slash so a key can be appended directly, as AppConfig expects.
        base = AppConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Set separately because AppConfig built it from BASE_URL only once, when the class
        // loaded.
        AppConfig.BANNER_BASE_URL = base + "banner/";
        // The lists are static, so each test starts from empty ones instead of whatever an earlier
        // test left.
        AppConfig.ads = new ArrayList<>();
        AppConfig.secondaryAds = new ArrayList<>();
        PublisherInterstitial.ads = new ArrayList<>();
        SplashActivity.showRateDialogFlag = false;
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppConfig.BASE_URL = saved[0];
        AppConfig.BANNER_BASE_URL = saved[1];
        AppConfig.acLink = saved[2];
    }

    static String reply(String status, String name, String extra) {
        return "{\"status\":" + status + ",\"ac_link\":\"market://ac\",\"data\":[{\"application_name\":\"" + name
                + "\",\"application_link\":\"market://" + name + "\"" + extra + "}]}";
    }

    /**
     * A complete entry: the icon link points at this server and the banner is a bare file name, so
     * the publisher path must add the banner prefix.
     */
    String full(String name) {
        return reply("true", name, ",\"icon_link\":\"" + base + "icon.png\",\"banner\":\"" + name + ".png\",\"desc\":\"D" + name + "\"");
    }

    /**
     * Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper each time so
     * Volley's deliveries run; fails if the condition never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sends a connectivity broadcast after setup, so the splash screen's receiver asks for the
     * ads.
     */
    SplashActivity splashOnline() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        broadcast();
        return a;
    }

    void broadcast() {
        // The action the splash screen's receiver is expected to hear; idling afterwards runs the
        // receiver.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test // job 5, online
    public void broadcastLoadsGridAndAdsFromServer() throws Exception {
        // Inserts a second entry, B, before A, so the grid reply carries two items in the order B,
        // A.
        replies.put("ads", full("A").replace("[{", "[{\"application_name\":\"B\",\"application_link\":\"l\",\"icon_link\":\"i\"},{"));
        replies.put("w_ads", full("W"));
        SplashActivity a = splashOnline();
        GridView grid = a.findViewById(R.id.rvApplist);
        // Waits for both lists and for the publisher request, whose path shows the app id appended
        // to the endpoint.
        await(() -> AppConfig.secondaryAds.size() == 1 && grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                && hits.contains("GET /publisher_ads/voicelockscreen "));
        // With grid ads present, the banner view is hidden and the native container is shown.
        assertEquals(View.GONE, a.findViewById(R.id.ivBanner).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.native_ad_container).getVisibility());
        // Being online also starts the token registration service.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Index 1 holds A because B was inserted before it.
        assertEquals("A", AppConfig.ads.get(1).getName());
        assertEquals("market://ac", new JSONObject(ConfigLoader.getInstance(app).getConfig("splash1_json")).get("ac_link"));
        // A view built outside the grid still requests its icon; the wait below sees the
        // downloaded bitmap drawn into it.
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("A", ((TextView) item.findViewById(R.id.ad_name)).getText().toString());
        await(() -> ((ImageView) item.findViewById(R.id.ad_icon)).getDrawable() != null);
    }

    @Test // job 10
    public void tokenServicePostsAndStoresToken() throws Exception {
        // The token endpoint, reached under the path word Gstore, answers with status true.
        replies.put("Gstore", "{\"status\":true}");
        splashOnline();
        Intent start = shadowOf(app).getNextStartedService();
        // Started by hand from the recorded intent, because Robolectric records service starts
        // without running them.
        ServiceController<RegistrationIntentService> c =
                Robolectric.buildService(RegistrationIntentService.class, start).create().startCommand(0, 1);
        // After a successful post, the service marks the token as stored under the "token" key.
        await(() -> AppConfig.getBoolean(app, "token"));
        // The form body must carry the app id and a device token, which here is the package name.
        String post = hits.stream().filter(h -> h.startsWith("POST //Gstore/example_studio ")).findFirst().get();
        assertTrue(post.contains("app_id=voicelockscreen&") && post.contains("device_token=" + app.getPackageName() + "&"));
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        // A second broadcast after the token is stored must not start the service again.
        broadcast();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test // job 11
    public void publisherAdsFetchedCachedAndHandedOn() throws Exception {
        // Only the publisher endpoint answers, so the grid requests get 404.
        replies.put("publisher_ads", full("P"));
        splashOnline();
        await(() -> PublisherInterstitial.ads.size() == 1);
        mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.AdItem ad = PublisherInterstitial.ads.get(0);
        // The bare banner name from the reply has been given the BANNER_BASE_URL prefix.
        assertEquals(base + "banner/P.png", ad.getBanner());
        assertEquals("market://P", ad.getApplicationLink());
        assertEquals("DP", ad.getDescription());
        // The raw publisher reply is cached under "ads_json".
        assertTrue(AppConfig.getString(app, "ads_json").contains("\"DP\""));
    }

    @Test // jobs 5 and 11: status false, a missing key or an HTTP error hands null
    public void failedRepliesEmptyTheLists() throws Exception {
        splashOnline();
        // Three failures in turn: status false, an entry without icon_link, and a body that is not
        // JSON.
        for (String r : new String[]{full("F").replace("true", "false"), reply("true", "M", ""), "not json"}) {
            replies.put("ads", r);
            replies.put("publisher_ads", r);
            // Each list gets one item first, so seeing it empty shows the failed reply replaced
            // it.
            AppConfig.ads = new ArrayList<>(List.of(new AdItem()));
            PublisherInterstitial.ads = new ArrayList<>(List.of(new mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.AdItem()));
            broadcast();
            await(() -> AppConfig.ads.isEmpty() && PublisherInterstitial.ads.isEmpty());
        }
    }

    @Test // job 21
    public void settingsResultShowsHouseAdAndCloseLoadsNextForTheNextResult() throws Exception {
        // Two house ads with banners on this server, so loads alternate between them.
        for (String name : new String[]{"One", "Two"}) {
            mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.AdItem ad = new mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.AdItem();
            ad.setApplicationName(name);
            ad.setApplicationLink("market://" + name);
            ad.setBanner(base + "banner/" + name + ".png");
            PublisherInterstitial.ads.add(ad);
        }
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.btn_name_setting).performClick();
        // The name setting opens a screen for a result; returning RESULT_OK from it is what brings
        // up the house ad.
        Intent nameScreen = shadowOf(m).getNextStartedActivityForResult().intent;
        shadowOf(m).receiveResult(nameScreen, Activity.RESULT_OK, null);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("One", ((TextView) d.findViewById(R.id.pi_name)).getText().toString());
        assertNotNull(((ImageView) d.findViewById(R.id.pi_banner)).getDrawable());
        d.findViewById(R.id.pi_install).performClick();
        // Install opens the ad's application link.
        assertEquals("market://One", shadowOf(m).getNextStartedActivity().getDataString());
        d.findViewById(R.id.pi_close).performClick();
        assertFalse(d.isShowing());
        // Closing the first ad starts loading the next one, Two.
        await(() -> hits.stream().anyMatch(h -> h.contains("Two.png")));
        // Gives that load time to finish, then checks that no new dialog appears until another
        // result arrives.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(d, ShadowDialog.getLatestDialog());
        // A second result shows the ad that was loaded after the close.
        shadowOf(m).receiveResult(nameScreen, Activity.RESULT_OK, null);
        await(() -> ShadowDialog.getLatestDialog() != d);
        assertEquals("Two", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pi_name)).getText().toString());
    }
}
