/*
 * Records a spoken phrase through Android's SpeechRecognizer. A toggle starts and stops listening
 * and plays a microphone animation while it runs. This activity is the RecognitionListener, so
 * results and errors come back into its callbacks. onResults keeps the best match in
 * spokenPassword and shows it, and onEndOfSpeech and onError uncheck the toggle. Unchecking goes
 * back through the toggle listener, which stops listening and the animation. The recognizer is
 * created in onCreate and released in onDestroy.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Iterator;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.utils.LockPreferences;

/**
 * Records a spoken password. The first recognition result is shown; pressing set stores it as the
 * voice password, and then the user moves on to SetNumberPasswordActivity.
 */
public class SetVoicePasswordActivity extends Activity
        implements RecognitionListener {
    TextView titleText;
    LinearLayout setVoiceLockButton;
    LockPreferences lockSettings;
    private TextView resultText;
    private ToggleButton voiceToggle;
    private TextView errorText;
    /**
     * Created once in onCreate and reused for every listening attempt until the activity is
     * destroyed.
     */
    private SpeechRecognizer speechRecognizer = null;
    /**
     * Built once with fixed extras and passed again on each startListening call.
     */
    private Intent recognizerIntent;
    private AnimationDrawable micAnimation;
    private InterstitialAd interstitialAd;

    /**
     * Maps SpeechRecognizer error codes to text. Any other code gets the generic retry message.
     */
    public static String getErrorMessage(int errorCode) {

        String errorMessage;
        // The cases are SpeechRecognizer's own error constants. The method is static, so it needs
        // no activity instance.
        switch (errorCode) {
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                errorMessage = "Insufficient permissions";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                errorMessage = "Client side error";
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                errorMessage = "Audio recording error";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                errorMessage = "RecognitionService busy";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                errorMessage = "Network error";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                errorMessage = "Network timeout";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                errorMessage = "error from server";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                errorMessage = "No match";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                errorMessage = "No speech input";
                break;
            default:
                errorMessage = "Didn't understand, please try again.";
                break;
        }
        return errorMessage;
    }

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
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_voice_password);
        // The ad request starts before the views are bound, so it loads in parallel with the rest
        // of setup.
        loadInterstitialAd();
        lockSettings = LockPreferences.getInstance(SetVoicePasswordActivity.this);
        resultText = findViewById(R.id.textView1);
        voiceToggle = findViewById(R.id.toggleButton1);
        errorText = findViewById(R.id.errortext);
        setVoiceLockButton = findViewById(R.id.btn_set_voicelock);
        // Registering this activity as the listener sends every recognition callback to the
        // methods below. Android requires the recognizer to be created and used on the main
        // thread, which onCreate runs on.
        speechRecognizer = SpeechRecognizer
                .createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        recognizerIntent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // English recognition with the web-search language model and at most 3 candidate results.
        // onResults keeps only the first of them.
        recognizerIntent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE, "en");
        // Tells the recognition service which app is asking.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
        recognizerIntent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        recognizerIntent.putExtra(
                RecognizerIntent.EXTRA_MAX_RESULTS, 3);

        titleText = findViewById(R.id.txt_voice_lock_title);


        // Checked: clears the old error, starts listening and starts the frame animation.
        // Unchecked: stops listening and restores the static mic. Calls to setChecked made from
        // the recognizer callbacks also run through here.
        voiceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    errorText.setText("");

                    speechRecognizer.startListening(recognizerIntent);
                    voiceToggle
                            .setBackgroundResource(R.drawable.frm_animation);
                    // The cast depends on frm_animation inflating to an AnimationDrawable. The
                    // background has to be set on the line above before getBackground returns it.
                    micAnimation = (AnimationDrawable) voiceToggle
                            .getBackground();
                    micAnimation.start();
                } else {
                    speechRecognizer.stopListening();
                    voiceToggle.setBackgroundResource(R.drawable.mike3);
                    micAnimation.stop();
                }
            }
        });

        setVoiceLockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The displayed text stands in for spokenPassword, because onResults writes that
                // same value into resultText.
                if (resultText.getText().toString().isEmpty()) {
                    Toast.makeText(SetVoicePasswordActivity.this, "Set Password first", Toast.LENGTH_SHORT).show();
                } else {
                    // Pressing set confirms the phrase: only then is it stored and the voice
                    // password turned on.
                    lockSettings.setVoicePasswordEnabled(true);
                    lockSettings.setVoicePassword(spokenPassword);

                    // Finishing first takes this screen out of the back stack, so the
                    // number-password screen replaces it and does not stack on top of it.
                    finish();
                    startActivity(new Intent(SetVoicePasswordActivity.this, SetNumberPasswordActivity.class));

                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Leaving this way stores nothing, so a recognized phrase is dropped unless set
                // was pressed.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matters because the field starts null and is only assigned in onCreate.
        // destroy releases the connection to the recognition service.
        if (speechRecognizer != null)
            speechRecognizer.destroy();
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
        // Unchecking runs the off branch of the toggle listener. The results for the speech just
        // ended still arrive afterwards through onResults.
        voiceToggle.setChecked(false);
    }

    @Override
    public void onError(int error) {
        // Shows the mapped message and plays the failure sound. Unchecking the toggle resets the
        // mic so the user can try again.
        errorText.setText(getErrorMessage(error));
        LockScreenActivity.playSound(false);
        voiceToggle.setChecked(false);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    /**
     * Holds the last recognized phrase. If a result list is empty, the previous phrase is shown
     * again.
     */
    String spokenPassword = "";

    @Override
    public void onResults(Bundle results) {

        // RESULTS_RECOGNITION lists candidates in decreasing confidence, so the first item is the
        // recognizer's best guess out of up to 3.
        ArrayList<String> matches = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        Iterator<String> itr = matches.iterator();
        if (itr.hasNext()) {
            spokenPassword = itr.next();
            // The success sound plays only when a new phrase was actually captured.
            LockScreenActivity.playSound(true);
        }
        resultText.setText(spokenPassword);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBackPressed() {
        // The system back key does the same as btn_back: it returns RESULT_OK without saving a
        // password.
        setResult(RESULT_OK);
        finish();
    }
}
