/*
 * Computes animation progress from elapsed uptime instead of from an Android animator. Each run of
 * frameTask measures the time since startTime, passes that fraction through the interpolator and
 * reports it. Once duration has passed, the task clears running, sends onEnd and shuts down the
 * executor. The task reads startTime, duration and executor, so all three must be set before it
 * runs.
 */
package id.raldeza.pshtwallpaperjam.Crop.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.ScheduledExecutorService;

public class TimedAnimator implements Driver {


    // roughly 30 frames per second
    final static private int frameInterval = Math.round(1000f / 30f);

    boolean running = false;
    long startTime;
    long duration;
    ScheduledExecutorService executor;

    private Interpolator interpolator;
    private AnimationListener listener = new AnimationListener() {

        public void onStart() {
        }

        public void onUpdate(float fraction) {
        }

        public void onEnd() {
        }

    };

    public TimedAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    private final Runnable frameTask = new Runnable() {

        public void run() {
            long elapsedTime = SystemClock.uptimeMillis() - startTime;

            // The test is strictly greater, so a frame that lands exactly at duration still
            // reports fraction 1.0 before the ending frame. With a duration of 0, any positive
            // elapsed time ends the run at once.
            if (elapsedTime > duration) {
                running = false;
                listener.onEnd();
                executor.shutdown();
            } else {
                // Example: 500 ms elapsed of a 1000 ms duration gives 0.5, which the interpolator
                // then reshapes.
                float elapsedFraction = (float)elapsedTime / (float)duration;
                float interpolationFraction = interpolator.getInterpolation(elapsedFraction);
                // This caps interpolators that overshoot above 1; values below 0 pass through
                // unchanged.
                float frictionInterpolationFraction = Math.min(interpolationFraction, 1);
                listener.onUpdate(frictionInterpolationFraction);
            }
        }

    };

}
