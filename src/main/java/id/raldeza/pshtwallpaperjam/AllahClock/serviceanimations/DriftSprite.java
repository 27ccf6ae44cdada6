package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import id.raldeza.pshtwallpaperjam.AllahClock.AllahClockSettings;

import java.util.Random;

/**
 * Sprite that falls or floats at a random speed with sideways drift, wrapping to its start column
 * at each reset.
 */
public class DriftSprite {
    float setting;
    private float startX;
    private float x;
    private float y;
    private float speed;
    private int resetY;
    private Bitmap bitmap;
    private float step;
    private boolean touched;
    private float sway;
    private int scaledWidth, scaledHeight;

    public DriftSprite(Bitmap b, int height, int width) {
        Random r = new Random();
        // Vertical speed lies in [1, 21) pixels per update.
        speed = 1 + (20) * r.nextFloat();

        // Scale is random in [0, 0.2); values at or below 0.01 become 0.1.
        float scale = r.nextFloat() * .2f;
        if (scale <= 0.01) {
            // We don't want scale to be 0.
            scale = .1f;
        }
        // Truncation can yield 0 for small bitmaps; createScaledBitmap rejects a zero size, hence
        // the quarter-size fallback.
        scaledWidth = (int) (b.getWidth() * scale);
        scaledHeight = (int) (b.getHeight() * scale);
        if (scaledWidth == 0 || scaledHeight == 0) {
            scaledWidth = b.getWidth() / 4;
            scaledHeight = b.getHeight() / 4;
        }
        bitmap = Bitmap.createScaledBitmap(b, scaledWidth, scaledHeight, true);
        startX = r.nextFloat() * width;
        x = startX;
        y = -bitmap.getHeight(); // Start offscreen
        // Restart point one bitmap height below the bottom edge.
        resetY = bitmap.getHeight() + height; // The position to reset to.
        step = 8;
        touched = false;
        // Sway starts in [0, 8); values from 1.5 up are reduced by 3, giving a drift range of
        // [-1.5, 5).
        sway = r.nextFloat() * 8;
        if (sway >= 1.5) {
            sway -= 3;
        }
    }

    public float getX() {
        return x;
    }

    /**
     * Diagonal push-away from the touch point; step decays 10% per call and resets to 8, clearing
     * touched, once below 1.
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
        c.drawBitmap(bitmap, x, y, null);
    }

    public void setTouched(boolean t) {
        touched = t;
    }

    public float getY() {
        return y;
    }

    /**
     * falling picks direction: true moves down and wraps to the top, false moves up and wraps
     * to the bottom; x returns to startX on each wrap.
     */
    public void update(boolean falling) {
        if (falling) {
            y += speed;
            x += sway;
            if (y >= resetY) {
                y = -bitmap.getHeight();
                x = startX;
            }
        } else { /* Floating up*/

            y -= speed;
            x += sway;


            if (y <= -bitmap.getHeight()) {
                y = resetY;
                x = startX;
            }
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
