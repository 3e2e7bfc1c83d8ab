/*
 * Robolectric tests of the lock screen service, the voice lock and the PIN lock, built on
 * LockSettingsTest's static helpers: passwords are stored through the real setup screens, lock
 * activities are built with the ispasswordsetted extra, and the shadow speech recognizer delivers
 * results and errors. A lock view counts as shown while the window manager holds it. The tests
 * check that unlocking finishes the activity, removes that view, starts nothing and leaves a
 * handler message that destroy clears, and that the flag value decides where each screen leads.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import static mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen.LockSettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.speech.SpeechRecognizer;
import android.view.View;
import mobi.dorvoza.photo.video.voicelockscreen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    /**
     * True while the view is among those added to its context's window manager, i.e. shown as a
     * separate window over the screen; unlocking must remove it.
     */
    static boolean overlaid(View v) { return Shadow.<ShadowWindowManagerImpl>extract(v.getContext().getSystemService("window")).getViews().contains(v); }

    @Test
    public void screenOffOpensTheVoiceLockWhileTheServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create is run; the screen-off broadcast is enough to start the voice lock.
        ServiceController<LockScreenService> s = Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(0, i.getIntExtra("ispasswordsetted", -1));
        // The lock is started from the service's context, so the intent carries the new-task flag
        // and flag value 0.
        assertNotEquals(0, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(overlaid(Robolectric.buildActivity(LockScreenActivity.class, i).setup().get().lockView));
        // Once the service is destroyed, screen-off starts nothing.
        s.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void voiceLockShowsTheClockAndUnlocksOnlyOnTheVoicePassword() throws Exception {
        // Both passwords are stored first through the setup screens.
        setPasswords("open sesame", "1234");
        ActivityController<LockScreenActivity> c = lockController(LockScreenActivity.class, 0);
        LockScreenActivity l = c.get();
        ShadowSpeechRecognizer r = rec();
        assertTrue(overlaid(l.lockView));
        // The clock shows two digits, a colon and two digits, plus an AM/PM marker and a non-empty
        // date.
        assertTrue(text(l.lockView, R.id.Time).matches("\\d\\d:\\d\\d"));
        assertTrue(text(l.lockView, R.id.ampm).matches("AM|PM"));
        assertFalse(text(l.lockView, R.id.Date1111).isEmpty());
        // A result differing only in case is displayed but neither unlocks nor plays the accepted
        // sound, so the match is case-sensitive.
        r.triggerOnResults(said("Open sesame"));
        assertEquals("Open sesame", text(l.lockView, R.id.textView1));
        assertFalse(l.isFinishing());
        assertFalse(shadowOf(pool()).wasResourcePlayed(R.raw.pass_accepted));
        // The exact phrase unlocks: the activity finishes, plays the accepted sound, removes its
        // window and starts nothing.
        r.triggerOnResults(said("open sesame"));
        assertTrue(l.isFinishing());
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.pass_accepted));
        assertFalse(overlaid(l.lockView));
        assertNull(shadowOf(l).getNextStartedActivity());
        // A message 0 is still pending on the handler after unlock, and destroy removes it.
        assertTrue(l.handler.hasMessages(0));
        c.destroy();
        assertFalse(l.handler.hasMessages(0));
    }

    @Test
    public void voiceLockErrorsShowAndSoundAndPincodeKeepsTheFlag() throws Exception {
        // Flag 1 and no stored passwords; the toggle starts listening.
        LockScreenActivity l = lock(LockScreenActivity.class, 1);
        ShadowSpeechRecognizer r = rec();
        l.lockView.findViewById(R.id.toggleButton1).performClick();
        // A network error shows its text, toasts a hint and plays the invalid sound, never the
        // accepted one.
        r.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals("Network error", text(l.lockView, R.id.errortext));
        assertEquals("Check your internet connection or go for pincode.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.invalid_pass));
        assertFalse(shadowOf(pool()).wasResourcePlayed(R.raw.pass_accepted));
        // The pincode link opens the PIN lock with flag 1 carried over and takes the voice lock's
        // window down.
        l.lockView.findViewById(R.id.txt_pincode_activity).performClick();
        Intent i = shadowOf(l).getNextStartedActivity();
        assertEquals(NumberLockScreenActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("ispasswordsetted", -1));
        assertFalse(overlaid(l.lockView));
    }

    @Test
    public void pinLockChecksTheFourthDigit() {
        setPasswords("open sesame", "1234");
        ActivityController<NumberLockScreenActivity> c = lockController(NumberLockScreenActivity.class, 0);
        NumberLockScreenActivity n = c.get();
        assertTrue(overlaid(n.rootView));
        // A wrong fourth digit resets the prompt and clears the field without finishing.
        type(n.rootView, "1235");
        assertEquals("ReEnter Your Password", text(n.rootView, R.id.txt_pwd));
        assertEquals("", text(n.rootView, R.id.edittext_password));
        assertFalse(n.isFinishing());
        // Trace: "129" then delete leaves "12", so delete drops the last digit; "34" then
        // completes the stored PIN and unlocks.
        type(n.rootView, "129");
        n.rootView.findViewById(R.id.txt_delete).performClick();
        assertEquals("12", text(n.rootView, R.id.edittext_password));
        type(n.rootView, "34");
        assertTrue(n.isFinishing());
        assertFalse(overlaid(n.rootView));
        assertNull(shadowOf(n).getNextStartedActivity());
        assertTrue(n.handler.hasMessages(0));
        c.destroy();
        assertFalse(n.handler.hasMessages(0));
    }

    @Test
    public void pinLockUnderFlag1OpensVoicePasswordSetupAndVoiceLockKeepsTheFlag() {
        setPasswords("open sesame", "1234");
        NumberLockScreenActivity n = lock(NumberLockScreenActivity.class, 1);
        // Under flag 1 a correct PIN opens voice password setup instead of only unlocking.
        type(n.rootView, "1234");
        assertEquals(SetVoicePasswordActivity.class.getName(), started(n));
        n = lock(NumberLockScreenActivity.class, 1);
        // The voice-lock link opens the voice lock with flag 1 and removes the PIN screen's
        // window.
        n.rootView.findViewById(R.id.txt_voicelock).performClick();
        Intent i = shadowOf(n).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("ispasswordsetted", -1));
        assertFalse(overlaid(n.rootView));
    }
}
