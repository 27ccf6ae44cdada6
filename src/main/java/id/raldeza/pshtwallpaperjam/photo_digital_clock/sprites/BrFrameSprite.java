/*
 * Animates an eight-frame drawable sequence that moves up the screen while drifting right,
 * starting one sixth of the way across. It returns to that start point below the bottom once it
 * leaves the top. advance moves it and steps the frame, draw paints the current frame, and
 * steerAway pushes it away from a touch point with decaying strength.
 */
package id.raldeza.pshtwallpaperjam.photo_digital_clock.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import id.raldeza.pshtwallpaperjam.Digital_Clock_Service;
import id.raldeza.pshtwallpaperjam.R;

public class BrFrameSprite {

    // Animation
    private int[] frames; // list of bitmap IDs
    private int frameIndex;
    private int tickCount;

    private Bitmap bitmap;
    private int width, height;
    private float scale;
    private float speed;
    private float x, y;
    private float startX; // record where it started falling; it will reset here
    private int resetY;
    private float friction;
    private boolean active;
    private float drift;

    // Painting tools
    private Resources resources;

    public BrFrameSprite(Resources resources, int width, int height) {

        tickCount = 0;
        frameIndex = 0;

        // Load bitmap
        this.resources = resources;
        frames = new int[]{
                R.drawable.br1,
                R.drawable.br2,
                R.drawable.br3,
                R.drawable.br4,
                R.drawable.br5,
                R.drawable.br6,
                R.drawable.br7,
                R.drawable.br8

        };

        // Load initial bitmap to determine width & height
        Bitmap temp = BitmapFactory.decodeResource(resources, frames[defaultFrame()]);

        Log.d("bit",""+Digital_Clock_Service.bitValue);

        // scale is never assigned here and stays 0.0f, so both products are 0 and the frame is
        // scaled to half its size instead; for example, 240x160 becomes 120x80.
        this.width = (int) (temp.getWidth() * scale);
        this.height = (int) (temp.getHeight() * scale);
        if (this.width == 0 || this.height == 0) {
            this.width = temp.getWidth() / 2;
            this.height = temp.getHeight() / 2;
        }
        this.bitmap = Bitmap.createScaledBitmap(temp, this.width, this.height, true);

        speed = 5 ;

        // Start at a sixth of the given X, off the top of the screen
        startX = width/6;
        x = startX;
        // advance moves up before checking, so the first call puts y below -h and resets it to
        // resetY; in effect the sprite appears first from below the bottom edge.
        y = -this.bitmap.getHeight();

        // This is the Y position where the droplet will reset
        resetY = height + this.bitmap.getHeight();

        friction = 8;
        active = false;
        drift = 6;
        if (drift >= 1) {
            // drift ends at 6 - (6 - 4) = 4, and advance adds it to x, moving the sprite 4 px
            // right per call.
            drift -= (drift - 4);
        }

    }

    private int defaultFrame() {
        return 0;
    }

    public void steerAway(float clickX, float clickY) {

        // The centre of the scaled bitmap is compared with the touch point to choose the push
        // direction on each axis.
        float x2 = x + bitmap.getWidth() / 2f;
        float y2 = y + bitmap.getHeight() / 2f;

        if (x2 <= clickX) {
            x -= friction;
            if (y2 <= clickY) y -= friction;
            else y += friction;
        } else {
            x += friction;
            if (y2 <= clickY) y -= friction;
            else y += friction;
        }

        // friction decays from 8 by 10% per call and falls below 1 on the 20th call, when it
        // resets to 8 and active is cleared.
        friction *= 0.9;

        if (friction < 1) {
            friction = 8;
            active = false;
        }

    }

    public void draw(Canvas canvas) {

        // The frame is decoded and scaled again on each draw, and it is painted 100 px left of and
        // above the stored position.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, frames[frameIndex]);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        canvas.drawBitmap(bitmap, x - 100, y - 100, null);

    }

    public boolean isActive() {
        return active;
    }

    public void advance() {

        // Each call moves the sprite 5 px up and 4 px right. Passing above -h sends it back to
        // resetY at the start X.
        y -= speed;
        x += drift;
        if (y <= -bitmap.getHeight()) {
            y = resetY;
            x = startX;
        }

        // The increment always leaves tickCount positive here, so frameIndex moves on one per call
        // and cycles 0 to 7.
        tickCount++;
        if (tickCount > 0) {
            frameIndex++;
            if (frameIndex >= frames.length) frameIndex = 0;
        }

    }
}
