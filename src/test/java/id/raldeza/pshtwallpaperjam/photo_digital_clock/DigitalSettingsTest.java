/*
 * Robolectric tests of the digital clock settings screens. The list screen opens
 * DisplaySettingsActivity, and its back button opens MainActivity and finishes. On the display
 * screen, each of six rows flips its box and its stored key. The preview's pattern follows
 * set_Format_digital, and a second screen's changes show on the first once it restarts. ROWS,
 * BOXES and KEYS are matched by index and are used by toggleAll(). tick() waits for the screen's
 * own timer instead of driving it.
 */
package id.raldeza.pshtwallpaperjam.photo_digital_clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;

import id.raldeza.pshtwallpaperjam.MainActivity;
import id.raldeza.pshtwallpaperjam.R;
import id.raldeza.pshtwallpaperjam.photo_digital_clock.custom_clock.TextClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DigitalSettingsTest {

    /**
     * Index i of ROWS, BOXES and KEYS names one row, its checkbox and its preference key.
     */
    static final int[] ROWS = {R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6};
    static final int[] BOXES = {R.id.blinkingckb, R.id.textglowckb, R.id.formatckb, R.id.showsecsckb,
            R.id.showdayckb, R.id.showdateckb};
    static final String[] KEYS = {"show_Blinking_digital", "show_Glow_digital", "set_Format_digital",
            "set_Seconds_digital", "show_Day_digital", "show_Daydate_digital"};

    @Test
    public void entryOpensDisplaySettingsAndBackOpensMain() {
        Digital_Clock_SettingsActivity a = Robolectric.setupActivity(Digital_Clock_SettingsActivity.class);
        // List position 1 is the entry that opens the display settings.
        shadowOf((ListView) a.findViewById(android.R.id.list)).performItemClick(1);
        assertEquals(DisplaySettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.bckbtnonclock).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rowsToggleAndStoreAndBoxesComeBack() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Seeds format on, so the first tick must show the 24-hour "HH:mm".
        prefs.edit().putBoolean("set_Format_digital", true).commit();
        ActivityController<DisplaySettingsActivity> first =
                Robolectric.buildActivity(DisplaySettingsActivity.class).setup();
        TextClock preview = first.get().findViewById(R.id.digital_clock_subtext);
        assertEquals("HH:mm", tick(preview));
        // Flips all six keys, which turns the format off.
        toggleAll(first.get(), prefs);
        // format now off: the click shows the same pattern as the next tick
        assertEquals("hh:mm a", String.valueOf(preview.getFormat12Hour()));
        assertEquals("hh:mm a", tick(preview));

        // The first screen is stopped, not destroyed, so it can be brought back later to see the
        // second screen's writes.
        first.pause().stop();
        DisplaySettingsActivity second = Robolectric.setupActivity(DisplaySettingsActivity.class);
        toggleAll(second, prefs);
        second.findViewById(R.id.ok_item).performClick();
        assertTrue(second.isFinishing());

        // Each key has now been flipped twice, so format is back to true. Every box must match the
        // stored value after the restart reloads it.
        first.restart().start().resume();
        for (int i = 0; i < 6; i++) {
            assertEquals(KEYS[i], prefs.getBoolean(KEYS[i], false),
                    ((CheckBox) first.get().findViewById(BOXES[i])).isChecked());
        }
    }

    @Test
    public void previewTimerStopsAtDestroyAfterASecondResume() throws InterruptedException {
        // Resumes twice before destroy, so a timer started on each resume must also be gone.
        DisplaySettingsActivity a = Robolectric.buildActivity(DisplaySettingsActivity.class)
                .setup().pause().resume().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Same 1.25 s wait for a late post as in the analog test.
        for (int i = 0; i < 50 && !a.handler.hasCallbacks(a.updateClock); i++) {
            Thread.sleep(25);
        }
        assertFalse(a.handler.hasCallbacks(a.updateClock));
    }

    /** Each box shows its stored value (or default), then its row flips box and stored key. */
    private static void toggleAll(Activity a, SharedPreferences prefs) {
        for (int i = 0; i < 6; i++) {
            CheckBox box = a.findViewById(BOXES[i]);
            boolean was = box.isChecked();
            // Using the box state as the default lets an unstored key pass, so a fresh screen is
            // checked against defaults.
            assertEquals(KEYS[i], was, prefs.getBoolean(KEYS[i], was));
            a.findViewById(ROWS[i]).performClick();
            assertEquals(KEYS[i], !was, box.isChecked());
            assertEquals(KEYS[i], !was, prefs.getBoolean(KEYS[i], was));
        }
    }

    /** Waits (up to 5 s) for the screen's 1 s timer to post a tick, then runs it. */
    private static String tick(TextClock preview) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // Polls for up to 200 × 25 ms = 5 s while the looper has nothing pending, which covers one
        // 1 s tick.
        for (int i = 0; i < 200 && main.isIdle(); i++) {
            Thread.sleep(25);
        }
        // Runs the tick that was just posted, so the returned pattern is what the timer set.
        main.idle();
        return String.valueOf(preview.getFormat12Hour());
    }
}
