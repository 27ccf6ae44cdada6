/*
 * Lets the user toggle six digital clock display options: blinking, glow, 24-hour format, seconds,
 * day and date. Each tap on a card row flips the matching checkbox and boolean field and writes
 * the value straight to the default SharedPreferences under a fixed key. onCreate builds the views
 * and loads the stored values. onResume reloads all six, finds the preview TextClock and starts a
 * one-second Timer. The timer's task posts updateClock to a main-thread Handler, which reapplies
 * the chosen time pattern to the preview. onDestroy cancels the timer.
 */
package id.raldeza.pshtwallpaperjam.photo_digital_clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import id.raldeza.pshtwallpaperjam.R;
import id.raldeza.pshtwallpaperjam.photo_digital_clock.custom_clock.TextClock;

import java.util.Timer;
import java.util.TimerTask;

public class DisplaySettingsActivity extends AppCompatActivity implements View.OnClickListener{

    TextClock digitalClockText;
    /**
     * The Timer runs its tasks on its own background thread, so tickTask only posts updateClock to
     * the handler and never touches views itself.
     */
    private final Timer clockUpdate = new Timer();
    private final TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            handler.post(updateClock);
        }
    };
    SharedPreferences prefs;
    /**
     * One Editor is obtained in onCreate and reused for every toggle; each apply saves the
     * accumulated change asynchronously.
     */
    SharedPreferences.Editor editor;
    CheckBox blinkingCheckBox,formatCheckBox,glowCheckBox,showSecondsCheckBox,showDayCheckBox,showDateCheckBox;
    /**
     * These fields mirror the checkbox states. use24HourFormat is first loaded in onResume, and
     * updateFormat reads it.
     */
    private boolean blinking,glow,seconds,day,daydate,use24HourFormat;
    CardView cardLayout1,cardLayout2,cardLayout3,cardLayout4,cardLayout5,cardLayout6;
    /**
     * The handler is created while the activity is constructed on the main thread, so runnables
     * posted to it run on that thread and may update views.
     */
    final Handler handler = new Handler();
    final Runnable updateClock = new Runnable() {
        @Override
        public void run() {
            updateFormat();
        }
    };

    /**
     * Called once a second through updateClock, and reapplies the pattern chosen by use24HourFormat.
     */
    private void updateFormat() {

        // Both branches go through setFormat12Hour. The 24-hour choice uses "HH:mm" with no AM/PM
        // marker, and the 12-hour choice uses "hh:mm a".
        if (use24HourFormat) {
            digitalClockText.setFormat12Hour("HH:mm");
        } else {
            digitalClockText.setFormat12Hour("hh:mm a");
        }

    }

    private void setupToolbar() {

        // This inflates display_settings a second time and replaces the hierarchy onCreate set up,
        // so every findViewById in onCreate must run after setupToolbar.
        setContentView(R.layout.display_settings);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar =  getSupportActionBar();

        // DISPLAY_HOME_AS_UP shows the up arrow; taps on it arrive as android.R.id.home in
        // onOptionsItemSelected.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_HOME);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The clickable targets are the row views, not the checkboxes. Each new value is the
        // opposite of the checkbox's current state, so the checkbox, not the field, decides the
        // toggle.
        switch(v.getId())
        {
            case R.id.view1:
                if (blinkingCheckBox.isChecked()) {
                    blinking = false;
                    blinkingCheckBox.setChecked(false);
                } else {
                    blinking = true;
                    blinkingCheckBox.setChecked(true);
                }
                editor.putBoolean("show_Blinking_digital", blinking).apply();
                break;
            case R.id.view2:
                if (glowCheckBox.isChecked()) {
                    glow = false;
                    glowCheckBox.setChecked(false);
                } else {
                    glow = true;
                    glowCheckBox.setChecked(true);
                }
                editor.putBoolean("show_Glow_digital", glow).apply();
                break;
            case R.id.view3:
                // The format row also updates the preview at once, instead of waiting up to one
                // second for the next timer tick.
                if (formatCheckBox.isChecked()) {
                    use24HourFormat = false;
                    digitalClockText.setFormat12Hour("hh:mm a");
                    formatCheckBox.setChecked(false);
                } else {
                    use24HourFormat = true;
                    digitalClockText.setFormat12Hour("HH:mm");
                    formatCheckBox.setChecked(true);
                }
                editor.putBoolean("set_Format_digital", use24HourFormat).apply();
                break;
            case R.id.view4:
                if (showSecondsCheckBox.isChecked()) {
                    seconds = false;
                    showSecondsCheckBox.setChecked(false);
                } else {
                    seconds = true;
                    showSecondsCheckBox.setChecked(true);
                }
                editor.putBoolean("set_Seconds_digital", seconds).apply();
                break;
            case R.id.view5:
                if (showDayCheckBox.isChecked()) {
                    day = false;
                    showDayCheckBox.setChecked(false);
                } else {
                    day = true;
                    showDayCheckBox.setChecked(true);
                }
                editor.putBoolean("show_Day_digital", day).apply();
                break;
            case R.id.view6:
                if (showDateCheckBox.isChecked()) {
                    daydate = false;
                    showDateCheckBox.setChecked(false);
                } else {
                    daydate = true;
                    showDateCheckBox.setChecked(true);
                }
                editor.putBoolean("show_Daydate_digital", daydate).apply();
                break;
            // After finish, control falls through to default, which only breaks.
            case R.id.ok_item:
                finish();
            default: break;
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_settings);

        // prefs and editor must exist before any click arrives or onResume reads values.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        // setupToolbar inflates the layout again, so the views looked up below belong to that
        // second hierarchy.
        setupToolbar();
        setTitle("Digital clock Settings");

        //AdView
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("25D5DE4B486D900555B8A25F54FFCE38")
                .build();
        mAdView.loadAd(adRequest);

        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            mAdView.setVisibility(View.GONE);

        }


        View view1 = findViewById(R.id.view1);
        View view2 = findViewById(R.id.view2);
        View view3 = findViewById(R.id.view3);
        View view4 = findViewById(R.id.view4);
        View view5 = findViewById(R.id.view5);
        View view6 = findViewById(R.id.view6);
        cardLayout1 = (CardView) findViewById(R.id.layout1);
        cardLayout2 = (CardView) findViewById(R.id.layout2);
        cardLayout3 = (CardView) findViewById(R.id.layout3);
        cardLayout4 = (CardView) findViewById(R.id.layout4);
        cardLayout5 = (CardView) findViewById(R.id.layout5);
        cardLayout6 = (CardView) findViewById(R.id.layout6);
        ImageButton ok = (ImageButton) findViewById(R.id.ok_item);
        ok.setOnClickListener(this);



        blinkingCheckBox = (CheckBox) this.findViewById(R.id.blinkingckb);
        glowCheckBox = (CheckBox) this.findViewById(R.id.textglowckb);
        formatCheckBox = (CheckBox) this.findViewById(R.id.formatckb);
        showSecondsCheckBox = (CheckBox) this.findViewById(R.id.showsecsckb);
        showDayCheckBox = (CheckBox) this.findViewById(R.id.showdayckb);
        showDateCheckBox = (CheckBox) this.findViewById(R.id.showdateckb);

        // Defaults when a key is missing: blinking and glow off; seconds, day and date on. The
        // format value is not read here; onResume, which runs next, loads it together with the
        // rest.
        blinking = prefs.getBoolean("show_Blinking_digital", false);
        // setChecked only updates the box. Preferences are written only from row clicks in
        // onClick.
        blinkingCheckBox.setChecked(blinking);

        glow = prefs.getBoolean("show_Glow_digital",false);
        glowCheckBox.setChecked(glow);

        seconds = prefs.getBoolean("set_Seconds_digital",true);
        showSecondsCheckBox.setChecked(seconds);

        day = prefs.getBoolean("show_Day_digital",true);
        showDayCheckBox.setChecked(day);

        daydate = prefs.getBoolean("show_Daydate_digital", true);
        showDateCheckBox.setChecked(daydate);

        ok.setOnClickListener(this);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
        view5.setOnClickListener(this);
        view6.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // The up arrow takes the same path as the Back key, and super still supplies the
            // return value.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // All six values are read again on each resume, so changes saved elsewhere appear when the
        // user returns here.
        blinking = prefs.getBoolean("show_Blinking_digital", false);
        blinkingCheckBox.setChecked(blinking);

        use24HourFormat = prefs.getBoolean("set_Format_digital", false);
        formatCheckBox.setChecked(use24HourFormat);

        glow = prefs.getBoolean("show_Glow_digital", false);
        glowCheckBox.setChecked(glow);

        seconds = prefs.getBoolean("set_Seconds_digital", true);
        showSecondsCheckBox.setChecked(seconds);

        day = prefs.getBoolean("show_Day_digital", true);
        showDayCheckBox.setChecked(day);

        daydate = prefs.getBoolean("show_Daydate_digital", true);
        showDateCheckBox.setChecked(daydate);

        // The preview clock is first looked up here, so updateClock and the format row depend on
        // onResume having run.
        digitalClockText = (TextClock)findViewById(R.id.digital_clock_subtext);

        // Starts with no delay and repeats every 1000 ms. A TimerTask can be scheduled only once,
        // so on a later resume this call throws IllegalStateException, the catch absorbs it, and
        // the timer keeps ticking until onDestroy cancels it.
        try {
            clockUpdate.scheduleAtFixedRate(tickTask,0,1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // cancel stops all future ticks and ends the timer thread. A cancelled Timer accepts no
        // new schedules, and each activity instance owns its own Timer.
        clockUpdate.cancel();
        super.onDestroy();
    }
}
