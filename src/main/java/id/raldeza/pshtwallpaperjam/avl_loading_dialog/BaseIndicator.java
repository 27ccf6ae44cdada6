package id.raldeza.pshtwallpaperjam.avl_loading_dialog;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drawable that drives its own ValueAnimators and draws using three paints, all white by default.
 */
public abstract class BaseIndicator extends Drawable implements Animatable {
    private static final Rect EMPTY_BOUNDS = new Rect();
    private ArrayList<ValueAnimator> animators;
    private boolean initialized;
    private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();
    private int alpha = 255;
    /**
     * Width and height read 0 until bounds are set, and setRect replaces the reference, so the
     * shared EMPTY_BOUNDS is never modified.
     */
    protected Rect bounds = EMPTY_BOUNDS;
    private Paint firstPaint;
    private Paint secondPaint;
    private Paint thirdPaint;

    public BaseIndicator() {
        this.firstPaint = new Paint();
        this.firstPaint.setColor(Color.WHITE);
        this.firstPaint.setStyle(Paint.Style.FILL);
        this.firstPaint.setAntiAlias(true);
        this.secondPaint = new Paint();
        this.secondPaint.setColor(Color.WHITE);
        this.secondPaint.setStyle(Paint.Style.FILL);
        this.secondPaint.setAntiAlias(true);
        this.thirdPaint = new Paint();
        this.thirdPaint.setColor(Color.WHITE);
        this.thirdPaint.setStyle(Paint.Style.FILL);
        this.thirdPaint.setAntiAlias(true);
    }

    /**
     * Update listeners are attached only at start, because stopAnimators removes all of them; the
     * map lets a restart attach them again.
     */
    private void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener listener = listeners.get(animator);
            if (listener != null) {
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void stopAnimators() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                // Only started animators are touched, so calling stop before start does nothing.
                if (animator != null && animator.isStarted()) {
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    /**
     * Returns the animation indicators to animate
     *
     * @return A list of ValueAnimator objects
     */
    public abstract ArrayList<ValueAnimator> createAnimators();

    /**
     * Set first color paint
     * @param color
     */
    public void setFirstColor(int color){
        this.firstPaint.setColor(color);
    }

    /**
     * Set second color paint
     * @param color
     */
    public void setSecondColor(int color){
        this.secondPaint.setColor(color);
    }

    /**
     * Set third color paint
     * @param color
     */
    public void setThirdColor(int color){
        this.thirdPaint.setColor(color);
    }

    /**
     * Add the ValueAnimator and its related UpdateListener to a map.
     *
     * @param animator The ValueAnimator to add to the map
     * @param listener The AnimatorUpdateListener related to the ValueAnimator
     */
    public void putListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        // Add the ValueAnimator and its UpdateListener to the map
        listeners.put(animator, listener);
    }

    /**
     * Implement this method to draw the indicator
     *
     * @param canvas The canvas used by current object
     * @param firstPaint The paint used by current object
     * @param secondPaint The paint used by current object
     * @param thirdPaint The paint used by current object
     */
    public abstract void drawIndicator(Canvas canvas, Paint firstPaint, Paint secondPaint, Paint thirdPaint);

    /**
     * Apply a padded Rect.
     *
     * @param bounds The padded Rect
     */
    public void applyBounds(Rect bounds) {
        this.setRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * Redraw the indicator
     */
    public void refresh() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        drawIndicator(canvas, this.firstPaint, this.secondPaint, this.thirdPaint);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * Set the bounds of the indicator
     */
    public void setRect(int left, int top, int right, int bottom) {
        this.bounds = new Rect(left, top, right, bottom);
    }

    public int getWidth() {
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }

    @Override
    public boolean isRunning() {
        // The loop returns on its first pass, so the result comes from the first animator only.
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        applyBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void start() {
        // createAnimators runs once per instance, and later starts reuse the same animators.
        initAnimators();
        // A subclass returning null from createAnimators makes start a no-op.
        if (animators == null) {
            return;
        }
        // Skips starting again while animators are already started, so listeners are not added
        // twice.
        if (!isAnimatorStarted()) {
            startAnimators();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    private void initAnimators() {
        if (!initialized) {
            animators = createAnimators();
            initialized = true;
        }
    }

    /**
     * Only the first animator is checked, and an empty list counts as not started.
     */
    private boolean isAnimatorStarted() {
        for (ValueAnimator animator : animators) {
            return animator.isStarted();
        }
        return false;
    }
}
