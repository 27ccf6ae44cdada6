/*
 * Scrolls an animated drawable sequence from right to left at a fixed height, wrapping back off
 * the right edge once it clears the left. update moves it and steps the frame, and draw decodes
 * and paints the current frame. frames must hold at least one id, because the constructor decodes
 * frames[0] for sizing.
 */
package id.raldeza.pshtwallpaperjam.photo_digital_clock.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class LeftScroller {

    private float x, y; // current position; it starts off the right edge and moves left

    private int[] frames; // list of drawable IDs
    private int frameIndex;
    private Bitmap currentFrame;
    private float speed;
    private int resetX;

    private Resources resources;

    public LeftScroller(Resources resources, int width, int height, int[] frames) {

        this.resources = resources;

        speed = 5;

        this.frames = frames;

        currentFrame = BitmapFactory.decodeResource(resources, this.frames[0]);

        // Integer division puts the row one ninth down; for example, height 1920 gives y = 213.
        y = height/9 ;

        // With width 1080 and a 200 px frame, x starts at 1280, and 5 px steps reach -200 after
        // 296 updates.
        resetX = width + currentFrame.getWidth();

        x = resetX;

    }

    public void update() {

        x -= speed;

        // Change drawable every tick
        frameIndex++;
        if (frameIndex >= frames.length) frameIndex = 0;

        // The limit uses the width of the frame drawn last, since draw replaces currentFrame.
        if (x <= -currentFrame.getWidth()) x = resetX;

    }

    public void draw(Canvas canvas) {
        currentFrame = BitmapFactory.decodeResource(resources, frames[frameIndex]);
        canvas.drawBitmap(currentFrame, x, y, null);
    }

}
