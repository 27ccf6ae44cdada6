/*
 * Names the two kinds of picker lists, clocks and backgrounds, that IconAdapter uses to route a
 * selection.
 */
package id.raldeza.pshtwallpaperjam.colors;

public class Categories {

    public enum BackgroundKind {
        CLOCKS, BACKGROUNDS
    }

}
