/*
 * Settings screen for the analog clock wallpaper: five tappable rows each flip a checkbox and
 * write the matching boolean to the default SharedPreferences, and an OK button closes the screen.
 * onCreate reads every stored flag, with its default, into a field and its checkbox, so the screen
 * opens showing the persisted state. A Timer ticking once a second posts to a main-thread Handler
 * that reapplies the preview clock's pattern from use24HourFormat, and onDestroy cancels that
 * Timer. A banner ad is requested and then hidden when no network is active.
 */
package id.raldeza.pshtwallpaperjam.photo_analog_clock;

import android.annotation.SuppressLint;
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

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import id.raldeza.pshtwallpaperjam.R;
import id.raldeza.pshtwallpaperjam.photo_digital_clock.custom_clock.TextClock;

import java.util.Timer;
import java.util.TimerTask;

public class AnalogDialSettings extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preview clock whose pattern follows the 24-hour toggle, both on tap and on every timer tick.
     */
    private TextClock subtextClock;
    private boolean use24HourFormat;
    /**
     * In-memory copies of the persisted flags; each is loaded in onCreate and reassigned in
     * onClick just before the matching editor write.
     */
    private boolean digitalTime, showSeconds, showDay, showMonth;
    /**
     * Created once in onCreate and reused for every toggle; each write ends in apply(), which
     * updates memory at once and saves to disk asynchronously, so the click is not blocked.
     */
    private SharedPreferences.Editor editor;
    /**
     * Clickable rows routed to onClick; the IDs view1_analog to view5_analog select which setting
     * is toggled.
     */
    View secondsView, formatView, digitalView, dayView, monthView;
    CardView secondsCardView, formatCardView, digitalCardView, dayCardView, monthCardView;
    /**
     * Each checkbox's current state decides its toggle: onClick reads isChecked() and writes the
     * opposite value.
     */
    CheckBox showSecondsCheckBox, setFormatCheckBox, showDigitalCheckBox, showDayCheckBox, showMonthCheckBox;

    /**
     * Passes the pattern for the current mode to setFormat12Hour in both branches: at 14:05:07
     * with use24HourFormat true the pattern yields "14:05:07", otherwise "02:05 PM" in an English
     * locale.
     */
    private void updateClockFormat(){
        if(use24HourFormat){
            subtextClock.setFormat12Hour("HH:mm:ss");
        } else {
            subtextClock.setFormat12Hour("hh:mm a");
        }
    }

    SharedPreferences prefs;

    /**
     * Runs tickTask on its own background thread; cancelled in onDestroy so no further ticks are
     * scheduled once the activity is gone.
     */
    private final Timer timer = new Timer();
    private final TimerTask tickTask = new TimerTask(){
        @Override
        public void run(){
            // The timer runs off the UI thread, so the update is posted to the main handler
            handler.post(updateRunnable);
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread, where the clock view may be touched.
     */
    final Handler handler = new Handler();
    /**
     * Reapplies the pattern on every tick so the preview follows use24HourFormat.
     */
    final Runnable updateRunnable = new Runnable(){
        @Override
        public void run(){
            updateClockFormat();
        }
    };

    /**
     * Installs the toolbar from the inflated layout as the action bar; getSupportActionBar below
     * relies on that call having just been made.
     */
    private void setupToolbar(){
        setContentView(R.layout.analog_dial_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Home-as-up makes the toolbar's home icon deliver android.R.id.home to
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME
                        | ActionBar.DISPLAY_HOME_AS_UP
                        | ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Each row tap inverts its checkbox, mirrors the new value into the field and persists it
     * under the same key onCreate reads; e.g. tapping the seconds row while it is checked stores
     * set_Seconds=false. The format row also changes the preview pattern at once instead of
     * waiting for the next tick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view1_analog:
                if (showSecondsCheckBox.isChecked()) {
                    showSeconds = false;
                    showSecondsCheckBox.setChecked(false);
                } else {
                    showSeconds = true;
                    showSecondsCheckBox.setChecked(true);
                }
                editor.putBoolean("set_Seconds", showSeconds).apply();
                break;
            case R.id.view2_analog:
                if (setFormatCheckBox.isChecked()) {
                    use24HourFormat = false;
                    setFormatCheckBox.setChecked(false);
                    subtextClock.setFormat12Hour("hh:mm a");
                } else {
                    use24HourFormat = true;
                    setFormatCheckBox.setChecked(true);
                    subtextClock.setFormat12Hour("HH:mm:ss");
                }
                editor.putBoolean("set_Format_analog", use24HourFormat).apply();
                break;
            case R.id.view3_analog:
                if (showDigitalCheckBox.isChecked()) {
                    digitalTime = false;
                    showDigitalCheckBox.setChecked(false);
                } else {
                    digitalTime = true;
                    showDigitalCheckBox.setChecked(true);
                }
                editor.putBoolean("digital_Time", digitalTime).apply();
                break;
            case R.id.view4_analog:
                if (showDayCheckBox.isChecked()) {
                    showDay = false;
                    showDayCheckBox.setChecked(false);
                } else {
                    showDay = true;
                    showDayCheckBox.setChecked(true);
                }
                editor.putBoolean("show_Day", showDay).apply();
                break;
            case R.id.view5_analog:
                if (showMonthCheckBox.isChecked()) {
                    showMonth = false;
                    showMonthCheckBox.setChecked(false);
                } else {
                    showMonth = true;
                    showMonthCheckBox.setChecked(true);
                }
                editor.putBoolean("set_Month", showMonth).apply();
                break;
            // Settings are already saved by each row tap, so OK only closes the screen.
            case R.id.ok_item_analog: {
                finish();
                break;
            }
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.analog_dial_settings);

        setupToolbar();

        setTitle("Analog Dial Settings");

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequestbanner = new AdRequest.Builder().addTestDevice("25DA49C262794A959CBD5B1C18DA8D30").build();
        mAdView.loadAd(adRequestbanner);
        // The ad load is requested first; the banner is then hidden when there is no active
        // network or it is neither connected nor connecting, so an offline screen shows no empty
        // ad slot.
        ConnectivityManager connectionManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnectedOrConnecting())
            mAdView.setVisibility(View.GONE);

        // Keys and defaults read below must match those written in onClick: set_Format_analog
        // defaults to false (12-hour), every other flag to true.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        secondsCardView  = (CardView) findViewById(R.id.layout1_analog);
        formatCardView   = (CardView) findViewById(R.id.layout2_analog);
        digitalCardView  = (CardView) findViewById(R.id.layout3_analog);
        dayCardView      = (CardView) findViewById(R.id.layout4_analog);
        monthCardView    = (CardView) findViewById(R.id.layout5_analog);

        showSecondsCheckBox     = (CheckBox) findViewById(R.id.showseconds_ckb);
        setFormatCheckBox       = (CheckBox) findViewById(R.id.setformat_ckb);
        showDigitalCheckBox     = (CheckBox) findViewById(R.id.showdigital_ckb);
        showDayCheckBox         = (CheckBox) findViewById(R.id.showday_ckb);
        showMonthCheckBox       = (CheckBox) findViewById(R.id.showmonth_ckb);

        subtextClock      = (TextClock) findViewById(R.id.Clock_subtext);

        //seconds
        secondsView = findViewById(R.id.view1_analog);
        formatView = findViewById(R.id.view2_analog);
        digitalView = findViewById(R.id.view3_analog);
        dayView = findViewById(R.id.view4_analog);
        monthView = findViewById(R.id.view5_analog);
        //show seconds
        secondsView.setOnClickListener(this);
        formatView.setOnClickListener(this);
        digitalView.setOnClickListener(this);
        dayView.setOnClickListener(this);
        monthView.setOnClickListener(this);

        showSeconds = prefs.getBoolean("set_Seconds", true);
        showSecondsCheckBox.setChecked(showSeconds);

        use24HourFormat = prefs.getBoolean("set_Format_analog", false);
        setFormatCheckBox.setChecked(use24HourFormat);

        digitalTime = prefs.getBoolean("digital_Time", true);
        showDigitalCheckBox.setChecked(digitalTime);

        showDay = prefs.getBoolean("show_Day", true);
        showDayCheckBox.setChecked(showDay);

        showMonth = prefs.getBoolean("set_Month", true);
        showMonthCheckBox.setChecked(showMonth);

        // Shares onClick with the rows; its ID ok_item_analog selects the closing branch.
        ImageButton mOkButton = (ImageButton) findViewById(R.id.ok_item_analog);

        mOkButton.setOnClickListener(this);

        // The first tick fires immediately (delay 0), then every 1000 ms at a fixed rate; this
        // must come after the subtextClock lookup because each tick dereferences it.
        timer.scheduleAtFixedRate(tickTask, 0, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so no new ticks are scheduled after destruction begins.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * The home/up action goes through onBackPressed, which finishes the activity; any item, home
     * included, then returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
