/*
 * Drives the main screen through Robolectric and checks its effects. Most tests enter through
 * startFromSplash, so the main activity receives the intent the splash really sent. The tests
 * check that each button starts its screen, and that picking pictures and moving sliders writes
 * the preferences and static state the wallpaper and widget read. They also check that a picked
 * gallery photo is copied into the creations folder, and that back goes through the exit page
 * before the app closes.
 */
package id.raldeza.pshtwallpaperjam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import id.raldeza.pshtwallpaperjam.AllahClock.AllahClockState;
import id.raldeza.pshtwallpaperjam.creations.CreationsPage;
import id.raldeza.pshtwallpaperjam.exitpage.ExitActivity;
import id.raldeza.pshtwallpaperjam.photo_analog_clock.Analog_Clock_SettingsActivity;
import id.raldeza.pshtwallpaperjam.photo_digital_clock.Digital_Clock_SettingsActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sets up the splash activity, which must finish at once and start MainActivity. MainActivity
     * is then built from that captured intent, so a change in what the splash sends shows up in
     * every test using this helper.
     */
    private MainActivity startFromSplash() {
        SplashACtivity splash = Robolectric.setupActivity(SplashACtivity.class);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Also the README's start command: prints what the main screen shows. */
    @Test
    public void splashOpensMainScreen() {
        MainActivity main = startFromSplash();
        System.out.println("Main screen:");
        // Walks the content view from its root, so running this test prints a text outline of the
        // screen.
        print(main.findViewById(android.R.id.content), "  ");

        // On a plain start the list URL keeps its static default, and the activity asks for
        // storage read and write together.
        assertEquals("http://127.0.0.1:8765/newapps.json", MainActivity.newAppsUrl);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Prints a view tree depth-first at one fixed indent, since the indent is never deepened.
     * Sliders show their tag and progress/max. Text views, buttons included, show their class and
     * text, for example "Button: Set". A RecyclerView prints only its adapter's item count. Other
     * groups print nothing themselves but recurse into their children.
     */
    private static void print(View view, String indent) {
        // A GONE or INVISIBLE view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SeekBar) {
            SeekBar bar = (SeekBar) view;
            System.out.println(indent + "[slider " + bar.getTag() + " " + bar.getProgress() + "/" + bar.getMax() + "]");
        } else if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            System.out.println(indent + "[" + ((RecyclerView) view).getAdapter().getItemCount() + " pictures to choose]");
            // Stops here so the list's rows are not printed one by one.
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = startFromSplash();
        ShadowActivity shadow = shadowOf(main);
        // Each row pairs a button id with the activity it must start; each click's intent is
        // popped from the shadow's queue right after the click.
        Object[][] buttons = {
                {R.id.wallpaper_settings, Analog_Clock_SettingsActivity.class},
                {R.id.digital_settings, Digital_Clock_SettingsActivity.class},
                {R.id.creations, CreationsPage.class},
                {R.id.widget_help, WidgetHelp.class}};
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // This button instead opens the system live-wallpaper chooser, preset to
        // AnalogClockService.
        main.findViewById(R.id.set_wallpaper).performClick();
        Intent wallpaper = shadow.getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
        assertEquals(new ComponentName(main, AnalogClockService.class),
                wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void picturesAndSlidersStoreWhatTheWallpaperAndWidgetRead() {
        MainActivity main = startFromSplash();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);

        RecyclerView clocks = main.findViewById(R.id.clock_list);
        // One row per clock face the widget knows.
        assertEquals(Widget.clockResIds.length, clocks.getAdapter().getItemCount());
        // Clicking the third row (index 2) stores 2 under photo_clock_pos, the key WidgetTest also
        // writes to choose the widget's face.
        clocks.getChildAt(2).findViewById(R.id.effect).performClick();
        assertEquals(2, prefs.getInt("photo_clock_pos", 0));

        RecyclerView backgrounds = main.findViewById(R.id.background_list);
        backgrounds.getChildAt(1).findViewById(R.id.effect).performClick();
        // A background pick goes into a static field rather than a preference.
        assertEquals(R.drawable.background2, AllahClockState.backgroundRes);

        // keys[i] is the preference written by the slider bars[i].
        String[] keys = {"clock_size_analog", "ver_align_analog", "hor_align", "set_Gradient", "swipevalue_analog"};
        int[] bars = {R.id.clock_size, R.id.ver_align, R.id.hor_align, R.id.gradient, R.id.photo_mode};
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = main.findViewById(bars[i]);
            // Moves each slider to the end it is not at, so the stored value must change. For
            // example, progress 0 with max 100 is set to 100, while progress 40 is set to 0.
            int value = bar.getProgress() == 0 ? bar.getMax() : 0;
            bar.setProgress(value);
            assertEquals(value, prefs.getInt(keys[i], -1));
        }
        // A newly set-up activity is expected to show the size slider at 0.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, ((SeekBar) again.findViewById(R.id.clock_size)).getProgress());
    }

    @Test
    public void pickingAClockMovesTheHighlightOffTheOldOne() {
        RecyclerView clocks = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.clock_list);
        clocks.getChildAt(2).findViewById(R.id.effect).performClick();
        // Runs the posted adapter updates so the rows are redrawn before their backgrounds are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ColorDrawable old = (ColorDrawable) clocks.getChildAt(0).findViewById(R.id.effect).getBackground();
        // The first row, picked by default or not, must no longer carry the dark-grey highlight.
        assertTrue(old == null || old.getColor() != Color.DKGRAY);
    }

    @Test
    public void pickedPhotoIsCopiedIntoCreationsAndUsedByTheWallpaper() throws Exception {
        MainActivity main = startFromSplash();
        main.findViewById(R.id.pick_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri photo = Uri.parse("content://gallery/photo/7");
        byte[] bytes = {1, 2, 3, 4, 5};
        // The content resolver will serve these five bytes for the photo URI, so the copy can be
        // compared byte for byte.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(bytes));
        // Delivers the gallery pick as if the user had chosen the photo.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // Both path preferences must name the same copy, which sits directly in the creations
        // folder.
        String path = PreferenceManager.getDefaultSharedPreferences(main).getString("imagepath_analog", "0");
        assertEquals(path, PreferenceManager.getDefaultSharedPreferences(main).getString("galimagepath_analog", "0"));
        assertEquals(CreationsPage.folder(main), new File(path).getParentFile());
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void backOpensTheExitPageWhoseOkClosesTheApp() {
        MainActivity main = startFromSplash();
        // Back does not finish the activity; it starts the exit page for a result.
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        // A cancel result keeps the main screen open; only RESULT_OK finishes it.
        shadowOf(main).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }
}
