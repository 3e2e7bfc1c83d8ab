/*
 * Shows a full-screen lock view as an overlay window and unlocks it when spoken words match the
 * stored voice password. onCreate inflates the view, attaches it through the WindowManager, wires
 * the mic toggle to a SpeechRecognizer and starts a once-per-second clock. The toggle drives
 * listening: checking it starts recognition and the mic animation, and the recognizer's
 * end-of-speech and error callbacks uncheck it, which stops both. onResults compares the first
 * match with the saved password. On a match, or when the pincode link is tapped, the overlay is
 * removed and the activity finishes.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.utils.LockPreferences;

public class LockScreenActivity extends Activity implements RecognitionListener, View.OnClickListener {

    /**
     * Copied from the "ispasswordsetted" extra; 1 means a successful unlock continues to
     * SetVoicePasswordActivity, and the pincode screen receives the same value.
     */
    int passwordSet;

    TextView dateText,timeText,ampmText;
    public WindowManager windowManager;
    /**
     * Attached to the window manager rather than set as content, so it must be removed explicitly
     * before finishing or it stays on screen.
     */
    public View lockView;
    RelativeLayout rootLayout;
    TextView nameText,pincodeText,resultText,errorText;
    LockPreferences lockSettings;
    /**
     * Static so that the static playSound can read the sound setting; it is assigned in onCreate,
     * and a call before that hits the caught NullPointerException.
     */
    static LockPreferences soundSettings;

    Handler handler = new Handler();
    /**
     * Runs once from onCreate, then re-posts itself every 1000 ms until onDestroy.
     */
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            updateClock();

            handler.postDelayed(this,1000);
        }
    };

    private static SoundPool soundPool;
    private static int passAcceptedSoundId = 0, invalidPassSoundId = 0;
    private AnimationDrawable micAnimation;
    ToggleButton micToggle;
    private Intent recognizerIntent;
    private SpeechRecognizer speechRecognizer = null;
    /**
     * Holds the last recognized phrase; it keeps its old value when a result list is empty.
     */
    String recognizedText = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lockSettings = LockPreferences.getInstance(this);
        soundSettings = LockPreferences.getInstance(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        lockView = inflater.inflate(R.layout.activity_voice_pwd_screen, null, false);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int LAYOUT_FLAG;
        // The overlay window type depends on API level: TYPE_APPLICATION_OVERLAY from Android O
        // on, TYPE_PHONE before it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE keeps the overlay from taking key input focus while touches still
        // reach its views; TRANSLUCENT keeps transparent parts of the layout see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        windowManager.addView(lockView, params);

        // Callers must supply the extras; without them getExtras() returns null and onCreate
        // throws.
        passwordSet = getIntent().getExtras().getInt("ispasswordsetted");

        dateText = lockView.findViewById(R.id.Date1111);
        timeText = lockView.findViewById(R.id.Time);
        ampmText = lockView.findViewById(R.id.ampm);
        nameText = lockView.findViewById(R.id.txt_name);

        pincodeText = lockView.findViewById(R.id.txt_pincode_activity);
        pincodeText.setOnClickListener(this);
        rootLayout = lockView.findViewById(R.id.rl_lock_screen);

        resultText = lockView.findViewById(R.id.textView1);
        micToggle = lockView.findViewById(R.id.toggleButton1);
        errorText = lockView.findViewById(R.id.errortext);
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        // Up to three candidates are asked for, but onResults uses only the first.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        micToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // If isChecked is true, start speech recognition; otherwise, stop
                if(isChecked){
                    // Clears the message left by the last failed attempt.
                    errorText.setText("");
                    speechRecognizer.startListening(recognizerIntent);
                    micToggle.setBackgroundResource(R.drawable.frm_animation);
                    micAnimation = (AnimationDrawable) micToggle.getBackground();
                    micAnimation.start();
                } else {
                    // CompoundButton calls this listener only on a real change, so this branch
                    // follows the checked branch, which has already created the animation being
                    // stopped.
                    speechRecognizer.stopListening();
                    micToggle.setBackgroundResource(R.drawable.mike3);
                    micAnimation.stop();
                }
            }
        });


        // Background and name are read only once, here, while the clock settings are re-read on
        // every tick.
        rootLayout.setBackgroundResource(lockSettings.getBackground());
        if(lockSettings.isNameEnabled())
        {
            nameText.setText(lockSettings.getName());
            nameText.setTextColor(lockSettings.getNameColor());

        }
        else
        {
            nameText.setVisibility(View.INVISIBLE);
        }
        // Run directly rather than posted, so time and date are filled in before the first frame;
        // run then schedules the next tick.
        clockTicker.run();

        // With one stream, a new play stops the sound already playing. Loading is asynchronous,
        // and playSound skips any id that is still 0. The pool of an earlier showing is released.
        if (soundPool != null)
            soundPool.release();
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        passAcceptedSoundId = soundPool.load(this, R.raw.pass_accepted, 0);
        invalidPassSoundId = soundPool.load(this, R.raw.invalid_pass, 0);

    }

    /**
     * Plays the accepted or invalid-password sound only when sound is enabled in settings; an id
     * of 0 means the sample was never assigned, so nothing plays.
     */
    public static void playSound(boolean isPassCorrect) {
        try {
            if (soundSettings.isSoundEnabled()) {
                if (isPassCorrect) {
                    if (passAcceptedSoundId != 0)
                        soundPool.play(passAcceptedSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                } else {
                    if (invalidPassSoundId != 0)
                        soundPool.play(invalidPassSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void updateClock() {
        if(lockSettings.isTimeEnabled())
        {



            timeText.setTextColor(lockSettings.getTimeColor());
            Date currentLocalTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00")).getTime();
            // Both patterns format the same instant: at 14:05, "hh:mm" gives "02:05" and "HH:mm"
            // gives "14:05".
            DateFormat ft = new SimpleDateFormat("hh:mm");
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String dateString = dateFormat.format(currentLocalTime);
            String am= ft.format(currentLocalTime);

            // Twelve-hour mode shows the hh:mm text plus an AM or PM label in the time colour;
            // 24-hour mode hides the label.
            if(lockSettings.isTwelveHourFormat()){
                timeText.setText(am);
                if(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM)
                {

                    ampmText.setText("AM");
                    ampmText.setTextColor(lockSettings.getTimeColor());
                }
                else
                {
                    ampmText.setText("PM");
                    ampmText.setTextColor(lockSettings.getTimeColor());
                }

            }else {
                timeText.setText(dateString);
                ampmText.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // Nothing here makes a hidden view visible again, so a setting turned back on shows
            // only on a later showing.
            timeText.setVisibility(View.INVISIBLE);
            ampmText.setVisibility(View.INVISIBLE);
        }

        if(lockSettings.isDateEnabled())
        {
            dateText.setTextColor(lockSettings.getDateColor());
            // E gives a short day name, followed by a two-digit day, short month name and
            // four-digit year.
            DateFormat df = new SimpleDateFormat("E, dd MMM yyyy");
            String date = df.format(Calendar.getInstance().getTime());
            dateText.setText(date);
        }
        else
        {
            dateText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Left empty so the back key cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
        // Unchecking fires the toggle listener, which stops listening and the animation.
        micToggle.setChecked(false);
    }

    @Override
    public void onError(int error) {
        // Every error counts as a failed attempt: the message is shown, the invalid sound plays
        // and the mic resets for another try.
        errorText.setText(errorMessage(error));
        playSound(false);
        micToggle.setChecked(false);
    }

    /**
     * Maps SpeechRecognizer error codes to text; client and network errors also show a toast
     * pointing to the pincode screen, and unknown codes get a generic retry message.
     */
    public String errorMessage(int error) {
        String errorMsg;
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                errorMsg = "Audio recording error";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                errorMsg = "Client side error";

                Toast.makeText(this, "Check your internet connection or go for pincode.", Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                errorMsg = "Insufficient permissions";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                errorMsg = "Network error";

                Toast.makeText(this, "Check your internet connection or go for pincode.", Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                errorMsg = "Network timeout";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                errorMsg = "No match";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                errorMsg = "RecognitionService busy";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                errorMsg = "error from server";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                errorMsg = "No speech input";
                break;
            default:
                errorMsg = "Didn't understand, please try again.";
                break;
        }
        return errorMsg;
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        // Takes only the first candidate; the loop breaks after one pass.
        for (String result : matches){
            recognizedText = result;
            break;
        }
        resultText.setText(recognizedText);
        // Exact, case-sensitive comparison: "Open door" does not match a stored "open door". A
        // mismatch only shows the heard text, with no sound.
        if(recognizedText.equals(lockSettings.getVoicePassword())){
            playSound(true);
            // Value 1 comes from the voice lock setting in MainActivity, which sends the user on
            // to set the voice password after unlocking.
            if(passwordSet==1){
                startActivity(new Intent(LockScreenActivity.this, SetVoicePasswordActivity.class));

                // Removing the overlay before finish is what actually clears the screen; both
                // branches do it.
                windowManager.removeView(lockView);
                finish();
            }else {
                windowManager.removeView(lockView);
                finish();
            }
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting clock so it does not keep running after the activity is
        // destroyed; the recognizer is released too.
        handler.removeCallbacks(clockTicker);
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_pincode_activity:
                // Forwards passwordSet so the pincode screen can continue the same flow, then
                // removes this overlay.
                Intent intent=new Intent(LockScreenActivity.this, NumberLockScreenActivity.class);
                intent.putExtra("ispasswordsetted",passwordSet);
                startActivity(intent);
                windowManager.removeView(lockView);
                finish();
                break;
        }
    }
}
