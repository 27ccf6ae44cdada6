/*
 * Robolectric tests of the analog clock settings screens, which share state across steps: the
 * default SharedPreferences, the static Analog_Clock_SettingsActivity.countdownText and the
 * date.instance singleton. choose() opens the countdown list, picks an entry and answers the title
 * prompt. idle() drains the main looper after each click, because dialogs and their results only
 * appear once posted work runs. The dial screen test flips each row, then reopens the screen to
 * check the stored values. The last test checks that no preview callback is left on the handler
 * after destroy.
 */
package id.raldeza.pshtwallpaperjam.photo_analog_clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import id.raldeza.pshtwallpaperjam.AllahClock.date;
import id.raldeza.pshtwallpaperjam.MainActivity;
import id.raldeza.pshtwallpaperjam.R;
import id.raldeza.pshtwallpaperjam.photo_digital_clock.custom_clock.TextClock;

@RunWith(RobolectricTestRunner.class)
public class AnalogClockSettingsTest {

    /** Picks a countdown entry in the list dialog; types the title when the prompt shows. */
    private static int choose(Analog_Clock_SettingsActivity a, int entry, String title) {
        ListPreference p = (ListPreference) a.findPreference("countdown");
        p.performClick(a.getPreferenceScreen());
        idle();
        // Counted after the list dialog is open, so the result counts only dialogs that the chosen
        // entry and the prompt open.
        int before = ShadowDialog.getShownDialogs().size();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        idle();
        if (title != null) {
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ((ViewGroup) shadowOf(prompt).getView()).getChildAt(0)).setText(title);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        // For entry 1 with a title this is 3: the title prompt, the date picker and the time
        // picker.
        return ShadowDialog.getShownDialogs().size() - before;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countdownEntryAsksTitleDateAndTimeAndBackOpensMain() {
        Analog_Clock_SettingsActivity a = Robolectric.setupActivity(Analog_Clock_SettingsActivity.class);
        // A non-zero second, so the 0 asserted later shows that confirming the time reset the
        // seconds.
        date.instance.setSecond(7);
        assertEquals(3, choose(a, 1, "Exam"));
        // Walks every dialog shown so far, including the list and the prompt; only the two pickers
        // are set and confirmed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DatePickerDialog) {
                ((DatePickerDialog) d).updateDate(2031, 0, 15);
            } else if (d instanceof TimePickerDialog) {
                ((TimePickerDialog) d).updateTime(18, 45);
            } else continue;
            ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals("Exam", Analog_Clock_SettingsActivity.countdownText);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(a).getString("countdown", null));
        date t = date.instance;
        // Month 0 is kept as given to updateDate, so the stored month uses the picker's zero-based
        // count.
        assertArrayEquals(new int[] {2031, 0, 15, 18, 45, 0},
                new int[] {t.getYear(), t.getMonth(), t.getDay(), t.getHour(), t.getMinute(), t.getSecond()});

        // An empty title still opens all three dialogs and is stored as-is.
        assertEquals(3, choose(a, 1, ""));
        assertEquals("", Analog_Clock_SettingsActivity.countdownText);
        // Entry 2 opens no further dialog but is still stored under "countdown".
        assertEquals(0, choose(a, 2, null));
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(a).getString("countdown", null));

        a.findViewById(R.id.bckbtn).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialRowsToggleStoreAndPreviewFormat() {
        // The four arrays are parallel: row i flips box i, box i is stored under keys[i], and
        // first[i] is its expected state on a fresh screen.
        int[] rows = {R.id.view1_analog, R.id.view2_analog, R.id.view3_analog, R.id.view4_analog, R.id.view5_analog};
        int[] boxes = {R.id.showseconds_ckb, R.id.setformat_ckb, R.id.showdigital_ckb, R.id.showday_ckb, R.id.showmonth_ckb};
        String[] keys = {"set_Seconds", "set_Format_analog", "digital_Time", "show_Day", "set_Month"};
        boolean[] first = {true, false, true, true, true};
        AnalogDialSettings s = Robolectric.setupActivity(AnalogDialSettings.class);
        for (int i = 0; i < 5; i++) {
            assertEquals(first[i], ((CheckBox) s.findViewById(boxes[i])).isChecked());
            s.findViewById(rows[i]).performClick();
            assertEquals(!first[i], ((CheckBox) s.findViewById(boxes[i])).isChecked());
            assertEquals(!first[i], PreferenceManager.getDefaultSharedPreferences(s).getBoolean(keys[i], first[i]));
        }
        // set_Format_analog on is the 24-hour clock, at once after the click as at the tick
        assertEquals("HH:mm:ss", ((TextClock) s.findViewById(R.id.Clock_subtext)).getFormat12Hour());
        // A second click on row 2 turns the 24-hour format back off, and the preview switches to
        // the 12-hour pattern at once.
        s.findViewById(R.id.view2_analog).performClick();
        assertEquals("hh:mm a", ((TextClock) s.findViewById(R.id.Clock_subtext)).getFormat12Hour());
        s.findViewById(R.id.ok_item_analog).performClick();
        assertTrue(s.isFinishing());

        // A new screen reloads from preferences: each box stays flipped except index 1, which was
        // clicked twice.
        s = Robolectric.setupActivity(AnalogDialSettings.class);
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 1 ? first[i] : !first[i], ((CheckBox) s.findViewById(boxes[i])).isChecked());
        }
    }

    @Test
    public void dialPreviewTimerStopsAtDestroy() throws InterruptedException {
        // Set up and destroyed at once, so any preview timer must already be cancelled.
        AnalogDialSettings s = Robolectric.buildActivity(AnalogDialSettings.class).setup().destroy().get();
        idle();
        // Waits up to 50 × 25 ms = 1.25 s in case a background timer posts late; the loop ends
        // early if a callback appears, and then the assertion fails.
        for (int i = 0; i < 50 && !s.handler.hasCallbacks(s.updateRunnable); i++) {
            Thread.sleep(25);
        }
        assertFalse(s.handler.hasCallbacks(s.updateRunnable));
    }
}
