/*
 * Main screen of the app. onCreate wires six buttons to one click handler, fills two horizontal
 * icon lists and restores five seek bars from the default shared preferences. Choices flow out in
 * two ways: the clock position, the bar positions and a picked photo's path go into the
 * preferences, while the chosen background goes only into AllahClockState's static field. Results
 * of the photo picker and the exit page come back through onActivityResult, told apart by their
 * request codes. Pressing back opens the exit page, and the activity finishes only when that page
 * returns RESULT_OK.
 */
package id.raldeza.pshtwallpaperjam;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import id.raldeza.pshtwallpaperjam.AllahClock.AllahClockState;
import id.raldeza.pshtwallpaperjam.colors.Categories;
import id.raldeza.pshtwallpaperjam.colors.IconAdapter;
import id.raldeza.pshtwallpaperjam.creations.CreationsPage;
import id.raldeza.pshtwallpaperjam.exitpage.ExitActivity;
import id.raldeza.pshtwallpaperjam.exitpage.ExitAppsCache;
import id.raldeza.pshtwallpaperjam.exitpage.PermissionHelper;
import id.raldeza.pshtwallpaperjam.photo_analog_clock.Analog_Clock_SettingsActivity;
import id.raldeza.pshtwallpaperjam.photo_digital_clock.Digital_Clock_SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Main screen: opens the settings, creations and widget help screens, sets the live wallpaper,
 * picks the widget's clock face, the wallpaper's background or photo, and its layout settings.
 */
public class MainActivity extends Activity implements View.OnClickListener,
        IconAdapter.BackgroundSelectListener {

    /**
     * True while the device is offline; set by ExitAppsCache on each refresh.
     */
    public static boolean offline;
    public static String appIconPathPrefix = Environment.getExternalStorageDirectory() + "/.AppTrends/icon_";
    /**
     * Null until onCreate runs, where it is built from the server URL string resource.
     */
    public static String newAppsUrl;
    public static String appTrendsUrl;

    /**
     * Index order matters: the background list's positions are indexes into this array, both when
     * it is shown and in onBackgroundSelected.
     */
    public static int[] backgroundResIds = new int[]{
            R.drawable.background1, R.drawable.background2, R.drawable.background3
    };

    /**
     * Request codes that onActivityResult uses to tell the photo picker's result from the exit
     * page's.
     */
    static final int PICK_PHOTO = 1;
    static final int EXIT_PAGE = 2;

    /**
     * The default shared preferences; AnalogClockServiceTest reads the same store for keys such as
     * imagepath_analog.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        newAppsUrl = getString(R.string.apps_server_url) + "newapps.json";
        appTrendsUrl = getString(R.string.apps_server_url) + "icons/";
        // PermissionHelper is configured with the app name before the cache refresh is started.
        PermissionHelper.configure(this, getString(R.string.app_name));
        ExitAppsCache.refreshIfPermitted(this);

        // All six buttons share onClick, which dispatches on the view id.
        for (int id : new int[]{R.id.set_wallpaper, R.id.wallpaper_settings, R.id.digital_settings,
                R.id.pick_photo, R.id.creations, R.id.widget_help}) {
            findViewById(id).setOnClickListener(this);
        }

        // The stored position under photo_clock_pos, which onClockSelected writes, marks the
        // selected clock; with nothing stored it is 0.
        showIcons(R.id.clock_list, Widget.clockResIds, Categories.BackgroundKind.CLOCKS,
                prefs.getInt("photo_clock_pos", 0));
        // Finds the index of the current background resource. For example, background3 gives 2. If
        // the resource is not in the array, the index stays 0 and the first icon is marked.
        int background = 0;
        for (int i = 0; i < backgroundResIds.length; i++) {
            if (backgroundResIds[i] == AllahClockState.backgroundRes) {
                background = i;
            }
        }
        showIcons(R.id.background_list, backgroundResIds, Categories.BackgroundKind.BACKGROUNDS, background);

        // Each bar stores its position under the key in its tag; its progress in the layout is
        // the wallpaper's default.
        for (int id : new int[]{R.id.clock_size, R.id.ver_align, R.id.hor_align, R.id.gradient, R.id.photo_mode}) {
            SeekBar bar = (SeekBar) findViewById(id);
            final String key = (String) bar.getTag();
            // Restores the stored value, or keeps the layout's progress when nothing is stored.
            // The listener is attached after this call, so restoring writes nothing back.
            bar.setProgress(prefs.getInt(key, bar.getProgress()));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Stored on every change, including each step of a drag, so no save step is
                    // needed when the screen closes.
                    prefs.edit().putInt(key, progress).apply();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * Shows the icons in a horizontal list. The adapter reports taps back through this activity's
     * selection listener methods.
     */
    private void showIcons(int listId, int[] icons, Categories.BackgroundKind kind, int selected) {
        RecyclerView list = (RecyclerView) findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new IconAdapter(this, icons, kind, selected));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_wallpaper:
                // Asks the system to show its preview screen for this app's AnalogClockService
                // wallpaper, from which the user can apply it.
                Intent wallpaper = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                wallpaper.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, AnalogClockService.class));
                startActivity(wallpaper);
                break;
            case R.id.wallpaper_settings:
                startActivity(new Intent(this, Analog_Clock_SettingsActivity.class));
                break;
            case R.id.digital_settings:
                startActivity(new Intent(this, Digital_Clock_SettingsActivity.class));
                break;
            case R.id.pick_photo:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                // Any image type is accepted; the picked content is copied in onActivityResult.
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
                break;
            case R.id.creations:
                startActivity(new Intent(this, CreationsPage.class));
                break;
            case R.id.widget_help:
                startActivity(new Intent(this, WidgetHelp.class));
                break;
        }
    }

    @Override
    public void onClockSelected(int position) {
        prefs.edit().putInt("photo_clock_pos", position).apply();
    }

    @Override
    public void onBackgroundSelected(int position) {
        // Kept only in the static field; nothing here writes it to the preferences.
        AllahClockState.backgroundRes = backgroundResIds[position];
    }

    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), EXIT_PAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an exit page that returns anything but RESULT_OK changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == EXIT_PAGE) {
            finish();
        } else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
            // The photo is copied into the creations folder, where the wallpaper and the
            // creations page find it.
            File photo = new File(CreationsPage.folder(this), "photo_" + System.currentTimeMillis() + ".jpg");
            // Try-with-resources closes both streams, on success and on failure alike.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photo)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // On a failed copy the preferences keep pointing at the previous photo.
                e.printStackTrace();
                return;
            }
            // Both keys are set to the new copy, the same pair AnalogClockServiceTest stores to
            // make a photo the wallpaper's background.
            prefs.edit().putString("imagepath_analog", photo.getPath())
                    .putString("galimagepath_analog", photo.getPath()).apply();
        }
    }
}
