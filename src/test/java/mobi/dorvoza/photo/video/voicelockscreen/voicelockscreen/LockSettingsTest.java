/*
 * Robolectric tests of the settings screens (lock and sound toggles, name, background, time and
 * date styling, voice and PIN setup) plus static helpers that LockScreensTest imports. Settings
 * persist past the screen that set them: each test changes something, then calls shown to build
 * fresh voice and PIN lock screens and checks that both display the stored value. Helpers idle the
 * main looper, fetch the newest shadow speech recognizer, build result bundles, type digits on a
 * keypad and pick colours from the picker dialog.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.utils.LockPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {
    /**
     * Indexed by digit: KEYS[d] is the keypad view for digit d, which type relies on.
     */
    static final int[] KEYS = {R.id.img_zero, R.id.img_one, R.id.img_two, R.id.img_three, R.id.img_four,
            R.id.img_five, R.id.img_six, R.id.img_seven, R.id.img_eight, R.id.img_nine};

    /**
     * Runs every main-looper task that is due now.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static <T extends Activity> T build(Class<T> c) { return Robolectric.buildActivity(c).setup().get(); }

    static <T extends Activity> T lock(Class<T> c, int flag) { return lockController(c, flag).get(); }

    /**
     * The flag travels as the ispasswordsetted extra; lock returns just the activity, this keeps
     * the controller so tests can destroy it.
     */
    static <T extends Activity> ActivityController<T> lockController(Class<T> c, int flag) {
        return Robolectric.buildActivity(c, new Intent().putExtra("ispasswordsetted", flag)).setup();
    }

    /**
     * Idles first so pending main-looper work has run, then returns the newest recognizer; call it
     * right after building the activity whose recognizer is wanted.
     */
    static ShadowSpeechRecognizer rec() { idle(); return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()); }

    /**
     * A results bundle with a single candidate, in the shape a recognizer hands to onResults.
     */
    static Bundle said(String words) {
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
        return b;
    }

    static void type(View keypad, String digits) {
        // One click per character, e.g. "12" clicks KEYS[1] then KEYS[2]; a non-digit such as 'a'
        // gives index 49 and throws.
        for (char c : digits.toCharArray()) keypad.findViewById(KEYS[c - '0']).performClick();
    }

    /**
     * Throws if the view is not a TextView.
     */
    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    /**
     * Takes the next started activity; throws if nothing was started.
     */
    static String started(Activity a) { return shadowOf(a).getNextStartedActivity().getComponent().getClassName(); }

    /**
     * Resource id the ImageView's drawable was created from, used to tell which icon is showing.
     */
    static int res(View v) { return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId(); }

    /** Voice password heard by SetVoicePasswordActivity, then the PIN typed twice on the screen it opens. */
    static void setPasswords(String words, String pin) { setPin(setVoice(words), pin); }

    /**
     * Hears the words on the voice setup screen and confirms them; returns the intent it starts,
     * which leads to PIN setup.
     */
    static Intent setVoice(String words) {
        SetVoicePasswordActivity v = build(SetVoicePasswordActivity.class);
        rec().triggerOnResults(said(words));
        v.findViewById(R.id.btn_set_voicelock).performClick();
        return shadowOf(v).getNextStartedActivity();
    }

    static void setPin(Intent fromVoiceScreen, String pin) {
        // The PIN screen is built from the voice screen's intent, as it would be opened in the
        // app.
        Activity p = Robolectric.buildActivity(SetNumberPasswordActivity.class, fromVoiceScreen).setup().get();
        // Typed twice because the screen asks for confirmation; a mismatch would leave it open and
        // fail the assert.
        type(p.getWindow().getDecorView(), pin + pin);
        assertTrue(p.isFinishing());
    }

    /** The view with the given id on the voice lock screen and on the PIN lock screen. */
    static View[] shown(int voiceId, int pinId) {
        // Fresh lock screens with flag 0 on every call, so each reads the stored settings when
        // created.
        return new View[]{lock(LockScreenActivity.class, 0).lockView.findViewById(voiceId),
                lock(NumberLockScreenActivity.class, 0).rootView.findViewById(pinId)};
    }

    static SoundPool pool() throws Exception {
        // The field is static and private, hence reflection with a null receiver.
        Field f = LockScreenActivity.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(null);
    }

    static View swatch(View v) {
        // Depth-first search for the first view tagged with an Integer, taken as a colour swatch;
        // null when there is none.
        if (v.getTag() instanceof Integer) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View s = swatch(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    /** Opens the colour picker, taps a swatch, presses "ok"; returns the swatch's colour. */
    static int pick(Activity a, int button) {
        // Opens the picker, taps the first swatch, confirms, then idles so posted work runs before
        // the colour is returned.
        a.findViewById(button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View s = swatch(d.getWindow().getDecorView());
        s.performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return (Integer) s.getTag();
    }

    @Test
    public void lockToggleNeedsBothPasswordsThenStartsAndStopsTheService() {
        MainActivity m = build(MainActivity.class);
        View lock = m.findViewById(R.id.btn_lock);
        // With no passwords the toggle only toasts.
        lock.performClick();
        assertEquals("Please, set password first", ShadowToast.getTextOfLatestToast());
        Intent pinScreen = setVoice("open sesame");
        // With only the voice password set no service starts.
        lock.performClick();
        assertNull(shadowOf(m).getNextStartedService());
        setPin(pinScreen, "1234");
        lock.performClick();
        // With both set the service starts and the icon switches; a new MainActivity shows the
        // same icon, so the state is stored.
        assertEquals(LockScreenService.class.getName(), shadowOf(m).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.activate_lockscreen, res(lock));
        assertEquals(R.drawable.activate_lockscreen, res(build(MainActivity.class).findViewById(R.id.btn_lock)));
        // A second click stops the service and restores the inactive icon.
        lock.performClick();
        assertEquals(LockScreenService.class.getName(), shadowOf(m).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.deactivate_lockscreen, res(lock));
    }

    @Test
    public void soundToggleSilencesTheLockScreen() throws Exception {
        View sound = build(MainActivity.class).findViewById(R.id.btn_sound);
        // Sound off: a lock built afterwards plays no invalid sound on a no-match error; turned
        // back on, a new lock does play it.
        sound.performClick();
        assertEquals(R.drawable.deactivate_lockscreen, res(sound));
        lock(LockScreenActivity.class, 0);
        rec().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertFalse(shadowOf(pool()).wasResourcePlayed(R.raw.invalid_pass));
        sound.performClick();
        assertEquals(R.drawable.activate_lockscreen, res(sound));
        lock(LockScreenActivity.class, 0);
        rec().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.invalid_pass));
    }

    @Test
    public void nameScreenStoresTextColourAndVisibilityForBothLockScreens() {
        SetNameActivity a = build(SetNameActivity.class);
        a.findViewById(R.id.name_set).performClick();
        // The first name is saved; the second is typed then cancelled, so both lock screens still
        // show the first one.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etext_enter_name)).setText("Alice");
        d.findViewById(R.id.name_save).performClick();
        a.findViewById(R.id.name_set).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etext_enter_name)).setText("Bob");
        d.findViewById(R.id.name_cancel).performClick();
        int colour = pick(a, R.id.name_color);
        for (View v : shown(R.id.txt_name, R.id.txt_name)) {
            assertEquals("Alice", ((TextView) v).getText().toString());
            assertEquals(colour, ((TextView) v).getCurrentTextColor());
        }
        // The enable switch hides the name on both lock screens.
        a.findViewById(R.id.name_enable).performClick();
        for (View v : shown(R.id.txt_name, R.id.txt_name)) assertEquals(View.INVISIBLE, v.getVisibility());
    }

    @Test
    public void backgroundTapIsShownByBothLockScreens() {
        SetBackgroundActivity a = build(SetBackgroundActivity.class);
        GridView grid = a.findViewById(R.id.bg_grid);
        // Position 2 shows the third thumbnail; tapping it stores the choice and finishes, and
        // both lock screens then use the matching full background.
        View item = grid.getAdapter().getView(2, null, grid).findViewById(R.id.img_bg);
        assertEquals(R.drawable.thumb3, res(item));
        item.performClick();
        assertTrue(a.isFinishing());
        for (View v : shown(R.id.rl_lock_screen, R.id.rl_lock_screen))
            assertEquals(R.drawable.bg3, shadowOf(v.getBackground()).getCreatedFromResId());
    }

    @Test
    public void timeScreenStoresFormatColourAndVisibility() {
        SetTimeActivity a = build(SetTimeActivity.class);
        // The AM/PM marker is visible by default.
        for (View v : shown(R.id.ampm, R.id.ampm)) assertEquals(View.VISIBLE, v.getVisibility());
        a.findViewById(R.id.time_format).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the second format and confirming hides the marker on both lock screens.
        d.getListView().performItemClick(null, 1, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int colour = pick(a, R.id.time_color);
        for (View v : shown(R.id.ampm, R.id.ampm)) assertEquals(View.INVISIBLE, v.getVisibility());
        for (View v : shown(R.id.Time, R.id.Time)) assertEquals(colour, ((TextView) v).getCurrentTextColor());
        a.findViewById(R.id.time_enable).performClick();
        for (View v : shown(R.id.Time, R.id.Time)) assertEquals(View.INVISIBLE, v.getVisibility());
    }

    @Test
    public void dateScreenStoresColourAndVisibility() {
        SetDateActivity a = build(SetDateActivity.class);
        int colour = pick(a, R.id.date_color);
        // The date view has a different id on each lock screen.
        for (View v : shown(R.id.Date1111, R.id.Date)) assertEquals(colour, ((TextView) v).getCurrentTextColor());
        a.findViewById(R.id.date_enable).performClick();
        for (View v : shown(R.id.Date1111, R.id.Date)) assertEquals(View.INVISIBLE, v.getVisibility());
    }

    @Test
    public void voicePasswordScreenListensShowsErrorsAndNeedsAResult() {
        SetVoicePasswordActivity a = build(SetVoicePasswordActivity.class);
        ShadowSpeechRecognizer r = rec();
        // The toggle starts a speech recognition intent.
        a.findViewById(R.id.toggleButton1).performClick();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, r.getLastRecognizerIntent().getAction());
        r.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals("Network error", text(a.getWindow().getDecorView(), R.id.errortext));
        // Without a result the set button only toasts and starts nothing.
        a.findViewById(R.id.btn_set_voicelock).performClick();
        assertEquals("Set Password first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        r.triggerOnResults(said("open sesame"));
        assertEquals("open sesame", text(a.getWindow().getDecorView(), R.id.textView1));
        LockPreferences prefs = LockPreferences.getInstance(a);
        // A heard phrase is shown but not stored until the set button is pressed.
        assertFalse(prefs.isVoicePasswordSet());
        a.findViewById(R.id.btn_set_voicelock).performClick();
        // Pressing it stores the phrase, marks it set and opens PIN setup.
        assertEquals(SetNumberPasswordActivity.class.getName(), started(a));
        assertEquals("open sesame", prefs.getVoicePassword());
        assertTrue(prefs.isVoicePasswordSet());
    }

    @Test
    public void pinScreenResetsOnMismatchAndStoresAMatch() {
        SetNumberPasswordActivity a = build(SetNumberPasswordActivity.class);
        View keys = a.getWindow().getDecorView();
        // The first-activity icon goes back to MainActivity.
        a.findViewById(R.id.img_firstactivity).performClick();
        assertEquals(MainActivity.class.getName(), started(a));
        // Trace: "12" then backspace leaves "1"; "234" completes the entry 1234 and "1243" is the
        // confirmation.
        type(keys, "12");
        a.findViewById(R.id.img_backspace).performClick();
        assertEquals("1", text(keys, R.id.edittext_password));
        type(keys, "234" + "1243");
        // A mismatch toasts, resets the prompt and keeps the screen open.
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Your Password", text(keys, R.id.txt_pwd));
        assertFalse(a.isFinishing());
        type(keys, "5678" + "5678");
        assertTrue(a.isFinishing());
        // A matching pair finishes the screen, and the PIN lock then accepts the new PIN.
        NumberLockScreenActivity n = lock(NumberLockScreenActivity.class, 0);
        type(n.rootView, "5678");
        assertTrue(n.isFinishing());
    }

    @Test
    public void lockSettingAsksForTheVoicePasswordOnceBothAreSet() {
        MainActivity m = build(MainActivity.class);
        // With no passwords, lock settings opens voice setup.
        m.findViewById(R.id.btn_lock_setting).performClick();
        assertEquals(SetVoicePasswordActivity.class.getName(), started(m));
        setPasswords("open sesame", "1234");
        m.findViewById(R.id.btn_lock_setting).performClick();
        // Once both are set it opens the voice lock with flag 1, and a correct phrase there leads
        // to voice setup and finishes the lock.
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("ispasswordsetted", -1));
        LockScreenActivity l = Robolectric.buildActivity(LockScreenActivity.class, i).setup().get();
        rec().triggerOnResults(said("open sesame"));
        assertEquals(SetVoicePasswordActivity.class.getName(), started(l));
        assertTrue(l.isFinishing());
    }
}
