/*
 * Holds one scaled bitmap with a random speed, size, start X and sideways drift. fall moves it
 * down or up and wraps it to the opposite edge at its start X. steerAway pushes it from a touch
 * point with decaying force. setActive and isActive keep a flag for callers. The constructor takes
 * height before width.
 */
package id.raldeza.pshtwallpaperjam.photo_digital_clock.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class FallingBitmap {

    private Bitmap bitmap;
    private float speed;
    private float x, y;
    private float startX; // record where it started falling; it will reset here
    private int resetY;
    private float friction;
    private boolean active;
    private float drift;

    public FallingBitmap(Bitmap bitmap, int height, int width) {

        Random rng = new Random();
        // speed falls in [1, 9) px per fall call.
        speed = 1 + rng.nextFloat() * 8;

        // Scale bitmap
        float scale = rng.nextFloat() * 0.3f;
        // nextFloat() * 0.3f is below 0.3, so the test holds and scale ends at 0.3f; for example,
        // 400x300 becomes 120x90.
        if (scale <= 0.3) scale = 0.3f;
        int scaleW = (int) (bitmap.getWidth() * scale);
        int scaleH = (int) (bitmap.getHeight() * scale);
        // If either side rounds down to 0, both sides fall back to a quarter of the source size.
        if (scaleW == 0 || scaleH == 0) {
            scaleW = bitmap.getWidth() / 4;
            scaleH = bitmap.getHeight() / 4;
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, scaleW, scaleH, true);

        // Start at random X, but off the top of the screen
        startX = rng.nextFloat() * width;
        x = startX;
        y = -this.bitmap.getHeight();

        // This is the Y position where the droplet will reset
        resetY = height + this.bitmap.getHeight();

        friction = 8;
        active = false;
        // drift starts in [0, 3). Values from 1.5 up are shifted by -3, giving [0, 1.5) rightward
        // or [-1.5, 0) leftward per call.
        drift = rng.nextFloat() * 3;
        if (drift >= 1.5) {
            drift -= 3;
        }

    }

    public float getX() {
        return x;
    }

    public void steerAway(float clickX, float clickY) {

        // The push direction compares the bitmap's centre with the touch point.
        float x2 = x + bitmap.getWidth()/2f;
        float y2 = y + bitmap.getHeight()/2f;

        if (x2 <= clickX) {
            x -= friction;
            if (y2 <= clickY) y -= friction;
            else y += friction;
        } else {
            x += friction;
            if (y2 <= clickY) y -= friction;
            else y += friction;
        }

        // From 8, friction drops below 1 on the 20th call (8 × 0.9^20 ≈ 0.97); it then resets to 8
        // and clears active.
        friction *= 0.9;

        if (friction < 1) {
            friction = 8;
            active = false;
        }

    }

    public void draw(Canvas canvas) {

        canvas.drawBitmap(bitmap, x, y, null);

    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public float getY() {
        return y;
    }

    public void fall(boolean down) {
        // Moving down, reaching resetY (height + bitmap height) sends it back above the top at -h.
        // Moving up, passing -h sends it to resetY. Drift applies in both directions.
        if (down) {
            y += speed;
            x += drift;
            if (y >= resetY) {
                y = -bitmap.getHeight();
                x = startX;
            }
        } else {
            y -= speed;
            x += drift;
            if (y <= -bitmap.getHeight()) {
                y = resetY;
                x = startX;
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
