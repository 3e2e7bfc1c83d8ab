/*
 * Lets the user set how the lock screen shows the time: whether it is shown, its color and its 12
 * or 24 hour format. Each choice is written to the LockPreferences singleton as soon as the user
 * confirms it. onCreate binds the listeners and makes the enable icon match the stored flag. The
 * shared onClick then sends each tap by view id to the color picker, the format dialog or the
 * enable toggle. No Intent data is returned on exit, so the calling screen has to read the new
 * values from preferences. An interstitial ad is requested during onCreate and shows itself
 * whenever it finishes loading.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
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
import mobi.dorvoza.photo.video.voicelockscreen.utils.BackgroundImages;
import mobi.dorvoza.photo.video.voicelockscreen.utils.LockPreferences;

public class SetTimeActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Index to pre-check in the format dialog: 0 when the stored setting is 12-hour, 1 otherwise.
     * It is recomputed each time the dialog opens, and nothing reads it back when the dialog
     * closes.
     */
    int selectedFormat;
    LockPreferences settings;
    ImageView enableIcon;
    TextView titleText;
    /**
     * Kept as a field so the onAdLoaded callback can reach the same instance it has to show.
     */
    private InterstitialAd interstitialAd;

    /**
     * Creates the ad with the placement id from string resources, attaches the listener and starts
     * an asynchronous load. Every callback except onAdLoaded is empty, so a failed load leaves the
     * screen working without an ad. A load that succeeds pops the ad up over whatever the user is
     * doing at that moment.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // show the interstitial as soon as it has loaded
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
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
        });
        interstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because the framework throws if window features are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_time);
        // The preferences must be bound before the isTimeEnabled check below, which sets the first
        // icon.
        settings = LockPreferences.getInstance(SetTimeActivity.this);
        loadInterstitialAd();
        findViewById(R.id.ic_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ic_done, btn_back and the back key all finish with RESULT_OK.
                SetTimeActivity.this.setResult(RESULT_OK);
                SetTimeActivity.this.finish();
            }
        });
        findViewById(R.id.time_color).setOnClickListener(this);
        findViewById(R.id.time_format).setOnClickListener(this);
        enableIcon = findViewById(R.id.time_enable);
        enableIcon.setOnClickListener(this);

        // The icon mirrors the stored flag: the activate drawable when the time is enabled, the
        // deactivate drawable when it is not.
        if (settings.isTimeEnabled()) {

            enableIcon.setImageResource(R.drawable.activate_lockscreen);
        } else {
            enableIcon.setImageResource(R.drawable.deactivate_lockscreen);
        }

        findViewById(R.id.btn_back).setOnClickListener(this);
        titleText = findViewById(R.id.txt_time_title);
    }

    private void showColorPicker() {
        // The picker always opens on white, not on the stored color. The onColorSelected and
        // cancel handlers do nothing, so browsing colors changes nothing until ok is pressed.
        ColorPickerDialogBuilder.with(this).setTitle("Choose color").initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {

                    @Override
                    public void onColorSelected(int selectedColor) {

                    }

                }).setPositiveButton("ok", new ColorPickerClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int selectedColor,
                                Integer[] allColors) {

                // The picked color is stored as the picker's ARGB int, unchanged.
                settings.setTimeColor(selectedColor);


            }

        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        }).build().show();

    }


    private void showTimeFormatDialog() {
        // Turns the stored boolean into the radio index, for example true gives 0, so the dialog
        // opens with the current setting checked.
        if (settings.isTwelveHourFormat()) {
            selectedFormat = 0;
        } else {
            selectedFormat = 1;
        }


        new AlertDialog.Builder(


                new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle("Select Time format")

                .setSingleChoiceItems(BackgroundImages.timeFormats, selectedFormat,
                        new DialogInterface.OnClickListener() {

                            // Empty on purpose: the choice is kept only as the ListView's checked
                            // state, and that state is read when OK is pressed.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Reads the checked row from the dialog's ListView at OK time, because
                        // selectedFormat is never updated by the item listener.
                        int selectedPosition = ((AlertDialog) dialog).getListView()
                                .getCheckedItemPosition();

                        // The decision is made on the label text: only an exact "12 hours" turns
                        // on 12-hour mode, and any other label falls to default and stores
                        // 24-hour.
                        switch (BackgroundImages.timeFormats[selectedPosition]) {
                            case "12 hours":
                                settings.setTwelveHourFormat(true);
                                break;


                            default:
                                settings.setTwelveHourFormat(false);
                                break;
                        }


                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // removes the dialog from the screen

                    }
                }).show();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Returns the inflater result unchanged, so this override behaves the same as the
        // inherited method.
        View v = super.onCreateView(name, context, attrs);

        return v;
    }

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onClick(View v) {
        // ic_done has its own anonymous listener in onCreate, so it never reaches this switch.
        switch (v.getId()) {


            case R.id.time_color:
                showColorPicker();
                break;
            case R.id.btn_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.time_format:
                showTimeFormatDialog();
                break;
            case R.id.time_enable:

                // Flips the stored flag and swaps the icon in the same branch, so the icon always
                // matches the preference after each tap.
                if (settings.isTimeEnabled()) {
                    settings.setTimeEnabled(false);
                    enableIcon.setImageResource(R.drawable.deactivate_lockscreen);
                    break;
                } else {
                    settings.setTimeEnabled(true);
                    enableIcon.setImageResource(R.drawable.activate_lockscreen);
                    break;
                }

        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
