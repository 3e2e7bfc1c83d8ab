/*
 * Settings screen for the owner's name on the lock screen: whether it is shown, its color and its
 * text. The text is edited in a full-screen translucent dialog, whose Save button writes it to
 * LockPreferences and whose Cancel button only clears the field. One onClick handles both the
 * screen's buttons and the dialog's buttons, so showNameDialog must run before the dialog's ids
 * can arrive. NumberLockScreenActivity reads the name, its flag and its color in its onCreate, so
 * changes show the next time that overlay is built. An interstitial ad is requested on create and
 * shown once loaded.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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

public class SetNameActivity extends FragmentActivity implements View.OnClickListener {
    LockPreferences preferences;
    /**
     * Created anew on each showNameDialog call. The save and cancel branches of onClick dismiss
     * the instance created last.
     */
    Dialog nameDialog;
    TextView titleView;
    /**
     * Points at the text field inside the latest dialog. The save and cancel branches read it, so
     * it is set only once the dialog has been shown.
     */
    EditText nameEditText;
    /**
     * The same ImageView is both the tap target and the on/off indicator for the name flag.
     */
    ImageView enableToggle;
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

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_name);
        loadInterstitialAd();
        preferences = LockPreferences.getInstance(SetNameActivity.this);
        findViewById(R.id.ic_done)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        findViewById(R.id.name_color).setOnClickListener(this);
        findViewById(R.id.name_set).setOnClickListener(this);

        enableToggle = findViewById(R.id.name_enable);
        enableToggle.setOnClickListener(this);

        // Makes the icon match the stored flag before any tap, so the first tap flips from the
        // correct state.
        if (preferences.isNameEnabled()) {
            enableToggle.setImageResource(R.drawable.activate_lockscreen);
        } else {
            enableToggle.setImageResource(R.drawable.deactivate_lockscreen);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView = findViewById(R.id.txt_name_title);
    }

    /**
     * Sizes the dialog to the full display: metrics of 1080 by 1920 pixels give a 1080 by 1920
     * window, since each side is scaled by 1.0. A tap outside the content cancels it without
     * saving.
     */
    public void showNameDialog() {
        nameDialog = new Dialog(SetNameActivity.this, android.R.style.Theme_Translucent);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = (int) (metrics.heightPixels * 1.0);
        int width = (int) (metrics.widthPixels * 1.0);
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView.
        nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nameDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        nameDialog.setContentView(R.layout.layout_name_dialog);
        nameDialog.getWindow().setLayout(width, height);
        nameDialog.setCanceledOnTouchOutside(true);
        Window window = nameDialog.getWindow();
        // The dialog's views live in its own window, so they are looked up through it and not
        // through the activity.
        nameEditText = window.findViewById(R.id.etext_enter_name);
        if (preferences.getName() != "") {
            // Prefills the field with the stored name and focuses it for editing.
            nameEditText.setText(preferences.getName());
            nameEditText.requestFocus();
        }
        // Routes the dialog's buttons back into this activity's onClick, where name_save and
        // name_cancel are handled.
        window.findViewById(R.id.name_save).setOnClickListener(this);
        window.findViewById(R.id.name_cancel).setOnClickListener(this);
        nameDialog.show();
    }

    /**
     * The wheel always starts at white rather than at the saved name color. Only the "ok" button
     * writes the chosen color; "cancel" and live selections change nothing.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder
                .with(SetNameActivity.this)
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
                                preferences.setNameColor(selectedColor);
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
            case R.id.name_set:
                showNameDialog();
                break;
            case R.id.name_enable:
                // Reads the stored flag, writes its opposite, and swaps the icon to match, so icon
                // and preference stay in step.
                if (preferences.isNameEnabled()) {
                    preferences.setNameEnabled(false);
                    enableToggle
                            .setImageResource(R.drawable.deactivate_lockscreen);
                } else {
                    preferences.setNameEnabled(true);
                    enableToggle.setImageResource(R.drawable.activate_lockscreen);
                }
                break;
            case R.id.name_color:
                showColorPicker();
                break;
            case R.id.name_save:
                // Stores the text exactly as typed, including an empty string, and then closes the
                // dialog.
                preferences.setName(nameEditText.getText().toString());
                nameDialog.dismiss();
                break;
            case R.id.name_cancel:
                // Clears only the field and closes the dialog; the stored name is not changed.
                nameEditText.setText("");
                nameDialog.dismiss();
                break;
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
