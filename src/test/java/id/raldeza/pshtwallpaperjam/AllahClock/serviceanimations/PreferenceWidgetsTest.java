/*
 * Robolectric tests for the analog clock settings screen's custom preferences. Each dialog is
 * opened on a freshly created settings activity, so what it shows comes from the stored
 * preferences alone. The tests cover three things. The colour wheel stores the touched colour and
 * shows it again on reopening. The list dialogs mark the stored entry and store a clicked one. The
 * category header draws white text on dark grey. The main looper is idled after each tap so the
 * posted dialog work runs before anything is read back.
 */
package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.raldeza.pshtwallpaperjam.R;
import id.raldeza.pshtwallpaperjam.photo_analog_clock.Analog_Clock_SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {

    /** Opens the preference's dialog on a fresh settings screen, as a tap on its row does. */
    private static AlertDialog open(String key) {
        Analog_Clock_SettingsActivity a = Robolectric.setupActivity(Analog_Clock_SettingsActivity.class);
        DialogPreference p = (DialogPreference) a.findPreference(key);
        // Idling the looper afterwards lets the dialog finish showing before getDialog is read.
        p.performClick(a.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) p.getDialog();
    }

    private static boolean checked(AlertDialog d, int row) {
        ListView lv = d.getListView();
        // Builds the adapter's view for that row and reads its R.id.check box, so the result shows
        // what the list would draw.
        return ((CheckedTextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.check)).isChecked();
    }

    @Test
    public void wheelColourIsStoredAndReopened() {
        AlertDialog d = open("dial_color");
        ColorWheelView wheel = (ColorWheelView) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
        // The wheel must be laid out, or the touch coordinates below would be meaningless.
        assertTrue(wheel.getWidth() > 0);
        // Touches at 60% of the width on the middle row, a point right of centre.
        float x = wheel.getWidth() * 0.6f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        int chosen = wheel.getColor();
        assertNotEquals(Color.WHITE, chosen);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour must be stored as an int under the preference's own key.
        assertEquals(chosen, PreferenceManager.getDefaultSharedPreferences(wheel.getContext()).getInt("dial_color", 0));

        // A new dialog on a new activity must show the stored colour, not a default.
        d = open("dial_color");
        assertEquals(chosen, ((ColorWheelView) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).getColor());
    }

    @Test
    public void fontAndImageListsMarkStoredEntryAndCategoryIsWhiteOnGrey() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(Robolectric.setupActivity(Analog_Clock_SettingsActivity.class))
                .edit().putString("style", "4").putString("leaf_color", "3").commit();
        AlertDialog d = open("style");
        // For style, the row index equals the stored value, so "4" marks row 4. Clicking row 5
        // must store "5".
        assertTrue(checked(d, 4));
        assertFalse(checked(d, 0));
        shadowOf(d).clickOnItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(d.getContext()).getString("style", null));

        d = open("leaf_color");
        // For leaf_color, the stored "3" marks row 2, so the rows there are one below their
        // values.
        assertTrue(checked(d, 2));
        assertFalse(checked(d, 0));

        Analog_Clock_SettingsActivity a = Robolectric.setupActivity(Analog_Clock_SettingsActivity.class);
        // Reads the private imageResIds field by reflection to check its five drawables and their
        // order.
        java.lang.reflect.Field f = ImageListPreference.class.getDeclaredField("imageResIds");
        f.setAccessible(true);
        assertArrayEquals(new int[] {R.drawable.snow, R.drawable.bubble_1, R.drawable.st4, R.drawable.rain, R.drawable.love},
                (int[]) f.get(a.findPreference("leaf_color")));

        // The screen's first preference is a category row, and its view is a TextView.
        TextView header = (TextView) a.getPreferenceScreen().getPreference(0).getView(null, a.getListView());
        assertEquals(Color.WHITE, header.getCurrentTextColor());
        assertEquals(Color.DKGRAY, ((ColorDrawable) header.getBackground()).getColor());
    }
}
