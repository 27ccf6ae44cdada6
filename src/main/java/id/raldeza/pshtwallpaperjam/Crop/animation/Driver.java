/*
 * Empty marker interface that both FractionAnimator and TimedAnimator implement.
 */
package id.raldeza.pshtwallpaperjam.Crop.animation;

public interface Driver {
}
