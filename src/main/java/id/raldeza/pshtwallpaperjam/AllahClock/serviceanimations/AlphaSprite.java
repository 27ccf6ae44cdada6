package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import id.raldeza.pshtwallpaperjam.AllahClock.AllahClockSettings;

import java.util.Random;

/**
 * Sprite that moves vertically in either direction and fades according to its position.
 */
public class AlphaSprite {
    /**
     * Holds this sprite's alpha.
     */
    Paint p = new Paint();
    int minSpeed = 60;
    int maxSpeed = 150;
    float setting;
    private float startX;
    private float x;
    private float y;
    private int resetY;
    private Bitmap bitmap;
    private float step;
    private boolean touched;
    private float sway;
    private float speed;
    private int scaledWidth, scaledHeight;
    private boolean forward;

    public AlphaSprite(Bitmap b, int widthOfScreen, int heightOfScreen) {
        Random r = new Random();
        // Speed lies in [61, 151]: nextInt gives 0..90, plus 1 plus minSpeed.
        speed = r.nextInt(maxSpeed - minSpeed + 1) + 1 + minSpeed;
        // Scale is random in [0, 0.5); values at or below 0.1 become 0.1.
        float scale = r.nextFloat() * .5f;  // keep scale at or below 0.5

        if (scale <= 0.1) {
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
        // Start column lies in [1, widthOfScreen + 1).
        startX = 1 + (r.nextFloat() * widthOfScreen);
        x = startX;
        y = -bitmap.getHeight(); // Start offscreen

        resetY = bitmap.getHeight() + heightOfScreen; // The position to reset to.
        step = 8;
        touched = false;
        // Sway starts in [0, 3); values from 1.5 up are shifted down by 3, giving [-1.5, 1.5).
        sway = r.nextFloat() * 3;
        if (sway >= 1.5) {
            sway -= 3;

        }
        p.setAlpha(255);  // initial setup

    }

    /**
     * Same diagonal push-away as the other sprites, refreshing alpha after each move; step decays
     * 10% per call and resets to 8 below 1.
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
                updateAlpha();
            } else {
                // Need to move the bitmap downwards.
                y += step;
                updateAlpha();
            }
        } else {
            // Need to move the bitmap to the right.
            x += step;
            if (centerY <= y_) {
                // Need to move the bitmap upwards.
                y -= step;
                updateAlpha();
            } else {
                // Need to move the bitmap downwards.
                y += step;
                updateAlpha();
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
        // Drawn with the sprite's own paint, which holds its alpha; the passed paint is not used.
        c.drawBitmap(bitmap, x, y, this.p);
    }

    /**
     * Stores the direction and advances one step by speed, wrapping at the edges; updateAlpha
     * reads forward, so it is set first.
     */
    public void update(boolean forward) {

        this.forward = forward;


        if (forward) {


            y += speed;  // forward

            updateAlpha();

            if (y >= resetY) {
                // reset back to the up
                y = -bitmap.getHeight();
            }
        } else {
            //backward
            y -= speed;

            updateAlpha();

            if (y <= -bitmap.getHeight()) {
                //reset back to the bottom
                y = resetY;
            }
        }
    }

    public boolean isTouched() {
        return touched;
    }

    public void updateAlpha() {
        if (forward) {

            // Alpha is set from the fraction of resetY reached. Integer division applies, e.g.
            // resetY 1000 gives a first band up to y 500.
            if (y <= (resetY / 2))     //screen height / 2  first part of the screen
                p.setAlpha(255);
            else if (y > (resetY / 2) && y <= (resetY * 2 / 3)) //2nd part of the screen
                p.setAlpha(190);
            else if (y > (resetY * 2 / 3) && y <= (resetY * 3 / 4))
                p.setAlpha(150);
            else if (y > (resetY * 3 / 4) && y <= (resetY * 4 / 5))
                p.setAlpha(125);
            else if (y > (resetY * 4 / 5) && y <= (resetY * 5 / 6))
                p.setAlpha(100);
            else if (y > (resetY * 5 / 6) && y <= (resetY * 6 / 7))
                p.setAlpha(75);
            else if (y > (resetY * 6 / 7) && y <= (resetY * 7 / 8))
                p.setAlpha(50);
            else if (y > (resetY * 7 / 8) && y <= (resetY * 8 / 9))
                p.setAlpha(25);
            else
                p.setAlpha(0);
        } else {
            // Moving up, alpha stays at 255 in the lower half and steps down in bands toward the
            // top.
            if (y >= (resetY / 2))   /* next part of the screen */
                p.setAlpha(255);
            else if (y < (resetY / 2) && y >= (resetY / 3))
                p.setAlpha(190);
            else if (y < (resetY / 3) && y >= (resetY / 4))
                p.setAlpha(170);
            else if (y < (resetY / 4) && y >= (resetY / 5))
                p.setAlpha(150);
            else if (y < (resetY / 5) && y >= (resetY / 6))
                p.setAlpha(125);
            else if (y < (resetY / 6) && y >= (resetY / 7))
                p.setAlpha(100);
            else if (y < (resetY / 7) && y >= (resetY / 8))
                p.setAlpha(75);
            else if (y < (resetY / 8) && y >= (resetY / 9))
                p.setAlpha(50);
            else if (y < (resetY / 9) && y >= (resetY / 10))
                p.setAlpha(25);
            else
                p.setAlpha(0);
        }
    }

    public void applySetting() {
        setting = AllahClockSettings.settingValue;
    }
}
