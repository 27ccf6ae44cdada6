/*
 * Scrolls an animated drawable sequence from left to right near the top of the area, starting just
 * off the left edge and wrapping back there once it passes the right edge. update moves it and
 * steps the frame, and draw decodes and paints the current frame with the caller's Paint. frames
 * must contain at least one id.
 */
package id.raldeza.pshtwallpaperjam.photo_digital_clock.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class RightScroller {

    private float x, y; // current position; it starts off the left edge and moves right

    private int[] frames; // list of drawable IDs
    private int frameIndex;
    private Bitmap currentFrame;
    private float speed;
    private int resetX;

    private Resources resources;

    public RightScroller(Resources resources, int width, int height, int[] frames) {

        this.resources = resources;

        speed = 5;

        this.frames = frames;

        currentFrame = BitmapFactory.decodeResource(resources, this.frames[0]);

        // Integer division puts the row at one twenty-fifth of the height; for example, height
        // 1920 gives y = 76.
        y = height/25;

        // For width 1080 and a 200 px frame, x runs from -200 to 1280 in 5 px steps, which takes
        // 296 updates.
        resetX = width + currentFrame.getWidth();

        x = -currentFrame.getWidth();

    }

    public void update() {

        x += speed;

        // Change drawable every tick
        frameIndex++;
        if (frameIndex >= frames.length) frameIndex = 0;

        // Both the reset X and the left start use the width of whichever frame draw decoded last.
        if (x >= resetX) x = -currentFrame.getWidth();

    }

    public void draw(Canvas canvas, Paint paint) {
        currentFrame = BitmapFactory.decodeResource(resources, frames[frameIndex]);
        canvas.drawBitmap(currentFrame, x, y, paint);
    }

}
