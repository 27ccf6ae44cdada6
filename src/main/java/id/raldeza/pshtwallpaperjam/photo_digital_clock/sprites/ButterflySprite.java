/*
 * Animates an eight-frame butterfly sequence that rises straight up from a start point two thirds
 * of the way across, jumping back below the bottom once it leaves the top. advance moves it and
 * steps the frame, and draw paints the current frame. steerAway shifts it away from a touch point
 * only when the touch lies to its right.
 */
package id.raldeza.pshtwallpaperjam.photo_digital_clock.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import id.raldeza.pshtwallpaperjam.Digital_Clock_Service;
import id.raldeza.pshtwallpaperjam.R;

public class ButterflySprite {

    // Animation
    private int[] frames; // list of bitmap IDs
    private int frameIndex;
    private int tickCount;
    private float scale;
    private Bitmap bitmap;
    private int width, height;
    private float speed;
    private float x, y;
    private float startX; // record where it started falling; it will reset here
    private int resetY;
    private float friction;
    private boolean active;
    private float drift;

    // Painting tools
    private Resources resources;

    public ButterflySprite(Resources resources, int width, int height) {

        tickCount = 0;
        frameIndex = 0;

        // Load bitmap
        this.resources = resources;
        frames = new int[]{
                R.drawable.butfly1,
                R.drawable.butfly2,
                R.drawable.butfly3,
                R.drawable.butfly4,
                R.drawable.butfly5,
                R.drawable.butfly6,
                R.drawable.butfly7,
                R.drawable.butfly8
        };

        // Load initial bitmap to determine width & height
        Bitmap temp = BitmapFactory.decodeResource(resources, frames[defaultFrame()]);

        Log.d("bit",""+Digital_Clock_Service.bitValue);

        // scale is not assigned in this class and stays 0.0f, so width and height come out 0 and
        // the half-size fallback runs; for example, 200x200 becomes 100x100.
        this.width = (int) (temp.getWidth() * scale);
        this.height = (int) (temp.getHeight() * scale);
        if (this.width == 0 || this.height == 0) {
            this.width = temp.getWidth() / 2;
            this.height = temp.getHeight() / 2;
        }

        speed =5 ;
        this.bitmap = Bitmap.createScaledBitmap(temp, this.width, this.height, true);

        // Start at the given X divided by 1.5, off the top of the screen
        startX = width/1.5f;
        x = startX;
        y = -this.bitmap.getHeight();

        // This is the Y position where the droplet will reset
        resetY = height + this.bitmap.getHeight();

        // A first steerAway moves the sprite 8 px away from the click; friction then decays 10% a
        // call.
        friction = 8;
        active = false;
        drift = 3;
        // drift starts at 3, which meets the 1.5 threshold, so 3 is subtracted and drift ends at
        // 0. advance then changes only y.
        if (drift >= 1.5) {
            drift -= 3;
        }

    }

    private int defaultFrame() {
        return 0;
    }

    public void steerAway(float clickX, float clickY) {

        // The reference point is one third into the bitmap rather than its centre.
        float x2 = x + bitmap.getWidth() / 3f;
        float y2 = y + bitmap.getHeight() / 3f;

        // When the reference point lies right of the touch, neither coordinate moves; only the
        // friction decay below still runs.
        if (x2 <= clickX) {
            x -= friction;
            if (y2 <= clickY) y -= friction;
            else y += friction;
        }

        // From 8, friction falls below 1 on the 20th call, when it resets to 8 and active is
        // cleared.
        friction *= 0.9;

        if (friction < 1) {
            friction = 8;
            active = false;
        }


    }

    public void draw(Canvas canvas) {

        // Each draw decodes and rescales the current frame, and paints it 100 px left of and above
        // (x, y).
        Bitmap bitmap = BitmapFactory.decodeResource(resources, frames[frameIndex]);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        canvas.drawBitmap(bitmap, x - 100, y - 100, null);

    }

    public boolean isActive() {
        return active;
    }

    public void advance() {

        // The sprite rises 5 px per call. The first call, starting at y = -h, already passes the
        // limit and moves it to resetY below the bottom.
        y -= speed;
        x += drift;
        if (y <= -bitmap.getHeight()) {
            y = resetY;
            x = startX;
        }

        // tickCount is positive after the increment, so the frame steps once per call and wraps
        // after index 7.
        tickCount++;
        if (tickCount > 0) {
            frameIndex++;
            if (frameIndex >= frames.length) frameIndex = 0;
        }

    }
}
