/*
 * Settings hub for the lock screen: buttons toggle the lock service and unlock sounds, and open
 * the name, background, time, date and voice-password screens. Each settings button stores an
 * index in pendingAction, and openNextSetting starts the matching screen with request code 123.
 * When one of those returns RESULT_OK, an interstitial ad is shown, at once if one is already
 * loaded or as soon as a new load completes. The two ad flags coordinate this with the
 * interstitial's listener, so a loaded ad waits for the next settings result.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.utils.LockPreferences;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.activities.SplashActivity;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads.PublisherInterstitial;

public class MainActivity extends Activity implements View.OnClickListener {


    /**
     * The sound flag toggled here is the one LockScreenActivity.playSound checks.
     */
    LockPreferences lockSettings;
    ImageView settingsButton,lockButton,soundButton;
    TextView titleText;


    private PublisherInterstitial interstitial;
    /** A settings result asked for an ad that has not arrived yet. */
    private boolean showWhenLoaded = false;
    /** An ad loaded after a close, kept for the next settings result. */
    private boolean adReady = false;

    /**
     * Only creates the interstitial. A load that a settings result asked for shows the ad as soon
     * as it arrives; closing an ad starts the next load, which waits for the next result.
     */
    private void createInterstitial(){
        interstitial = new PublisherInterstitial(this);
        interstitial.setAdListener(new PublisherInterstitial.InterstitialListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (showWhenLoaded && !isFinishing()) {
                    showWhenLoaded = false;
                    interstitial.show();
                } else {
                    adReady = true;
                }
                Log.e("adload finish"," ");
            }

            @Override
            public void onAdFailed(String error) {
                // A failed load leaves showWhenLoaded set, so the next successful load, started by
                // a later settings result, shows at once.
                super.onAdFailed(error);
                Log.e("error"," "+error);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Preloads the next ad right after a close; showWhenLoaded is already false by
                // then, so the ad lands in adReady.
                loadInterstitial();
            }
        });
    }

    /**
     * The show happens in onAdLoaded. Calls made while a load is running are ignored, so requests
     * never stack.
     */
    private void loadInterstitial(){
        if(interstitial != null){
            if(!interstitial.isLoading()){
                Log.e("adload start"," ");
                interstitial.loadAd();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // Created but not loaded; the first load waits for the first settings result.
        createInterstitial();
        lockSettings = LockPreferences.getInstance(this);

        findViewById(R.id.btn_bg_setting).setOnClickListener(MainActivity.this);
        findViewById(R.id.btn_name_setting).setOnClickListener(MainActivity.this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingsButton = findViewById(R.id.btn_main_setting);
        settingsButton.setOnClickListener(this);

        findViewById(R.id.btn_time_setting).setOnClickListener(this);
        findViewById(R.id.btn_date_setting).setOnClickListener(this);
        findViewById(R.id.btn_lock_setting).setOnClickListener(this);
        lockButton = findViewById(R.id.btn_lock);
        soundButton = findViewById(R.id.btn_sound);
        soundButton.setOnClickListener(MainActivity.this);
        lockButton.setOnClickListener(MainActivity.this);
        if(lockSettings.isSoundEnabled())
            soundButton.setImageResource(R.drawable.activate_lockscreen);
        else
            soundButton.setImageResource(R.drawable.deactivate_lockscreen);
        if(lockSettings.isLockEnabled())
            lockButton.setImageResource(R.drawable.activate_lockscreen);
        else
            lockButton.setImageResource(R.drawable.deactivate_lockscreen);
        titleText = findViewById(R.id.txt_main_title);

    }

    /**
     * 0 name, 1 background, 2 time, 3 date, 4 voice lock; any other value starts nothing.
     */
    int pendingAction = 0;
    private void openNextSetting()
    {
        if(pendingAction==0)
            startActivityForResult(new Intent(MainActivity.this, SetNameActivity.class), 123);
        else if(pendingAction==1)
            startActivityForResult(new Intent(MainActivity.this, SetBackgroundActivity.class), 123);
        else if(pendingAction==2)
            startActivityForResult(new Intent(MainActivity.this, SetTimeActivity.class),123);
        else if(pendingAction==3)
            startActivityForResult(new Intent(MainActivity.this, SetDateActivity.class),123);
        else if(pendingAction==4)
        {
            // With both passwords set, the lock screen opens as a test with ispasswordsetted=1; it
            // is started without a result, so no ad follows it. Otherwise the voice password
            // screen opens first.
            if(lockSettings.isVoicePasswordSet() && lockSettings.isPincodeSet())
            {
                Intent intent = new Intent(MainActivity.this, LockScreenActivity.class);
                intent.putExtra("ispasswordsetted",1);
                startActivity(intent);
            }
            else {
                startActivityForResult(new Intent(MainActivity.this, SetVoicePasswordActivity.class), 123);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 2 and result code 3 closes this screen when its "exit" extra
        // is true; data must be non-null here.
        if(resultCode == 3 && requestCode == 2)
        {
            if(data.getBooleanExtra("exit", false))
                finish();
        }else if(resultCode == Activity.RESULT_OK && requestCode == 123){
            // First settings result: no ad is ready, so showWhenLoaded is set and a load starts,
            // and onAdLoaded shows it. After that ad closes, the preload sets adReady and the next
            // result shows it immediately.
            if (adReady) {
                adReady = false;
                interstitial.show();
            } else {
                showWhenLoaded = true;
                loadInterstitial();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_lock:
            {
                // The lock can be toggled only once both voice password and pincode exist; the
                // saved flag and the running service are changed together so they stay in step.
                if(lockSettings.isVoicePasswordSet() && lockSettings.isPincodeSet())
                {
                    if(lockSettings.isLockEnabled())
                    {
                        lockSettings.setLockEnabled(false);
                        stopService(new Intent(MainActivity.this, LockScreenService.class));
                        lockButton.setImageResource(R.drawable.deactivate_lockscreen);
                    }
                    else
                    {
                        lockSettings.setLockEnabled(true);
                        startService(new Intent(MainActivity.this, LockScreenService.class));
                        lockButton.setImageResource(R.drawable.activate_lockscreen);
                    }
                }
                else {
                    Toast.makeText(MainActivity.this, "Please, set password first", Toast.LENGTH_SHORT).show();
                }
                // Each case returns, so none falls through to the next.
                return;

            }
            case R.id.btn_name_setting: {
                pendingAction=0;
                openNextSetting();
                return;
            }
            case R.id.btn_bg_setting:
            {
                pendingAction=1;
                openNextSetting();
                return;
            }
            case R.id.btn_time_setting:
            {
                pendingAction=2;
                openNextSetting();
                return;
            }
            case R.id.btn_date_setting:
            {
                pendingAction=3;
                openNextSetting();
                return;
            }
            case R.id.btn_lock_setting:
            {
                pendingAction=4;
                openNextSetting();
                return;
            }
            case R.id.btn_sound:
            {
                // Only flips the saved flag and the icon; the lock screen reads the flag each time
                // a sound would play.
                if(lockSettings.isSoundEnabled())
                {
                    lockSettings.setSoundEnabled(false);
                    soundButton.setImageResource(R.drawable.deactivate_lockscreen);
                }
                else
                {
                    lockSettings.setSoundEnabled(true);
                    soundButton.setImageResource(R.drawable.activate_lockscreen);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the splash screen's static flag after the default handling has already started
        // finishing this activity.
        SplashActivity.showRateDialogFlag = true;

    }
}
