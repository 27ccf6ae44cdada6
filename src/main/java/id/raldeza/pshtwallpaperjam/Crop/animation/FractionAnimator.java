/*
 * Wraps a ValueAnimator that runs from 0 to 1 and forwards its events to an AnimationListener.
 * Start goes to onStart, each frame's fraction goes to onUpdate, and both cancel and normal end go
 * to onEnd. Repeats are ignored. The listener field holds a no-op default, so every forwarding
 * method works without null checks.
 */
package id.raldeza.pshtwallpaperjam.Crop.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FractionAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, Driver {

    private ValueAnimator animator;
    private AnimationListener listener = new AnimationListener() {

        public void onStart() {
        }

        public void onUpdate(float fraction) {
        }

        public void onEnd() {
        }

    };

    public FractionAnimator(Interpolator interpolator) {
        animator = ValueAnimator.ofFloat(0, 1);
        // Registering this object for both kinds of event routes lifecycle and per-frame callbacks
        // through the methods below.
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setInterpolator(interpolator);
    }

    /**
     * Cancel reports onEnd as well, so the listener gets an end signal when a run is cut short,
     * not only when it completes.
     */
    public void onAnimationCancel(Animator animation) {
        listener.onEnd();
    }

    public void onAnimationEnd(Animator animation) {
        listener.onEnd();
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        listener.onStart();
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedFraction returns the fraction after the interpolator is applied, so the
        // listener sees eased progress rather than the raw share of time elapsed.
        listener.onUpdate(animation.getAnimatedFraction());
    }

}
