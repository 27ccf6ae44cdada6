/*
 * Callback contract that receives a start signal, progress fractions during the run, then an end
 * signal.
 */
package id.raldeza.pshtwallpaperjam.Crop.animation;

public interface AnimationListener {

    void onStart();

    void onUpdate(float fraction);

    void onEnd();

}
