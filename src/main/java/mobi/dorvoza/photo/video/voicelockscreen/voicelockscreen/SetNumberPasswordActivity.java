/*
 * Sets up the four-digit number password in two passes: the user types a code, then types it again
 * to confirm. handleKey works as a two-stage state machine driven by stage: in stage 0 the digits
 * collect in currentInput, and in stage 1 the confirming digits collect in firstPassword. When the
 * two entries match, the code is saved, number-password mode is turned on in LockPreferences, and
 * the activity finishes. A mismatch calls resetInput and starts over from stage 0. The remaining
 * buttons open MainActivity or close the screen.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.utils.LockPreferences;

public class SetNumberPasswordActivity extends Activity implements
        View.OnClickListener {

    LockPreferences preferences;
    TextView hintView, titleView;
    EditText passwordField;

    /**
     * Holds the confirming entry typed in stage 1, not the first entry.
     */
    String firstPassword = "";
    /**
     * 0 while the first entry is being typed, 1 while it is being confirmed; resetInput puts it
     * back to 0.
     */
    int stage = 0;
    /**
     * Holds the first entry. After stage 0 ends it keeps all four digits for the comparison in
     * stage 1.
     */
    String currentInput = "";

    /**
     * Returns to the starting state, with both buffers empty, stage 0 and the first hint. It runs
     * after both a match and a mismatch.
     */
    private void resetInput() {
        passwordField.setText("");
        passwordField.setSelection(passwordField.length());
        firstPassword = "";
        currentInput = "";
        stage = 0;
        hintView.setText("Enter Your Password");
    }

    /**
     * Trace: keys 1, 2, 3, 4 fill currentInput to "1234", move to stage 1 and blank the field.
     * Keys 1, 2, 3, 4 again build firstPassword "1234", which matches, so the code is saved.
     * Ending the second pass with 5 instead gives "1235": the activity shows a mismatch toast and
     * starts over.
     */
    private void handleKey(String key) {
        if (stage == 0) {
            // "-1" is the delete marker set by onClick.
            if (key == "-1") {
                if (currentInput.length() > 0) {
                    currentInput = currentInput.substring(0,
                            currentInput.length() - 1);
                    passwordField.setText(currentInput);
                    passwordField.setSelection(passwordField.length());
                }
            } else {
                // Three digits already present means this key is the fourth. The field is cleared
                // and the hint changes, so the fourth digit of the first entry is never shown.
                if (currentInput.length() == 3) {
                    stage = 1;
                    passwordField.setText("");
                    passwordField.setSelection(passwordField.length());
                    hintView.setText("Re Enter Your Password");
                    currentInput = currentInput + key;
                } else {
                    currentInput = currentInput + key;
                    passwordField.setText(currentInput);
                    passwordField.setSelection(passwordField.length());
                }
            }
        } else if (stage == 1) {
            // Delete in stage 1 only trims the confirming entry. It cannot return to stage 0 or
            // change the first entry.
            if (key == "-1") {
                if (firstPassword.length() > 0) {
                    firstPassword = firstPassword.substring(0,
                            firstPassword.length() - 1);
                    passwordField.setText(firstPassword);
                    passwordField.setSelection(passwordField.length());
                }
            } else {
                // The fourth confirming digit is shown, and then the two four-character strings
                // are compared by content.
                if (firstPassword.length() == 3) {
                    firstPassword = firstPassword + key;
                    passwordField.setText(firstPassword);
                    passwordField.setSelection(passwordField.length());
                    if (currentInput.equals(firstPassword)) {
                        preferences.setNumberPassword(firstPassword);
                        preferences.setNumberPasswordEnabled(true);
                        // The buffers are reset before finish, so no typed code stays in the
                        // fields.
                        resetInput();
                        Toast.makeText(SetNumberPasswordActivity.this,
                                "Password setted successfully.",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        resetInput();
                        Toast.makeText(SetNumberPasswordActivity.this,
                                "Password not match", Toast.LENGTH_LONG).show();
                    }
                } else {
                    firstPassword = firstPassword + key;
                    passwordField.setText(firstPassword);
                    passwordField.setSelection(passwordField.length());
                }
            }
        }
    }

    String pressedKey;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_one:
                pressedKey = "1";
                handleKey(pressedKey);
                break;
            case R.id.img_two:
                pressedKey = "2";
                handleKey(pressedKey);
                break;
            case R.id.img_three:
                pressedKey = "3";
                handleKey(pressedKey);
                break;
            case R.id.img_four:
                pressedKey = "4";
                handleKey(pressedKey);
                break;
            case R.id.img_five:
                pressedKey = "5";
                handleKey(pressedKey);
                break;
            case R.id.img_six:
                pressedKey = "6";
                handleKey(pressedKey);
                break;
            case R.id.img_seven:
                pressedKey = "7";
                handleKey(pressedKey);
                break;
            case R.id.img_eight:
                pressedKey = "8";
                handleKey(pressedKey);
                break;
            case R.id.img_nine:
                pressedKey = "9";
                handleKey(pressedKey);
                break;
            case R.id.img_zero:
                pressedKey = "0";
                handleKey(pressedKey);
                break;
            case R.id.img_backspace:
                pressedKey = "-1";
                handleKey(pressedKey);
                break;
            case R.id.img_firstactivity:
                // Opens MainActivity without finishing this screen, so the setup stays on the back
                // stack.
                Intent intent = new Intent(SetNumberPasswordActivity.this,
                        MainActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_back:
                // Closes the screen without storing anything, whatever has been typed.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_number_password);
        preferences = LockPreferences.getInstance(SetNumberPasswordActivity.this);
        passwordField = findViewById(R.id.edittext_password);
        hintView = findViewById(R.id.txt_pwd);
        // Places the cursor at the end of the field, as every later update also does.
        passwordField.setSelection(passwordField.length());

        findViewById(R.id.img_one).setOnClickListener(this);
        findViewById(R.id.img_two).setOnClickListener(this);
        findViewById(R.id.img_three).setOnClickListener(this);
        findViewById(R.id.img_four).setOnClickListener(this);
        findViewById(R.id.img_five).setOnClickListener(this);
        findViewById(R.id.img_six).setOnClickListener(this);
        findViewById(R.id.img_seven).setOnClickListener(this);
        findViewById(R.id.img_eight).setOnClickListener(this);
        findViewById(R.id.img_nine).setOnClickListener(this);
        findViewById(R.id.img_zero).setOnClickListener(this);
        findViewById(R.id.img_backspace).setOnClickListener(this);
        findViewById(R.id.img_firstactivity).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView = findViewById(R.id.txt_pincode_screen_title);
    }
}
