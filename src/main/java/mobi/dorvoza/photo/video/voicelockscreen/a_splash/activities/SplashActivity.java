/*
 * Runs the home screen that opens after the splash: it goes full screen, asks for overlay, storage
 * and audio permissions, preloads a Google interstitial and fills the screen with ads. loadAds
 * picks a path by connectivity. Online, it loads a Facebook native ad, starts the registration
 * service and asks AdsFetcher and AdJsonParser for publisher and grid ads, whose callbacks store
 * the results in static lists on AppConfig and PublisherInterstitial. Offline, it shows a banner
 * and rebuilds the same lists from cached JSON. The connectivity receiver is registered in
 * onResume and unregistered in onPause, so those two calls must stay paired, and Back goes through
 * an exit screen whose OK result finishes this activity.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.adapter.AdAdapter;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.model.AdItem;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.AdJsonParser;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.AppConfig;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.ConfigLoader;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.ConnectivityReceiver;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.AdsFetcher;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.PublisherInterstitial;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.token.RegistrationIntentService;
import mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, AdJsonParser.AdListener, AdsFetcher.AdsCallback {
    /**
     * Public and static so another screen can ask for a rate check; onResume reads it, runs one
     * check and resets it to false, so one set gives one check.
     */
    public static boolean showRateDialogFlag = false;
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    private ImageView galleryButton, creationButton;
    private ImageView bannerImage;
    private GridView appGrid;

    private InterstitialAd interstitialAd;
    /**
     * In-memory copy of the stored "dialog_count"; showRateDialogIfDue reloads it before each
     * increment, and both dialog buttons zero it.
     */
    public int dialogCount = 0;

    private LinearLayout adUnitView;
    private ConnectivityReceiver connectivityReceiver;
    private ConfigLoader configLoader;
    private AdAdapter adAdapter;

    private AdJsonParser adJsonParser;
    private AdsFetcher publisherAdLoader;

    /**
     * True only when an active network is connected or connecting and the Wi-Fi or mobile network
     * also is; an active network of any other type still yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean state = false;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()
                    || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                state = true;
            }
        }
        return state;
    }

    /**
     * Results arrive later through onAdsLoaded, which replaces PublisherInterstitial.ads.
     */
    private void loadPublisherAds() {
        publisherAdLoader.fetchAds(this, AppConfig.publisherAdUnit);
    }

    // Restores the publisher ads from the cached JSON
    private void loadAdsJson() {

        // Expected shape is an object with a boolean "status" and a "data" array; nothing happens
        // when the cached string is empty.
        String jsonString = AppConfig.getString(this, "ads_json");

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getBoolean throws when "status" is missing or not a boolean; the catch below
                // then leaves PublisherInterstitial.ads as it was.
                if (jsonObject.getBoolean("status")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty "data" array also keeps the existing list instead of clearing it.
                    if (jsonArray.length() != 0) {
                        ArrayList<mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.AdItem> list = publisherAdLoader.parseAds(jsonArray);
                        if (list != null) {
                            PublisherInterstitial.ads = list;
                        } else {
                            PublisherInterstitial.ads = new ArrayList<>();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted and returns whether the system would
     * show a rationale; granted permissions and pre-M devices return true. Example: RECORD_AUDIO
     * asked for the first time is not granted and has no rationale, so it is added and false is
     * returned.
     */
    private boolean collectDeniedPermission(List<String> dangerousPermissions, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                dangerousPermissions.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }

    /**
     * Builds a new adapter on each call; the click handler indexes the same list that was passed
     * in, so grid positions and list indexes match.
     */
    private void showAdGrid(ArrayList<AdItem> ads) {
        appGrid.setVisibility(View.VISIBLE);
        adAdapter = new AdAdapter(this, ads, false);
        appGrid.setAdapter(adAdapter);

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Connectivity is checked at click time, not when the grid is built.
                if (isNetworkAvailable()) {
                    String url = ads.get(position).getUrl();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // Throws ActivityNotFoundException when no installed app handles the URL,
                        // which the catch turns into a toast.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SplashActivity.this,
                                "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SplashActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Counts calls in a cycle of four. Example: after rating, the count is 0 and isRated is true;
     * four calls take it to 4 with no dialog, and the fifth sees 4, resets it to 0, clears
     * isRated, increments to 1 and shows the dialog.
     */
    private void showRateDialogIfDue() {
        if (AppConfig.getInt(this, "dialog_count") == 4) {
            AppConfig.putInt(this, "dialog_count", 0);
            AppConfig.putBoolean(this, "isRated", false);
        }
        // Counts on from the stored value, so the count grows across launches.
        dialogCount = AppConfig.getInt(this, "dialog_count");
        AppConfig.putInt(this, "dialog_count", ++dialogCount);
        // Posted one second later; the isFinishing check keeps a dialog off an activity that is
        // closing by then.
        if (!AppConfig.getBoolean(this, "isRated")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!SplashActivity.this.isFinishing()) {
                        showRateDialog();
                    }
                }
            }, 1000);
        }
    }

    /**
     * After each close the listener loads a fresh ad, so the next showInterstitial can find one
     * ready; a failed load is only logged and not retried.
     */
    private InterstitialAd createInterstitial() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("onAdFailedToLoad", "onAdFailedToLoad: " + errorCode);
            }


            @Override
            public void onAdClosed() {
                // Closed — pre-load the next one
                loadInterstitial();
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return ad;
    }

    /**
     * Depends on interstitialAd being set by createInterstitial first, as onCreate does.
     */
    private void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing when no ad has finished loading, so callers go on without an ad.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    /**
     * Collects whichever of the three permissions are not yet granted and asks for them in one
     * batch under request code 124, which onRequestPermissionsResult checks.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> dangerousPermissions = new ArrayList<>();
            List<String> deniedPermissions = new ArrayList<>();

            if (!collectDeniedPermission(deniedPermissions, Manifest.permission.READ_EXTERNAL_STORAGE))
                dangerousPermissions.add("Read Storage");
            if (!collectDeniedPermission(deniedPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                dangerousPermissions.add("Read Storage");
            if (!collectDeniedPermission(deniedPermissions, Manifest.permission.RECORD_AUDIO))
                dangerousPermissions.add("Record Audio ");

            // When all three are already granted, no request is made and no result callback
            // follows.
            if (deniedPermissions.size() > 0) {
                String[] array = new String[deniedPermissions.size()];
                array = deniedPermissions.toArray(array);
                requestPermissions(array, 124);
            }
        }
    }

    /**
     * Must run after setContentView, since the views are looked up in the inflated layout; both
     * buttons route to onClick.
     */
    private void bindViews() {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        appGrid = findViewById(R.id.rvApplist);
        galleryButton = findViewById(R.id.ll_gallery);
        creationButton = findViewById(R.id.ll_creation);
        bannerImage = findViewById(R.id.ivBanner);
        galleryButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
    }

    /**
     * Writes the banner resource as a PNG to the external cache and shares it with a store link
     * for this package.
     */
    private void shareImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any write failure is rethrown unchecked, so the share intent is never started.
            throw new RuntimeException(e);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * Starts the service only while the stored "token" flag is false.
     */
    private void startRegistrationService() {
        if (!AppConfig.getBoolean(this, "token")) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * The parsed list comes back through onGridAdsLoaded.
     */
    private void loadCachedAds() {
        adJsonParser.requestAds(this, AppConfig.ads_key);
    }

    /**
     * The parsed list comes back through onSecondaryAdsLoaded.
     */
    private void fetchAdsFromServer() {
        adJsonParser.requestSecondaryAds(this, AppConfig.w_ads_key);
    }

    /**
     * Offline source for the grid: reads the cached "splash1_json" config, updates the stored
     * links and shows the grid from its "data" array.
     */
    private void loadSplashJson() {
        String splash_res = configLoader.getConfig("splash1_json");

        if (!TextUtils.isEmpty(splash_res)) {
            try {
                JSONObject jsonObject = new JSONObject(splash_res);

                // optString returns an empty string for a missing key, so the isEmpty check keeps
                // the previous link instead of blanking it.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.acLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws when "data" is missing; links already copied above stay set,
                // and the grid is not shown.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AdItem> list = adJsonParser.parseAds(jsonArray);
                    showAdGrid(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void openCreationLink() {
        Uri uri = Uri.parse(AppConfig.acLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null or empty result still stores a new empty list and calls showAdGrid, which makes the
     * grid visible with no items.
     */
    @Override
    public void onGridAdsLoaded(ArrayList<AdItem> ads) {
        if (ads != null && ads.size() > 0) {
            AppConfig.ads = ads;
        } else {
            AppConfig.ads = new ArrayList<>();
        }
        showAdGrid(AppConfig.ads);
    }

    /**
     * Only stored here; loadAds reads its size to decide whether to fetch again.
     */
    @Override
    public void onSecondaryAdsLoaded(ArrayList<AdItem> ad) {
        if (ad != null && ad.size() > 0) {
            AppConfig.secondaryAds = ad;
        } else {
            AppConfig.secondaryAds = new ArrayList<>();
        }
    }

    /**
     * Same replace-or-empty rule as loadAdsJson, so PublisherInterstitial.ads is never left null
     * by this callback.
     */
    @Override
    public void onAdsLoaded(ArrayList<mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.AdItem> ads) {
        if (ads != null && ads.size() > 0) {
            PublisherInterstitial.ads = ads;
        } else {
            PublisherInterstitial.ads = new ArrayList<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which the Android framework
        // enforces by throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main1);

        adJsonParser = new AdJsonParser();
        publisherAdLoader = new AdsFetcher();

        // Opens the overlay settings page when the app may not draw over other apps;
        // onActivityResult acts on nothing but 1020, so returning from settings just resumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1234);
        }

        // The ad must exist before loadInterstitial runs, because that method calls loadAd on the
        // field.
        interstitialAd = createInterstitial();
        loadInterstitial();

        configLoader = ConfigLoader.getInstance(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }

        // Comes after setContentView so the lookups find the layout's views.
        bindViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver created in the matching onResume; each resume registers a new
        // instance.
        unregisterReceiver(connectivityReceiver);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 11 is a single-permission request that shares the banner when granted and asks
        // again while read access is still denied.
        switch (requestCode) {
            case 11:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                }
                break;

            case 124:
                // Starts every permission at granted so that ones left out of this request,
                // already granted earlier, do not count as denied; the results then overwrite
                // them. Example: only RECORD_AUDIO was asked for and denied, so its entry becomes
                // denied and the screen finishes.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(),
                                "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumes the flag so the rate check runs once per set.
        if (showRateDialogFlag) {
            showRateDialogIfDue();
            showRateDialogFlag = false;
        }

        // A new receiver on every resume, matched by the unregister in onPause.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onBackPressed() {
        // The exit screen's result comes back under 1020 in onActivityResult.
        startActivityForResult(new Intent(this, ExitActivity.class), 1020);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gallery:
                // MainActivity is started first and the interstitial, if loaded, is then shown
                // over it.
                startActivity(new Intent(this, MainActivity.class));
                showInterstitial();
                break;

            case R.id.ll_creation:
                openCreationLink();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 1020 is acted on: it passes OK to this screen's caller and
        // finishes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1020:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Full-screen translucent dialog sized to the display; its two buttons reset the counter that
     * showRateDialogIfDue keeps.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // A factor of 1.0 keeps the full display width and height.
        int width = (int) (metrics.widthPixels * 1.0);
        int height = (int) (metrics.heightPixels * 1.0);

        // Back dismisses it but an outside touch does not; closing with Back leaves the stored
        // count and isRated as they were.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.rateus2);

        TextView btn = dialog.findViewById(R.id.ivRateIcon);
        TextView txtLeter = dialog.findViewById(R.id.txtReminmeLater);
        LinearLayout ivStar = dialog.findViewById(R.id.star);

        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        ivStar.setAnimation(startAnimation);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketPage();
                // Rating zeroes the count and sets isRated, so the next dialog waits for the
                // four-call cycle in showRateDialogIfDue.
                dialogCount = 0;
                AppConfig.putInt(SplashActivity.this, "dialog_count", 0);
                AppConfig.putBoolean(SplashActivity.this, "isRated", true);
                dialog.dismiss();
            }
        });

        txtLeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves isRated false with a zero count, so the next rate check shows the dialog
                // again.
                dialogCount = 0;
                AppConfig.putBoolean(SplashActivity.this, "isRated", false);
                AppConfig.putInt(SplashActivity.this, "dialog_count", 0);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void openMarketPage() {
        // The market scheme needs an installed store app; without one the catch shows a toast.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Online, it swaps the banner for the native ad container; offline, it shows the banner and
     * rebuilds the ads from cached JSON.
     */
    public void loadAds() {
        if (AppConfig.isOnline(this)) {
            bannerImage.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            loadNativeAd();
            startRegistrationService();

            // Publisher interstitial
            loadPublisherAds();

            // Cross-promotion grid
            if (AppConfig.ads.size() > 0) {
                // Shows any grid ads already held at once; loadCachedAds below then requests a
                // list that replaces them in onGridAdsLoaded.
                showAdGrid(AppConfig.ads);
            }

            loadCachedAds();
            // Secondary ads are fetched only while none are stored, so once a list is held this
            // screen does not ask again.
            if (AppConfig.secondaryAds.size() <= 0) {
                fetchAdsFromServer();
            }

        } else {
            bannerImage.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
            loadSplashJson();
            loadAdsJson();
        }
    }

    /**
     * Creates a new native ad on each call and builds its view only when the load succeeds.
     */
    public void loadNativeAd() {
        nativeAd = new NativeAd(SplashActivity.this,
                SplashActivity.this.getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                // Inflated without attaching, then added after the container is cleared, so
                // repeated loads do not stack views.
                SplashActivity.this.adUnitView = (LinearLayout) inflater.inflate(R.layout.ad_unit,
                        nativeAdContainer,
                        false);
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(adUnitView);


                ImageView nativeAdIcon = adUnitView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adUnitView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adUnitView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adUnitView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adUnitView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adUnitView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(),
                        nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);
                // Add the Ad Choices icon
                LinearLayout adChoicesContainer = adUnitView.findViewById(R.id.ad_choices_container);
                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Only the title and the call-to-action button are registered as clickable views.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            // Errors are ignored, so the container made visible by loadAds stays empty.
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        // Loads asynchronously; the listener above fills the container when it finishes.
        nativeAd.loadAd();
    }
}
