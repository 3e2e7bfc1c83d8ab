package mobi.dorvoza.photo.video.voicelockscreen.a_splash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mobi.dorvoza.photo.video.voicelockscreen.R;

/**
 * Shows the splash layout and moves on to SplashActivity through whichever path comes first: the
 * ad path, a 3000 ms delay after a load failure, or the 15000 ms timeout.
 */
public class SplashScreen extends AppCompatActivity {

    InterstitialAd interstitialAd;
    boolean shouldNavigate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showSplashWithTimeout();
    }

    @Override
    protected void onDestroy() {
        // A screen that was left, e.g. with Back, opens nothing when a pending timer or ad fires.
        shouldNavigate = false;
        super.onDestroy();
    }

    private void showSplashWithTimeout() {


        setContentView(R.layout.spash_screen);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shouldNavigate) {
                    finishToSplashActivity();
                }
            }
        }, 15000);
        //load interstitial
        loadInterstitial();


    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(SplashScreen.this);
        interstitialAd.setAdUnitId(SplashScreen.this.getResources().getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Set right after loading starts. Every path checks it and clears it, so SplashActivity is
        // opened only once; onDestroy clears it too.
        shouldNavigate = true;
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {

                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shouldNavigate) {
                            finishToSplashActivity();
                        }
                    }
                }, 3000);
                Log.e("onAdFailedToLoad", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {// Ad is ready: open the next screen and show the ad over it
                if (interstitialAd.isLoaded() && shouldNavigate) {
                    // SplashActivity opens first and the ad is shown over it. This screen only
                    // finishes when onAdClosed runs.
                    navigateToSplashActivity();
                    shouldNavigate = false;
                    interstitialAd.show();
                }

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                finish();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    private void navigateToSplashActivity() {
        shouldNavigate = false;
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }

    /**
     * Used by the timeout and failure paths, which close this screen immediately because no ad
     * will be covering it.
     */
    private void finishToSplashActivity() {
        shouldNavigate = false;
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
