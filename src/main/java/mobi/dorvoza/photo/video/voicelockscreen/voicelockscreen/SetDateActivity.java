/*
 * Settings screen for the date line of the lock screen: a toggle for whether the date is shown,
 * and a color for it. Both are written straight to LockPreferences, and NumberLockScreenActivity's
 * clock re-reads them on every tick. The toggle icon is set from the stored flag in onCreate and
 * flipped together with the flag on each tap. A flower-wheel color dialog saves a color only when
 * "ok" is pressed. An interstitial ad is requested on create and shown once it loads.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.utils.LockPreferences;

public class SetDateActivity extends FragmentActivity implements View.OnClickListener {
    TextView titleView;
    ImageView enableToggle;
    LockPreferences preferences;

    private InterstitialAd interstitialAd;

    /**
     * Builds the interstitial and starts loading it. Only onAdLoaded acts: it shows the ad when
     * the field is set and isAdLoaded() is true.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // The done icon, the back button and the Back key all finish with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_date);
        loadInterstitialAd();
        preferences = LockPreferences.getInstance(SetDateActivity.this);
        // The same ImageView is both the tap target and the on/off indicator, so its image must
        // follow the stored flag.
        enableToggle = findViewById(R.id.date_enable);
        findViewById(R.id.ic_done)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        enableToggle.setOnClickListener(this);
        findViewById(R.id.date_color).setOnClickListener(this);

        // Makes the icon match the stored flag before any tap, so the first tap flips from the
        // correct state.
        if (preferences.isDateEnabled()) {
            enableToggle.setImageResource(R.drawable.activate_lockscreen);
        } else {
            enableToggle.setImageResource(R.drawable.deactivate_lockscreen);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView = findViewById(R.id.txt_date_title);
    }

    /**
     * The wheel always starts at white rather than at the saved date color. Live selections are
     * ignored; only the "ok" button writes the chosen color. "cancel" leaves the preference
     * untouched.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder
                .with(SetDateActivity.this)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(
                        new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                .setPositiveButton("ok",
                        new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int selectedColor, Integer[] allColors) {
                                preferences.setDateColor(selectedColor);
                            }
                        })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                })
                .build().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reads the stored flag, writes its opposite, and swaps the icon to match, so icon and
            // preference stay in step after every tap.
            case R.id.date_enable:
                if (preferences.isDateEnabled()) {
                    preferences.setDateEnabled(false);
                    enableToggle
                            .setImageResource(R.drawable.deactivate_lockscreen);
                } else {
                    preferences.setDateEnabled(true);
                    enableToggle.setImageResource(R.drawable.activate_lockscreen);
                }
                break;
            case R.id.date_color:
                showColorPicker();
                break;
            // Behaves the same as the done icon and the Back key.
            case R.id.btn_back:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

}
