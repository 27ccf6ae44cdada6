/*
 * Robolectric tests that run AnalogClockService's wallpaper engine as the system would. They
 * create the surface at 1080×1920, make it visible and idle the main looper so frames get drawn. A
 * shadow of the engine's surface holder hands out a recording canvas and keeps the last one in a
 * static field, which frameAfter reads back. Through that field the tests check backgrounds,
 * hands, texts and fonts. Tests change settings by committing preferences and reading the frame
 * drawn within the next 30 ms. Every shadow's static state is reset before each test because it
 * outlives test instances.
 */
package id.raldeza.pshtwallpaperjam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import id.raldeza.pshtwallpaperjam.AllahClock.date;
import id.raldeza.pshtwallpaperjam.photo_analog_clock.Analog_Clock_SettingsActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalogClockServiceTest.ShadowEngineHolder.class)
public class AnalogClockServiceTest {

    /**
     * The engine's holder (a BaseSurfaceHolder) gets no canvas here: give it a phone-sized one. As
     * on a device, a locked surface can't be locked again before it is posted, and a surface that
     * is being resized gives no canvas.
     */
    @Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
    public static class ShadowEngineHolder {
        /**
         * The canvas from the latest lockCanvas call; frameAfter clears it and then reads whatever
         * frame was drawn.
         */
        static Canvas frame;
        static boolean locked, resizing;

        @Implementation
        protected Canvas lockCanvas() {
            // Locking twice without posting throws, as on a device, so the engine must post every
            // frame it locks.
            if (locked) throw new IllegalStateException("Surface was already locked");
            // While resizing is set, the holder returns no canvas, and the engine has to skip the
            // frame and keep going.
            if (resizing) return null;
            locked = true;
            // Same size as the one passed to onSurfaceChanged in createSurface.
            return frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
            locked = false;
        }
    }

    /** A phone whose memory holds no bitmap scaled past 600,000 pixels; it refuses ten at most. */
    @Implements(Bitmap.class)
    public static class ShadowLowMemoryBitmap extends ShadowLegacyBitmap {
        static int refused;

        @Implementation
        protected static Bitmap createScaledBitmap(Bitmap src, int w, int h, boolean filter) {
            // Multiplied as longs. For example, 1080×1920 = 2,073,600 pixels, which is above the
            // 600,000 cap and is refused.
            if ((long) w * h > 600000) {
                // An eleventh refusal fails the test, so the engine must give up scaling instead
                // of retrying without end.
                if (++refused > 10) throw new AssertionError("retried forever");
                throw new OutOfMemoryError();
            }
            return ShadowLegacyBitmap.createScaledBitmap(src, w, h, filter);
        }
    }

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private WallpaperService.Engine engine;

    @Before
    public void undecodableFilesGiveNull() {
        // With invalid image data disallowed, undecodable files decode to null. The shadows'
        // static fields are reset because they carry over between tests.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShadowEngineHolder.locked = ShadowEngineHolder.resizing = false;
        ShadowLowMemoryBitmap.refused = 0;
    }

    /** Creates the engine and its surface as the system does. */
    private void createSurface() {
        engine = Robolectric.setupService(AnalogClockService.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // 1080×1920 matches the canvas the holder shadow hands out.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
    }

    /** Runs the engine as the system does and returns its first frame. */
    private ShadowCanvas start() {
        createSurface();
        engine.onVisibilityChanged(true);
        return frameAfter(0);
    }

    /**
     * Clears the last frame first so a stale canvas from an earlier frame is never read. It then
     * advances the main looper by ms, which runs the frames posted within that time.
     */
    private ShadowCanvas frameAfter(int ms) {
        ShadowEngineHolder.frame = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(ShadowEngineHolder.frame);
    }

    /**
     * Only String and Boolean values are handled; any other type fails its cast. The frame read
     * back is the one drawn within 30 ms after the commit.
     */
    private ShadowCanvas change(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        if (value instanceof String) e.putString(key, (String) value);
        else e.putBoolean(key, (Boolean) value);
        e.commit();
        return frameAfter(30);
    }

    private static List<String> texts(ShadowCanvas c) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < c.getTextHistoryCount(); i++) t.add(c.getDrawnTextEvent(i).text);
        return t;
    }

    private static boolean drew(ShadowCanvas c, String regex) {
        // String.matches needs the whole text to match, so patterns must cover the full string.
        return texts(c).stream().anyMatch(s -> s.matches(regex));
    }

    /** The hand's line from the centre read back as a dial position, 0..60. */
    private static void assertHand(ShadowCanvas c, int line, double expected) {
        ShadowCanvas.LinePaintHistoryEvent l = c.getDrawnLine(line);
        // Converts the line's direction to dial units. Pointing up, atan2(0, negative) = π gives
        // 0. Pointing right gives (1 − 0.5) × 30 = 15, and pointing down gives 30.
        double pos = (1 - Math.atan2(l.stopX - l.startX, l.stopY - l.startY) / Math.PI) * 30;
        // The signed distance taken around the 60-unit dial must be within about one unit. For
        // example, 59.5 against 0: (59.5 + 90) % 60 − 30 = −0.5, which passes.
        assertEquals(0, ((pos - expected) % 60 + 90) % 60 - 30, 1.01);
    }

    private static String last(ShadowCanvas c) {
        return c.getDrawnTextEvent(c.getTextHistoryCount() - 1).text;
    }

    private static String now(String pattern) {
        // Formatted in the US locale and in capitals, which is how the frame is expected to draw
        // the day and month names.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date()).toUpperCase(Locale.US);
    }

    @Test
    public void frameDrawsDefaultBackgroundDialHandsAndDate() {
        ShadowCanvas c = start();
        Calendar now = Calendar.getInstance();
        assertTrue(c.getDescription(), c.getDescription().contains("drawable/background1"));
        assertTrue(texts(c).containsAll(Arrays.asList("12", "3", "6", "9")));
        // 60 ticks, then the hour, minute and second hands
        assertHand(c, 60, (now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60.0) * 5);
        assertHand(c, 61, now.get(Calendar.MINUTE));
        assertHand(c, 62, now.get(Calendar.SECOND));
        assertTrue(drew(c, "\\d\\d:\\d\\d [AP]M"));
        assertTrue(texts(c).containsAll(Arrays.asList(now("EEE"), now("MMM"))));
        // One rectangle is drawn while the date is shown; liveSettingChangesShowInNextFrame
        // expects none once show_date is off.
        assertEquals(1, c.getRectPaintHistoryCount());
        assertEquals(now("dd"), last(c));
    }

    @Test
    public void framesThatFailDoNotStopTheLoop() {
        createSurface();
        // the surface's first frame comes before the wallpaper is shown, with no countdown date
        frameAfter(0);
        engine.onVisibilityChanged(true);
        assertTrue(drew(frameAfter(0), "\\d\\d:\\d\\d [AP]M"));
        // For the next 30 ms no canvas is available; the loop must survive this and draw again
        // once resizing ends.
        ShadowEngineHolder.resizing = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        ShadowEngineHolder.resizing = false;
        assertTrue(drew(frameAfter(30), "\\d\\d:\\d\\d [AP]M"));
    }

    @Test
    @Config(shadows = {ShadowEngineHolder.class, ShadowLowMemoryBitmap.class})
    public void backgroundTooLargeToScaleIsDrawnAsDecoded() {
        assertTrue(start().getDescription().contains("drawable/background1"));
    }

    @Test
    public void pickedPhotoIsTheBackground() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // A real 600×1200 PNG, stored under both keys as MainActivity stores a picked photo.
        ImageIO.write(new BufferedImage(600, 1200, BufferedImage.TYPE_INT_RGB), "png", photo);
        prefs.edit().putString("imagepath_analog", photo.getPath())
                .putString("galimagepath_analog", photo.getPath()).commit();
        String drawn = start().getDescription();
        assertTrue(drawn, drawn.contains(photo.getPath()));
        assertFalse(drawn.contains("drawable/background1"));
    }

    @Test
    public void liveSettingChangesShowInNextFrame() {
        start();
        // The 24-hour format with seconds drops the AM/PM suffix.
        ShadowCanvas c = change("set_Format_analog", true);
        assertTrue(drew(c, "\\d\\d:\\d\\d:\\d\\d"));
        assertFalse(drew(c, ".* [AP]M"));
        c = change("show_date", false);
        assertEquals(0, c.getRectPaintHistoryCount());
        assertNotEquals(now("dd"), last(c));
    }

    @Test
    public void countdownModes() {
        Calendar target = Calendar.getInstance();
        // The target lies 2 days, 3 hours, 4 minutes and 30 seconds ahead, which is 183,870
        // seconds.
        target.add(Calendar.SECOND, ((2 * 24 + 3) * 60 + 4) * 60 + 30);
        date.instance.setYear(target.get(Calendar.YEAR));
        date.instance.setMonth(target.get(Calendar.MONTH));
        date.instance.setDay(target.get(Calendar.DAY_OF_MONTH));
        date.instance.setHour(target.get(Calendar.HOUR_OF_DAY));
        date.instance.setMinute(target.get(Calendar.MINUTE));
        date.instance.setSecond(target.get(Calendar.SECOND));
        Analog_Clock_SettingsActivity.countdownText = "Exam";

        ShadowCanvas c = start();
        // On the one month and day the test checks, the default mode shows a greeting in place of
        // the countdown.
        if (now("MMdd").equals("0626")) {
            assertTrue(texts(c).contains("Happy Ramadan"));
        } else {
            assertTrue(texts(c).contains("Ramadan CountDown"));
            assertTrue(drew(c, "\\d+Days:\\d+H:\\d+M:\\d+S"));
        }
        // Mode "1" counts down to date.instance, titled with countdownText. The seconds are
        // matched loosely because they tick while the test runs.
        c = change("countdown", "1");
        assertTrue(texts(c).contains("Exam"));
        assertTrue(drew(c, "2Days 3H:4M:\\d+S"));
        // Mode "2" draws neither title nor countdown.
        c = change("countdown", "2");
        assertFalse(drew(c, "Exam|Ramadan CountDown|.*\\d+S"));
    }

    @Test
    public void eachFontStyleLoads() {
        start();
        Typeface[] builtIn = {Typeface.MONOSPACE, Typeface.SERIF, Typeface.DEFAULT_BOLD};
        String[] assets = {"fonts/aramisi.ttf", "fonts/Chelives.ttf", "fonts/goodfish.ttf"};
        for (int style = 0; style < 6; style++) {
            ShadowCanvas c = change("style", String.valueOf(style));
            // the countdown title is the text drawn with the chosen font
            Typeface font = null;
            for (int i = 0; i < c.getTextHistoryCount(); i++) {
                // The title row is at height / 1.4, about 1371.4 px on this surface; the last text
                // drawn there decides the font.
                if (c.getDrawnTextEvent(i).y == 1920 / 1.4f) font = c.getDrawnTextEvent(i).paint.getTypeface();
            }
            // Styles 0–2 map to built-in typefaces and 3–5 to asset fonts. For example, style 4
            // loads fonts/Chelives.ttf.
            if (style < 3) {
                assertSame(builtIn[style], font);
            } else {
                ShadowTypeface shadow = Shadow.extract(font);
                assertEquals(assets[style - 3], shadow.getFontDescription().getFamilyName());
            }
        }
    }

    private void doubleTap() {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Two down/up pairs 150 ms apart; each up comes 50 ms after its down, since i % 2 is 1
            // only for ups.
            long at = i < 2 ? t : t + 150;
            engine.onTouchEvent(MotionEvent.obtain(at, at + 50 * (i % 2), actions[i], 500, 500, 0));
        }
    }

    @Test
    public void doubleTapOpensMainActivityOnlyWhenSwitchedOn() {
        start();
        doubleTap();
        // With double_tap_photo not set, a double tap starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        change("double_tap_photo", true);
        doubleTap();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
