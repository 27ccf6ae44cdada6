/*
 * Robolectric tests of the clock sprites. Each sprite draws into a Rec, which the tests read as
 * the last bitmap (b), position (x, y) and paint (p). shows() identifies the frame drawn by its
 * drawable name. The three frame sprites must cycle frames 1 to 8 and wrap. FallingBitmap must
 * move in both directions, and touches must push sprites away in shrinking steps. The two
 * scrollers must cross the top at fixed heights and wrap.
 */
package id.raldeza.pshtwallpaperjam.photo_digital_clock.sprites;

import static id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations.SpritesTest.pushed;
import static id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations.SpritesTest.wraps;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;

import id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations.SpritesTest.Rec;
import id.raldeza.pshtwallpaperjam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameSpritesTest {
    static final int W = 304, H = 200; // 304: the scrollers reach their wrap points exactly
    final Resources res = RuntimeEnvironment.getApplication().getResources();

    /**
     * Robolectric describes a bitmap decoded from a resource by its resource name, which is how
     * the drawn frame is identified.
     */
    static boolean shows(Rec c, String name) {
        return shadowOf(c.b).getDescription().contains("drawable/" + name);
    }

    @Test
    public void frameSpritesRiseCyclingEightFramesAndWrap() {
        ButterflySprite f = new ButterflySprite(res, W, H);
        BlFrameSprite l = new BlFrameSprite(res, W, H);
        BrFrameSprite r = new BrFrameSprite(res, W, H);
        Rec c = new Rec();
        // 17 draws pass the 8-frame cycle twice, so the return to frame 1 is checked at i = 8 and
        // i = 16.
        for (int i = 0; i < 17; i++) {
            f.draw(c);
            assertTrue(shows(c, "butfly" + (i % 8 + 1)));
            assertEquals(32, c.b.getWidth()); // half the 64 px frame
            l.draw(c);
            assertTrue(shows(c, "bl" + (i % 8 + 1)));
            r.draw(c);
            assertTrue(shows(c, "br" + (i % 8 + 1)));
            f.advance();
            l.advance();
            r.advance();
        }
        // Fresh sprites, so the wrap check starts from the constructed state and not from after
        // the 17 steps above.
        ButterflySprite f2 = new ButterflySprite(res, W, H);
        assertArrayEquals(new float[]{0, -5}, wraps(f2::draw, f2::advance, false, H), .01f);
        BlFrameSprite l2 = new BlFrameSprite(res, W, H);
        assertArrayEquals(new float[]{-4, -5}, wraps(l2::draw, l2::advance, false, H), .01f);
        BrFrameSprite r2 = new BrFrameSprite(res, W, H);
        assertArrayEquals(new float[]{4, -5}, wraps(r2::draw, r2::advance, false, H), .01f);
    }

    @Test
    public void fallingBitmapMovesBothWaysAndWraps() {
        FallingBitmap b = new FallingBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), H, W);
        // The same bitmap is run falling one way and then the other, each until it wraps.
        wraps(b::draw, () -> b.fall(true), true, H);
        wraps(b::draw, () -> b.fall(false), false, H);
    }

    @Test
    public void touchPushesSpritesAwayWithDecayingSteps() {
        FallingBitmap b = new FallingBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), H, W);
        // Only FallingBitmap has setActive; the frame sprites pass null.
        pushed(b::draw, b::steerAway, b::setActive, b::isActive);
        BlFrameSprite l = new BlFrameSprite(res, W, H);
        pushed(l::draw, l::steerAway, null, l::isActive);
        BrFrameSprite r = new BrFrameSprite(res, W, H);
        pushed(r::draw, r::steerAway, null, r::isActive);
    }

    @Test
    public void butterflyStepsAwayFromTheClickOnlyWhenLeftOfIt() {
        ButterflySprite f = new ButterflySprite(res, W, H);
        Rec c = new Rec();
        f.draw(c);
        float x = c.x, y = c.y;
        // Clicks are far right and below twice, then far left, then far above the sprite.
        float[][] clicks = {{1e4f, 1e4f}, {1e4f, 1e4f}, {-1e4f, 1e4f}, {1e4f, -1e4f}};
        // friction starts at 8, then 7.2, 6.48 skipped (click left), 5.832
        float[][] moves = {{-8, -8}, {-7.2f, -7.2f}, {0, 0}, {-5.832f, 5.832f}};
        for (int i = 0; i < 4; i++) {
            f.steerAway(clicks[i][0], clicks[i][1]);
            f.draw(c);
            // x and y accumulate the expected moves, so each check is against the running
            // position.
            assertEquals(x += moves[i][0], c.x, .01f);
            assertEquals(y += moves[i][1], c.y, .01f);
        }
    }

    @Test
    public void scrollersCrossTheTopCyclingFramesAndWrap() {
        String[] names = {"love", "rain", "snow"};
        int[] frames = {R.drawable.love, R.drawable.rain, R.drawable.snow};
        LeftScroller l = new LeftScroller(res, W, H, frames);
        RightScroller r = new RightScroller(res, W, H, frames);
        Paint p = new Paint();
        Rec a = new Rec(), b = new Rec();
        // Left starts at 304 + 48 = 352 and loses 5 per update, reaching -48 after exactly 80
        // updates; right mirrors it. The 200 steps cover two wraps.
        float lx = W + 48, rx = -48; // frames are 48 px wide
        for (int i = 0; i < 200; i++) {
            l.draw(a);
            r.draw(b, p);
            assertTrue(shows(a, names[i % 3]) && shows(b, names[i % 3]));
            assertEquals(lx, a.x, 0);
            // Integer division: 200 / 9 = 22 and 200 / 25 = 8.
            assertEquals(H / 9, a.y, 0);
            assertEquals(rx, b.x, 0);
            assertEquals(H / 25, b.y, 0);
            l.update();
            r.update();
            lx -= 5;
            // Resets the expected x the same step the scroller wraps, matching the exact landing
            // on -48 or 352.
            if (lx <= -48) lx = W + 48;
            rx += 5;
            if (rx >= W + 48) rx = -48;
        }
        // The paint passed to the right scroller's draw is the one it drew with.
        assertSame(p, b.p);
    }
}
