/*
 * Checks the home-screen clock widget and its help screen. Enabling the widget schedules a
 * repeating one-second alarm, and each firing redraws every widget instance with the chosen face
 * and the current hand angles. Clicking a widget opens MainActivity, and disabling the widget
 * removes the alarm. Expected drawings are built as Robolectric's bitmap description strings, so a
 * test fails if the face, the hand order, a rotation or the rotation centre changes.
 */
package id.raldeza.pshtwallpaperjam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * The text Robolectric appends to a bitmap's description when the bitmap was decoded from
     * resource id.
     */
    String res(int id) {
        return "\nBitmap for resource:" + app.getResources().getResourceName(id);
    }

    /**
     * A hand bitmap rotated by deg about (190, 190), the centre of the 380-pixel widget bitmap;
     * the float cast prints, for example, 90 as "90.0".
     */
    String hand(int id, int deg) {
        return res(id) + " transformed by Matrix[pre=[], set={rotate=" + (float) deg + " 190.0 190.0}, post=[]]";
    }

    // What refreshWidget should draw for style pos at time c: face, then hour, minute, second hands.
    String drawn(int pos, Calendar c) {
        // At 3:30:15 the hour hand is at (3*60 + 30) / 2 = 105 degrees, with integer division. The
        // minute hand is at 30*6 = 180 and the second hand at 15*6 = 90. Calendar.HOUR runs from 0
        // to 11.
        int m = c.get(Calendar.MINUTE);
        return "Bitmap (380 x 380)" + res(Widget.clockResIds[pos])
                + " at (0,0) with height=380 and width=380 taken from Rect(0, 0 - 380, 380)"
                + hand(Widget.hourHandResIds[pos], (c.get(Calendar.HOUR) * 60 + m) / 2)
                + hand(Widget.minuteHandResIds[pos], m * 6)
                + hand(Widget.secondHandResIds[pos], c.get(Calendar.SECOND) * 6);
    }

    @Test
    public void enabledWidgetDrawsChosenFaceAndTimeOnAlarmAndOpensMain() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Two widget instances, so the redraw must reach each one.
        int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        new Widget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every 1000 ms and sends update_all_widgets to the Widget receiver
        // itself.
        assertEquals(1000, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("update_all_widgets", fired.getAction());
        assertEquals(Widget.class.getName(), fired.getComponent().getClassName());

        // Styles two and three minutes ahead of the current minute.
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Taking the result mod 24 keeps pos between 0 and 23, and pos never equals the minute
        // just read. For example, minute 58 gives styles 12 and 13.
        for (int pos : new int[] {(minute + 2) % 24, (minute + 3) % 24}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("photo_clock_pos", pos).commit();
            // The snapshots before and after bracket the redraw, so if the second ticks over
            // during it, the drawing still matches one of the two.
            Calendar before = Calendar.getInstance();
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();
            Calendar after = Calendar.getInstance();
            for (int id : ids) {
                ImageView view = widgets.getViewFor(id).findViewById(R.id.widget_time);
                String got = shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
                assertTrue(got, got.equals(drawn(pos, before)) || got.equals(drawn(pos, after)));
                // A click on the widget image must start MainActivity.
                view.performClick();
                assertEquals(MainActivity.class.getName(),
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
        }

        new Widget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // Disabling the last widget cancels the repeating alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void widgetRedrawsWhileTheMinuteEqualsTheStyle() {
        // The saved zone is restored in finally. The new offset is 330,000 ms (5 min 30 s) minus
        // the milliseconds already past the hour. At 20 minutes past, that is 330,000 - 1,200,000
        // = -870,000, so local time reads hh:05:30.
        TimeZone zone = TimeZone.getDefault();
        // A zone whose local time is now hh:05:30, the minute equal to style 5.
        TimeZone.setDefault(new SimpleTimeZone(
                (int) (330_000 - Calendar.getInstance().getTimeInMillis() % 3_600_000), "x"));
        try {
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            int id = widgets.createWidgets(Widget.class, R.layout.widget, 1)[0];
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("photo_clock_pos", 5).commit();
            // Sends the update broadcast directly, without an alarm; the test only checks that a
            // full-size bitmap was drawn.
            new Widget().onReceive(app, new Intent("update_all_widgets"));
            ImageView view = widgets.getViewFor(id).findViewById(R.id.widget_time);
            String got = shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
            assertTrue(got, got.startsWith("Bitmap (380 x 380)"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void helpShowsColouredTextAndBackCloses() {
        WidgetHelp help = Robolectric.setupActivity(WidgetHelp.class);
        Spanned text = (Spanned) ((TextView) help.findViewById(R.id.text)).getText();
        assertEquals(help.getString(R.string.textthree), text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(help.getColor(R.color.greencoloraccent), spans[0].getForegroundColor());
        // One green span, from character 15 to 39 of the help text.
        assertEquals(Arrays.asList(15, 39), Arrays.asList(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])));
        help.findViewById(R.id.backbutton).performClick();
        // The back button finishes the help screen.
        assertTrue(help.isFinishing());
    }
}
