/*
 * Renders an analog clock home-screen widget as a bitmap and redraws it on a one-second repeating
 * alarm. onEnabled schedules a broadcast with a custom action, onReceive catches that action and
 * calls refreshWidget for each placed instance, and onDisabled cancels the alarm. refreshWidget
 * reads a style index from default shared preferences, loads the matching face and hand images
 * from four parallel resource arrays into static bitmap arrays, rotates the hands to the current
 * time and pushes the result through RemoteViews. onUpdate does no drawing itself.
 */
package id.raldeza.pshtwallpaperjam;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.Calendar;

public class Widget extends AppWidgetProvider {

    /**
     * Clock face per style; index i here pairs with index i in the three hand arrays, and each of
     * the four arrays has 24 entries, so a stored position outside 0 to 23 would index past them.
     */
    public static int[] clockResIds = new int[]{
            R.mipmap.clock1, R.mipmap.clock, R.mipmap.clock3, R.mipmap.clock2, R.mipmap.clock4,
            R.mipmap.clock5, R.mipmap.clock6, R.mipmap.clock7, R.mipmap.clock8, R.mipmap.clock9,
            R.mipmap.clock10, R.mipmap.clock11, R.mipmap.clock12, R.mipmap.clock13, R.mipmap.clock14,
            R.mipmap.clock15, R.mipmap.clock16, R.mipmap.clock17, R.mipmap.clock18, R.mipmap.clock19,
            R.mipmap.clock20, R.mipmap.clock21, R.mipmap.clock22, R.mipmap.clock23
    };

    /**
     * Hour hand per style; entries repeat where several styles share one hand image.
     */
    public static int[] hourHandResIds  = new int[]{
            R.mipmap.hr_white, R.mipmap.hr_white, R.mipmap.hr_white, R.mipmap.hr16, R.mipmap.hr4,
            R.mipmap.hr_white, R.mipmap.hr_white, R.mipmap.hr7, R.mipmap.hr_white, R.mipmap.hr9,
            R.mipmap.hr10, R.mipmap.hr11, R.mipmap.photo_min11, R.mipmap.hr10, R.mipmap.hr14,
            R.mipmap.hr10, R.mipmap.hr16, R.mipmap.hr_white, R.mipmap.hr2, R.mipmap.hr10,
            R.mipmap.hr_white, R.mipmap.hr3, R.mipmap.hr_white, R.mipmap.hr2


    };

    public static int[] minuteHandResIds = new int[]{
            R.mipmap.min_white, R.mipmap.min_white, R.mipmap.min_white, R.mipmap.min16, R.mipmap.min4,
            R.mipmap.min_white, R.mipmap.min_white, R.mipmap.min7, R.mipmap.min_white, R.mipmap.min9,
            R.mipmap.min10, R.mipmap.min11, R.mipmap.photo_min11, R.mipmap.min10, R.mipmap.min14,
            R.mipmap.min10, R.mipmap.min16, R.mipmap.min_white, R.mipmap.min2, R.mipmap.min10,
            R.mipmap.min_white, R.mipmap.min3, R.mipmap.min_white, R.mipmap.min2


    };

    public static int[] secondHandResIds = new int[]{
            R.mipmap.sec1, R.mipmap.sec_white, R.mipmap.sec3, R.mipmap.sec2, R.mipmap.sec4,
            R.mipmap.sec5, R.mipmap.sec6, R.mipmap.sec7, R.mipmap.sec6, R.mipmap.sec9,
            R.mipmap.sec10, R.mipmap.sec11, R.mipmap.sec8, R.mipmap.sec10, R.mipmap.sec12,
            R.mipmap.sec10, R.mipmap.sec12, R.mipmap.sec_white, R.mipmap.sec2, R.mipmap.sec2,
            R.mipmap.photo_sec1, R.mipmap.sec12, R.mipmap.sec12, R.mipmap.sec2


    };

    /**
     * Created the first time refreshWidget runs on this instance and reused for later widget ids.
     */
    private PendingIntent clickIntent;

    /**
     * Static arrays indexed like the resource arrays; only the face is kept across refreshes,
     * since the hand bitmaps are decoded again each time.
     */
    public static Bitmap[] clockBitmaps = new Bitmap[clockResIds.length];

    public static Bitmap[] minuteHandBitmaps = new Bitmap[minuteHandResIds.length];

    public static Bitmap[] hourHandBitmaps = new Bitmap[hourHandResIds.length];

    public static Bitmap[] secondHandBitmaps = new Bitmap[secondHandResIds.length];

    /**
     * The same action string builds the alarm's broadcast and identifies it in onReceive.
     */
    final String updateAction = "update_all_widgets";
    private PendingIntent buildUpdateIntent(Context context) {
        Intent intent = new Intent(context, Widget.class);
        intent.setAction(updateAction);
        // Request code 0 with the same component and action yields a matching PendingIntent on
        // every call, which lets onDisabled cancel the alarm that onEnabled set.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public Bitmap loadBitmap(Context c, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decoding without density scaling keeps images at their own pixel size, so the fixed 380
        // px canvas and the rotation pivots refer to real image pixels.
        opt.inScaled = false;
        return BitmapFactory.decodeResource(c.getResources(), resId, opt);
    }

    public void refreshWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {


        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Style index chosen elsewhere; 0, the first style, is used when nothing is stored.
        int position = sharedPrefs.getInt("photo_clock_pos", 0);
        System.out.println("send arrow value" + position);
        secondHandBitmaps[position] =  loadBitmap(context, secondHandResIds[position]);
        minuteHandBitmaps[position] = loadBitmap(context, minuteHandResIds[position]);
        hourHandBitmaps[position] =  loadBitmap(context, hourHandResIds[position]);
        // The face is decoded only on the first refresh for this style and reused afterwards.
        if (clockBitmaps[position] == null) {
            clockBitmaps[position] =  loadBitmap(context, clockResIds[position]);
        }



        Calendar c = Calendar.getInstance();

        int w = 380;
        int h = 380;

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        // Output is a fixed 380 x 380 canvas; source and destination rects are equal, so the face
        // is drawn one-to-one with no resizing.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(clockBitmaps[position], new Rect(0, 0, w, h), new Rect(0, 0, w, h), p);
        // The shadow is set after the face is drawn, so only the three hands cast it.
        p.setShadowLayer(3, 3, 3, Color.argb(40, 0, 128, 128));


        // Hands are drawn at the origin and turned about the face's centre, taken from the face
        // bitmap's size.
        int faceWidth = clockBitmaps[position].getWidth();
        int faceHeight = clockBitmaps[position].getHeight();

        Matrix matrix = new Matrix();
        // Hour angle is (hour * 60 + minute) / 2 degrees, half a degree per minute past twelve; at
        // 3:30 that is (180 + 30) / 2 = 105, and integer division drops the odd half degree.
        matrix.setRotate((c.get(Calendar.HOUR) * 60 + c.get(Calendar.MINUTE))/2, faceWidth / 2, faceHeight / 2);
        canvas.drawBitmap(hourHandBitmaps[position], matrix, p);

        // Six degrees per minute, so 30 minutes gives 180 degrees.
        matrix.setRotate(c.get(Calendar.MINUTE) * 6, faceWidth / 2, faceHeight / 2);
        canvas.drawBitmap(minuteHandBitmaps[position], matrix, p);


        // Seconds use the same six degrees per unit; the hand moves once per alarm tick.
        matrix.setRotate(c.get(Calendar.SECOND) * 6, faceWidth / 2, faceHeight / 2);
        canvas.drawBitmap(secondHandBitmaps[position], matrix, p);


        // RemoteViews carry the finished bitmap to the widget host; the image is rebuilt on every
        // refresh.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setImageViewBitmap(R.id.widget_time, bitmap);

        if (clickIntent == null) {
            clickIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        }
        // tapping the widget opens the main activity
        views.setOnClickPendingIntent(R.id.widget_time, clickIntent);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(buildUpdateIntent(context));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long interval = 1000;
        // An RTC alarm does not wake the device, so redraws pause while it sleeps; the first fires
        // immediately, then every 1000 ms.
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), interval, buildUpdateIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);


        // Other actions get only the base class handling from super.onReceive above.
        if (intent.getAction().equalsIgnoreCase(updateAction)) {
            ComponentName thisWidget = new ComponentName(context.getPackageName(),getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Every placed instance of this provider is redrawn, all with the same stored style.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int widgetId : appWidgetIds) {
                refreshWidget(context, appWidgetManager, widgetId);
            }
        }
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // No drawing happens here; widgets are first drawn when the alarm broadcast arrives.
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }


}
