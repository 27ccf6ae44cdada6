package id.raldeza.pshtwallpaperjam.AllahClock;

import id.raldeza.pshtwallpaperjam.R;

/**
 * The wallpaper's default background, chosen on the main screen.
 */
public class AllahClockState {

    public static int backgroundRes = R.drawable.background1;
}
