package id.raldeza.pshtwallpaperjam.avl_loading_dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class BallPulseIndicatorTest {
    final BallPulseIndicator d = new BallPulseIndicator();
    int redraws;

    /** Draws the dots and returns, per dot: translate x, y, scale, radius. */
    float[] dots() {
        float[] out = new float[12];
        d.draw(new Canvas() {
            int n;

            @Override
            public void translate(float x, float y) {
                out[n++] = x;
                out[n++] = y;
            }

            @Override
            public void scale(float x, float y) {
                out[n++] = x;
            }

            @Override
            public void drawCircle(float x, float y, float r, Paint p) {
                out[n++] = r;
            }
        });
        return out;
    }

    void run(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startPulsesTheThreeDotsInTurnUntilStopped() {
        d.setBounds(0, 0, 100, 100);
        d.setCallback(new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) { redraws++; }
            public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            public void unscheduleDrawable(Drawable who, Runnable what) { }
        });
        // radius (100 - 10) / 6, centres 15, 50, 85 on the middle line; all at full size
        assertArrayEquals(new float[]{15, 50, 1, 15, 50, 50, 1, 15, 85, 50, 1, 15}, dots(), 0);
        ShadowChoreographer.setPaused(true); // a frame once the clock passes the next vsync
        d.start();
        run(20); // one frame (past the 15 ms frame delay): the start delays count from here
        run(300); // dot 1 180 ms in, dot 2 60 ms, dot 3 still waiting
        assertTrue(d.isRunning());
        float[] a = dots();
        assertTrue(a[2] < a[6] && a[6] < 1 && a[10] == 1 && a[2] >= .3f);
        run(300);
        float[] b = dots();
        assertTrue(b[2] != a[2] && b[6] != a[6] && b[10] < 1);
        d.stop();
        assertFalse(d.isRunning());
        int seen = redraws;
        run(500);
        assertArrayEquals(b, dots(), 0);
        assertEquals(seen, redraws);
        d.start(); // a restart animates again
        run(20);
        run(300);
        assertTrue(redraws > seen);
        assertFalse(dots()[2] == b[2]);
    }
}
