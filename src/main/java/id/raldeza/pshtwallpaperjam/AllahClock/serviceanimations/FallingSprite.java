package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import id.raldeza.pshtwallpaperjam.AllahClock.AllahClockSettings;

import java.util.Random;

/**
 * Sprite that rises from below the screen, drifts sideways by a fixed sway, and wraps back to the
 * bottom once fully above the top edge.
 */
public class FallingSprite {
    float scale, setting;
    private float fallSpeed;
    private int resetY;
    private Bitmap bitmap;
    private float initialX, x, y, step, sway;
    private boolean touched;
    private int scaledWidth, scaledHeight;

    public FallingSprite(Bitmap b, int height, int width, int iconSize) {
        Random r = new Random();
        // Rise speed per update lies in [1, 7) pixels.
        fallSpeed = 1 + (6) * r.nextFloat();
        // Scale the bitmap.
        if (iconSize == 0) {
            // With iconSize 0 the scale is random in [0, 0.4); values at or below 0.01 become 0.2.
            scale = r.nextFloat() * .4f;
            if (scale <= 0.01) {
                // We don't want scale to be 0.
                scale = .2f;
            }
        } else if (iconSize == 3) {
            scale = .3f;
        } else if (iconSize == 2) {
            scale = .2f;
        } else if (iconSize == 1) {
            scale = .1f;
        }
        // Truncation can yield 0 for small bitmaps; createScaledBitmap rejects a zero size, hence
        // the quarter-size fallback below.
        scaledWidth = (int) (b.getWidth() * scale);
        scaledHeight = (int) (b.getHeight() * scale);
        if (scaledWidth == 0 || scaledHeight == 0) {
            scaledWidth = b.getWidth() / 4;
            scaledHeight = b.getHeight() / 4;
        }
        bitmap = Bitmap.createScaledBitmap(b, scaledWidth, scaledHeight, true);
        // Start column lies in the middle third of the screen, e.g. width 900 gives x in [300,
        // 600).
        initialX = (width / 3) + r.nextFloat() * width / 3f;
        x = initialX;
        y = -bitmap.getHeight(); // Start offscreen
        // Restart point one bitmap height below the bottom edge, so the sprite re-enters from
        // offscreen.
        resetY = bitmap.getHeight() + height; // The position to reset to.
        step = 8;
        touched = false;
        // Sway starts in [0, 3); values from 1.5 up are shifted down by 3, giving a drift in
        // [-1.5, 1.5).
        sway = r.nextFloat() * 3;
        if (sway >= 1.5) {
            sway -= 3;
        }
    }

    public float getX() {
        return x;
    }

    /**
     * Pushes the sprite diagonally away from the touch point by step pixels; step decays by 10%
     * per call, and after about 20 calls it falls below 1, resets to 8 and clears touched.
     */
    public void moveAway(float x_, float y_) {
        float centerX = x + bitmap.getWidth() / 2f;
        float centerY = y + bitmap.getHeight() / 2f;
        if (centerX <= x_) {
            // Need to move the bitmap to the left.
            x -= step;
            if (centerY <= y_) {
                // Need to move the bitmap upwards.
                y -= step;
            } else {
                // Need to move the bitmap downwards.
                y += step;
            }
        } else {
            // Need to move the bitmap to the right.
            x += step;
            if (centerY <= y_) {
                // Need to move the bitmap upwards.
                y -= step;
            } else {
                // Need to move the bitmap downwards.
                y += step;
            }
        }
        step *= 0.9;
        if (step < 1) {
            // Reset the movement.
            step = 8;
            touched = false;
        }
    }

    public void draw(Canvas c, Paint p) {
        c.drawBitmap(bitmap, x, y, p);
    }

    public void setTouched(boolean t) {
        touched = t;
    }

    public float getY() {
        return y;
    }

    /**
     * falling is ignored; the sprite always rises.
     */
    public void update(boolean falling) {
        // Rise upwards while drifting sideways.
        y -= fallSpeed;
        x += sway;
        // Reset happens only once the whole bitmap is above the top edge.
        if (y <= -bitmap.getHeight()) {
            y = resetY;
            x = initialX;
        }
    }

    public boolean isTouched() {
        return touched;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void applySetting() {
        setting = AllahClockSettings.settingValue;
    }
}
