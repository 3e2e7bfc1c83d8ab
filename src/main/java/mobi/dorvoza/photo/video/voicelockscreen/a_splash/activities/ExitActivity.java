/*
 * Shows a two-button confirmation screen. The yes button records RESULT_OK and then finishes, so
 * the caller's result callback can act on the answer. The no button finishes with the default
 * result, RESULT_CANCELED, which leaves the caller as it was.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import mobi.dorvoza.photo.video.voicelockscreen.R;

/**
 * Asks whether to leave the app. "Yes" finishes with RESULT_OK, which closes SplashActivity;
 * "No" finishes without it.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must come before finish(), because the result is handed back only when the
                // activity finishes.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
