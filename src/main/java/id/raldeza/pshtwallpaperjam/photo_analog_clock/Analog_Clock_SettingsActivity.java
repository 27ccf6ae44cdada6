/*
 * Preference screen for the analog clock wallpaper, built from an XML preference resource inside a
 * custom layout with a back button and a banner ad. Choosing the second entry of the countdown
 * list requests a time picker, a date picker and a text dialog; the pickers write the chosen time
 * and date into date.instance, and the text dialog stores its input in the static countdownText.
 * The activity registers itself as a shared-preference listener in onCreate and unregisters in
 * onDestroy. The back button restarts MainActivity as the root of a new task.
 */
package id.raldeza.pshtwallpaperjam.photo_analog_clock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import id.raldeza.pshtwallpaperjam.AllahClock.date;
import id.raldeza.pshtwallpaperjam.MainActivity;
import id.raldeza.pshtwallpaperjam.R;

import java.util.Calendar;

@SuppressLint("InlinedApi")
public class Analog_Clock_SettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Registered in onCreate so changes arrive here, but no key is acted on.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    ImageView backButton;
    private ListPreference countdownPreference;
    /**
     * Set from the text dialog when OK is pressed; being static, the value outlives this activity
     * instance and is visible to any class reading it. Starts empty.
     */
    public static String countdownText = "";

    Preference timePreferenceA, timePreferenceB;
    Preference editTextPreference;
    /**
     * Captured when the activity is created, so the pickers open at that moment's date and time
     * rather than when the dialog appears.
     */
    final Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be added before the findPreference calls below, which find only keys
        // defined in this resource.
        addPreferencesFromResource(R.xml.analog_clock_wallpaper_setting);

        setContentView(R.layout.preference_main_clock);

        backButton = (ImageView) findViewById(R.id.bckbtn);

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Paired with the unregister call in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(this);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequestbanner = new AdRequest.Builder().addTestDevice("25DA49C262794A959CBD5B1C18DA8D30").build();
        mAdView.loadAd(adRequestbanner);
        ConnectivityManager connectionManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        if (networkInfo == null
                || !networkInfo.isConnectedOrConnecting()) {
            mAdView.setVisibility(View.GONE);
        }

        countdownPreference = (ListPreference) findPreference("countdown");
        timePreferenceA = findPreference("timePrefA_Key");
        timePreferenceB = findPreference("timePrefB_Key");
        editTextPreference = findPreference("editText");

        countdownPreference
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        // Maps the chosen value back to its position in the list's entry values;
                        // only position 1 opens the dialogs, while -1 (value not found) or any
                        // other index just accepts the change.
                        int index = countdownPreference.findIndexOfValue(newValue
                                .toString());

                        if (index == 1) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(
                                    Analog_Clock_SettingsActivity.this);

                            LinearLayout lay = new LinearLayout(
                                    Analog_Clock_SettingsActivity.this);
                            lay.setOrientation(LinearLayout.VERTICAL);

                            final EditText input = new EditText(
                                    Analog_Clock_SettingsActivity.this);
                            input.setHint(
                                    getResources().getString(R.string.count_down_title));
                            lay.addView(input);
                            alert.setView(lay);

                            alert.setTitle(getResources().getString(R.string.select_text))
                                    .setPositiveButton(getResources().getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // Empty input still replaces any earlier text.
                                                    countdownText = input.getText().toString();
                                                    if (countdownText.equals("")) {
                                                        countdownText = "";
                                                    }

                                                }
                                            })
                                    .setNegativeButton(getResources().getString(R.string.cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }
                                            });
                            // Managed dialogs: ids 4 and 3 reach onCreateDialog (time picker, then
                            // date picker) the first time they are shown, and the same instances
                            // are reused afterwards, so their starting values stay those of the
                            // first creation.
                            showDialog(4);
                            showDialog(3);
                            alert.show();
                        }
                        // Returning true lets the ListPreference persist the new value for every
                        // index, including the one that opened the dialogs.
                        return true;
                    }
                });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // CLEAR_TASK combined with NEW_TASK discards the current task, this screen
                // included, and starts MainActivity as its new root.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });

    }


    /**
     * Builds the dialogs requested through showDialog: id 3 gives a date picker, id 4 a time
     * picker and any other id null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return id == 3
                ? new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view,
                                          int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is zero-based as DatePicker reports it (0 is January) and is
                        // stored unchanged.
                        date.instance
                                .setYear(year);
                        date.instance
                                .setMonth(monthOfYear);
                        date.instance
                                .setDay(dayOfMonth);

                    }
                }, calendar
                .get(Calendar.YEAR),
                calendar
                        .get(Calendar.MONTH),
                calendar
                        .get(Calendar.DAY_OF_MONTH))
                : id == 4
                ? new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(
                            TimePicker v, int hourOfDay, int minutes) {

                        // The picker shows a 12-hour layout (last constructor argument false), but
                        // hourOfDay still arrives as 0 to 23, e.g. 2 PM gives 14.
                        date.instance
                                .setHour(hourOfDay);
                        date.instance
                                .setMinute(minutes);
                        // The second is reset to 0 on every time pick.
                        date.instance
                                .setSecond(0);
                    }
                }, calendar
                .get(Calendar.HOUR_OF_DAY),
                calendar
                        .get(Calendar.MINUTE),
                false)
                : null;

    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate so no preference callbacks reach this activity
        // after destruction.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(
                        this);
        super.onDestroy();
    }

}
