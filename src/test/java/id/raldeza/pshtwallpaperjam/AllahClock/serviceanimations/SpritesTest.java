package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpritesTest {
    static final int W = 300, H = 200;
    final Bitmap src = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

    /** Keeps the last drawBitmap call. */
    public static class Rec extends Canvas {
        public Bitmap b;
        public float x, y;
        public Paint p;

        @Override
        public void drawBitmap(Bitmap b, float x, float y, Paint p) {
            this.b = b; this.x = x; this.y = y; this.p = p;
        }
    }

    /**
     * Moves a sprite that starts just above the top of a screen sh high one way until it wraps:
     * every step is the same (dx, dy), and the wrap puts it back at its start column, just above
     * the top (down) or just below the bottom (up). Returns {dx, dy}.
     */
    public static float[] wraps(Consumer<Canvas> draw, Runnable move, boolean down, int sh) {
        Rec c = new Rec();
        draw.accept(c);
        float x0 = c.x, y0 = c.y, bh = c.b.getHeight(), top = down ? y0 : y0 + sh + 2 * bh;
        move.run();
        draw.accept(c);
        if (!down) { // above the top already: the first step up wraps
            assertEquals(top, c.y, .01f);
            assertEquals(x0, c.x, .01f);
            move.run();
            draw.accept(c);
        }
        float dx = c.x - x0, dy = c.y - (down ? y0 : top);
        assertTrue(down ? dy > 0 : dy < 0);
        for (int i = 0; i < 9999; i++) {
            float x = c.x, y = c.y + dy;
            move.run();
            draw.accept(c);
            if (Math.abs(c.y - top) < .01f && Math.abs(y - top) > .01f) {
                assertTrue(down ? y >= y0 + sh + 2 * bh - .01f : y <= y0 + .01f);
                assertEquals(x0, c.x, .01f);
                return new float[]{dx, dy};
            }
            assertEquals(y, c.y, .01f);
            assertEquals(x + dx, c.x, .01f);
        }
        throw new AssertionError("no wrap");
    }

    /**
     * Touches 20 times, far off each corner in turn: the sprite moves away on both axes by a step
     * of 8 that shrinks 10% a call; the 20th call (step below 1) resets the step to 8 and clears
     * the flag.
     */
    public static void pushed(Consumer<Canvas> draw, BiConsumer<Float, Float> touch,
                              Consumer<Boolean> set, BooleanSupplier on) {
        Rec c = new Rec();
        if (set != null) set.accept(true);
        draw.accept(c);
        float s = 8;
        for (int i = 0; i < 21; i++) {
            float x = c.x, y = c.y, tx = i % 2 == 0 ? 1e4f : -1e4f, ty = i % 4 < 2 ? 1e4f : -1e4f;
            touch.accept(tx, ty);
            draw.accept(c);
            assertEquals(x - Math.signum(tx) * s, c.x, .01f);
            assertEquals(y - Math.signum(ty) * s, c.y, .01f);
            assertEquals(set != null && i < 19, on.getAsBoolean());
            s = i == 19 ? 8 : s * 0.9f;
        }
    }

    @Test
    public void spritesMoveAndWrapAtTheScreenEdges() {
        for (boolean down : new boolean[]{true, false}) {
            AlphaSprite a = new AlphaSprite(src, W, H);
            wraps(c -> a.draw(c, null), () -> a.update(down), down, H);
            Bubble b = new Bubble(src, H, W);
            wraps(c -> b.draw(c, null), () -> b.update(down), down, H);
            DriftSprite d = new DriftSprite(src, H, W);
            wraps(c -> d.draw(c, null), () -> d.update(down), down, H);
            // These two always rise, whatever they are told.
            FallingSprite f = new FallingSprite(src, H, W, 3);
            wraps(c -> f.draw(c, null), () -> f.update(down), false, H);
            Star s = new Star(src, H, W);
            wraps(c -> s.draw(c, null), () -> s.update(down), false, H);
        }
    }

    @Test
    public void touchPushesSpritesAwayWithDecayingSteps() {
        AlphaSprite a = new AlphaSprite(src, W, H);
        pushed(c -> a.draw(c, null), a::moveAway, null, a::isTouched);
        DriftSprite d = new DriftSprite(src, H, W);
        pushed(c -> d.draw(c, null), d::moveAway, d::setTouched, d::isTouched);
        FallingSprite f = new FallingSprite(src, H, W, 0);
        pushed(c -> f.draw(c, null), f::moveAway, f::setTouched, f::isTouched);
        Star s = new Star(src, H, W);
        pushed(c -> s.draw(c, null), s::moveAway, s::setActive, s::isActive);
        Bubble b = new Bubble(src, H, W);
        pushed(c -> b.draw(c, null), b::moveAway, b::setActive, b::isActive);
    }

    @Test
    public void alphaSpriteFadesOnTheWayDownAndTinyStarsStillDraw() {
        AlphaSprite a = new AlphaSprite(src, W, 2000);
        Rec c = new Rec();
        int alpha = 255;
        float y = -1e9f;
        // one pass down a 2000 px screen, until the sprite wraps to the top
        for (a.update(true), a.draw(c, null); c.y > y; a.update(true), a.draw(c, null)) {
            int now = c.p.getAlpha();
            assertTrue(c.y <= 1000 ? now == 255 : now <= alpha);
            alpha = now;
            y = c.y;
        }
        assertEquals(0, alpha);

        Star s = new Star(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), H, W);
        s.draw(c, null);
        assertTrue(c.b.getWidth() > 0);
    }
}
