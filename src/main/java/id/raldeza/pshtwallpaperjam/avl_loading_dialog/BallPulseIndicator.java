/*
 * Draws three circles side by side that pulse in size, each driven by its own looping animator.
 * createAnimators builds one animator per circle, with staggered start delays. Each animator's
 * updates write into scales and request a redraw through refresh, and drawIndicator reads scales
 * to size each circle. The listeners go through putListener, so BaseIndicator attaches them when
 * it starts the animators.
 */
package id.raldeza.pshtwallpaperjam.avl_loading_dialog;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class BallPulseIndicator extends BaseIndicator {
    /**
     * Current scale of each circle, matched by index to the animators; all three stay at full size
     * until the first update arrives.
     */
    private float[] scales = new float[]{1, 1, 1};

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Delays of 120, 240 and 360 ms offset the pulses, so the circles shrink one after
        // another.
        int[] delays = new int[]{120, 240, 360};

        for (int i = 0; i < 3; i++) {
            // This is copied to a final local because the anonymous listener below captures it.
            final int index = i;

            // Each 750 ms cycle shrinks a circle to 30% of its size and back to full size.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);

            scaleAnim.setDuration(750);
            // Repeats forever, so the animation ends only when stop() is called.
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);

            putListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (Float) animation.getAnimatedValue();
                    refresh();
                }
            });
            animators.add(scaleAnim);
        }

        return animators;
    }

    @Override
    public void drawIndicator(Canvas canvas, Paint firstPaint, Paint secondPaint, Paint thirdPaint) {
        float circleSpacing = 5;
        // Example for 100x100 bounds: radius = (100 - 10) / 6 = 15, so three 30-unit diameters
        // plus two 5-unit gaps fill the full width of 100.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        // x is the center of the first circle; with the numbers above it is 50 - (30 + 5) = 15,
        // which puts the three centers at 15, 50 and 85.
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;

        for (int i = 0; i < 3; i++) {
            // save and restore around each circle keep one circle's translate and scale from
            // carrying over to the next.
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            // Scaling about the translated origin shrinks each circle around its own center.
            canvas.scale(scales[i], scales[i]);
            if (i == 0){
                canvas.drawCircle(0, 0, radius, firstPaint);
            } else if (i == 1){
                canvas.drawCircle(0, 0, radius, secondPaint);
            } else if (i == 2){
                canvas.drawCircle(0, 0, radius, thirdPaint);
            }
            canvas.restore();
        }
    }
}
