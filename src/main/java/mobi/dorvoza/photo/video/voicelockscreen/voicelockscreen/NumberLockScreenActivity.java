/*
 * Shows a full-screen PIN-entry overlay that is added straight to the WindowManager as a
 * TYPE_PHONE view, not through setContentView. The overlay shows the owner's name, the date and a
 * ticking clock, all styled from LockPreferences. Each keypad button goes through onClick into
 * onKeyPressed, which builds enteredPassword one digit at a time and compares it with the stored
 * number password when the fourth digit arrives. A match removes the overlay and finishes, first
 * opening SetVoicePasswordActivity when the "ispasswordsetted" extra is 1. The voice-lock button
 * hands off to LockScreenActivity instead. Each path that finishes removes rootView first.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.utils.LockPreferences;

public class NumberLockScreenActivity extends Activity implements
        View.OnClickListener {

    /**
     * Holds the "ispasswordsetted" extra read in onCreate: 1 makes a correct PIN open
     * SetVoicePasswordActivity, and the voice-lock button passes it on unchanged to
     * LockScreenActivity.
     */
    int passwordSet;
    TextView hintView, dateView, timeView, nameView, ampmView;
    EditText passwordField;
    RelativeLayout lockLayout;
    /**
     * The window manager that owns the overlay; the overlay must be removed through it before
     * finish, since it is not part of the activity's own window.
     */
    public WindowManager windowManager;
    /**
     * The inflated overlay. All view lookups go through it because the activity never sets a
     * content view.
     */
    public View rootView;
    LockPreferences preferences;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity (the main
     * thread), so clockTicker's updates run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Reposts itself every 1000 ms on the activity's handler, so the clock refreshes about once a
     * second for as long as the activity lives. It is started once, at the end of onCreate, and
     * removed in onDestroy.
     */
    private Runnable clockTicker = new Runnable() {
        public void run() {
            updateClock();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Reads LockPreferences on every tick, so changes to the time or date settings show up within
     * about a second. Each view is either hidden or refilled depending on its enabled flag.
     */
    private void updateClock() {
        if (preferences.isTimeEnabled()) {
            timeView.setTextColor(preferences.getTimeColor());
            // getTime() returns a zone-free instant, so both formatters render it in the default
            // time zone, the same zone the AM/PM check below reads. For 13:05 local time, "hh:mm"
            // gives "01:05" and "HH:mm" gives "13:05".
            Date gmtTime = Calendar
                    .getInstance(TimeZone.getTimeZone("GMT+1:00")).getTime();
            SimpleDateFormat sdf_12Houre = new SimpleDateFormat("hh:mm");
            SimpleDateFormat sdf_24Houre = new SimpleDateFormat("HH:mm");
            String time24 = sdf_24Houre.format(gmtTime);
            String time12 = sdf_12Houre.format(gmtTime);
            if (preferences.isTwelveHourFormat()) {
                timeView.setText(time12);
                // The AM/PM marker comes from a separate default-zone Calendar rather than from
                // the formatted string.
                Calendar c = Calendar.getInstance();
                int ampm = c.get(Calendar.AM_PM);
                if (ampm == Calendar.AM) {
                    ampmView.setText("AM");
                    ampmView.setTextColor(preferences.getTimeColor());
                } else {
                    ampmView.setText("PM");
                    ampmView.setTextColor(preferences.getTimeColor());
                }
            } else {
                timeView.setText(time24);
                // In 24-hour mode the marker is hidden, because the hour already shows it.
                ampmView.setVisibility(View.INVISIBLE);
            }
        } else {
            // With the time disabled, both the clock and its marker are hidden.
            timeView.setVisibility(View.INVISIBLE);
            ampmView.setVisibility(View.INVISIBLE);
        }
        if (preferences.isDateEnabled()) {
            dateView.setTextColor(preferences.getDateColor());
            // The pattern gives an abbreviated weekday, a two-digit day, an abbreviated month and
            // a four-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy");
            dateView.setText(sdf.format(Calendar.getInstance().getTime()));
        } else {
            dateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The empty body does not call super, so the Back key neither finishes the activity nor
     * removes the overlay.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The string of the last key routed through onClick; it is only passed on to onKeyPressed.
     */
    String lastKey = "";

    /**
     * "-1" is the delete marker set by onClick; any other key is a digit. Delete on empty input
     * does nothing. Trace with a stored "1234": "1", "2" and "3" are appended and shown, and the
     * fourth key "4" makes "1234", which matches. A fourth key "5" makes "1235", which goes to
     * showReenterPrompt.
     */
    private void onKeyPressed(String key) {
        if (key == "-1") {
            if (enteredPassword.length() > 0) {
                enteredPassword = enteredPassword.substring(0,
                        enteredPassword.length() - 1);
                passwordField.setText(enteredPassword);
                passwordField.setSelection(passwordField.length());
            }
        } else {
            // the fourth digit completes the PIN and triggers the check
            if (enteredPassword.length() == 3) {
                // The field is cleared before the comparison, so the fourth digit is never shown,
                // whether the PIN matches or not.
                passwordField.setText("");
                passwordField.setSelection(passwordField.length());
                enteredPassword = enteredPassword + key;
                // equals compares contents, so the stored password must be exactly the four digit
                // characters.
                if (enteredPassword.equals(preferences.getNumberPassword())) {
                    if (passwordSet == 1) {
                        Intent intent = new Intent(NumberLockScreenActivity.this,
                                SetVoicePasswordActivity.class);
                        startActivity(intent);
                        // The overlay is removed before finish; finishing alone would leave the
                        // window-manager view on screen.
                        windowManager.removeView(rootView);
                        finish();
                    } else {
                        windowManager.removeView(rootView);
                        finish();
                    }
                } else {
                    showReenterPrompt();
                }
            } else {
                enteredPassword = enteredPassword + key;
                passwordField.setText(enteredPassword);
                passwordField.setSelection(passwordField.length());
            }
        }
    }

    /**
     * Clears both the shown text and the buffer so the next attempt starts from zero digits. The
     * hint keeps the re-entry text from then on.
     */
    private void showReenterPrompt() {
        passwordField.setText("");
        passwordField.setSelection(passwordField.length());
        enteredPassword = "";
        hintView.setText("ReEnter Your Password");
    }

    /**
     * Holds the digits typed so far: between key presses it has 0 to 3 characters, because the
     * fourth either unlocks or triggers a reset.
     */
    String enteredPassword = "", savedKey = "";

    @Override
    public void onClick(View view) {
        // Maps each keypad id to its digit string and delete to "-1". The voice-lock id switches
        // screens instead of entering a key.
        switch (view.getId()) {
            case R.id.img_one:
                lastKey = "1";
                onKeyPressed(lastKey);
                break;
            case R.id.img_two:
                lastKey = "2";
                onKeyPressed(lastKey);
                break;
            case R.id.img_three:
                lastKey = "3";
                onKeyPressed(lastKey);
                break;
            case R.id.img_four:
                lastKey = "4";
                onKeyPressed(lastKey);
                break;
            case R.id.img_five:
                lastKey = "5";
                onKeyPressed(lastKey);
                break;
            case R.id.img_six:
                lastKey = "6";
                onKeyPressed(lastKey);
                break;
            case R.id.img_seven:
                lastKey = "7";
                onKeyPressed(lastKey);
                break;
            case R.id.img_eight:
                lastKey = "8";
                onKeyPressed(lastKey);
                break;
            case R.id.img_nine:
                lastKey = "9";
                onKeyPressed(lastKey);
                break;
            case R.id.img_zero:
                lastKey = "0";
                onKeyPressed(lastKey);
                break;
            case R.id.txt_delete:
                lastKey = "-1";
                onKeyPressed(lastKey);
                break;
            case R.id.txt_voicelock:
                // Hands the same passwordSet value on under the same extra key, so
                // LockScreenActivity sees the same flag.
                Intent intent = new Intent(NumberLockScreenActivity.this,
                        LockScreenActivity.class);
                intent.putExtra("ispasswordsetted", passwordSet);
                startActivity(intent);
                windowManager.removeView(rootView);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(R.layout.activity_number_pwd_screen, null,
                false);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus, so all input comes from the
        // on-screen buttons.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, // required field
                WindowManager.LayoutParams.MATCH_PARENT, // required field
                WindowManager.LayoutParams.TYPE_PHONE, // required field
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // required field
                PixelFormat.TRANSLUCENT // required field
        );
        windowManager.addView(rootView, params);
        preferences = LockPreferences.getInstance(NumberLockScreenActivity.this);
        dateView = rootView.findViewById(R.id.Date);
        timeView = rootView.findViewById(R.id.Time);
        ampmView = rootView.findViewById(R.id.ampm);
        nameView = rootView.findViewById(R.id.txt_name);
        lockLayout = rootView.findViewById(R.id.rl_lock_screen);
        lockLayout.setBackgroundResource(preferences.getBackground());
        if (preferences.isNameEnabled()) {
            nameView.setText(preferences.getName());
            nameView.setTextColor(preferences.getNameColor());
        } else {
            nameView.setVisibility(View.INVISIBLE);
        }

        // The launching intent must carry extras, because getExtras() is used without a null
        // check. getInt returns 0 when the key is absent.
        Bundle bundle = getIntent().getExtras();
        passwordSet = bundle.getInt("ispasswordsetted");
        passwordField = rootView.findViewById(R.id.edittext_password);
        hintView = rootView.findViewById(R.id.txt_pwd);

        rootView.findViewById(R.id.img_one).setOnClickListener(this);
        rootView.findViewById(R.id.img_two).setOnClickListener(this);
        rootView.findViewById(R.id.img_three).setOnClickListener(this);
        rootView.findViewById(R.id.img_four).setOnClickListener(this);
        rootView.findViewById(R.id.img_five).setOnClickListener(this);
        rootView.findViewById(R.id.img_six).setOnClickListener(this);
        rootView.findViewById(R.id.img_seven).setOnClickListener(this);
        rootView.findViewById(R.id.img_eight).setOnClickListener(this);
        rootView.findViewById(R.id.img_nine).setOnClickListener(this);
        rootView.findViewById(R.id.img_zero).setOnClickListener(this);
        rootView.findViewById(R.id.txt_delete).setOnClickListener(this);
        rootView.findViewById(R.id.txt_voicelock).setOnClickListener(this);
        // A direct call draws the clock at once and starts the once-a-second repost loop.
        clockTicker.run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick, so the runnable stops reposting once the activity is destroyed.
        handler.removeCallbacks(clockTicker);
    }
}
