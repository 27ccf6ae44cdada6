/*
 * Subclass of the platform TextClock with only the constructor used when layouts inflate it from
 * XML.
 */
package id.raldeza.pshtwallpaperjam.photo_digital_clock.custom_clock;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Preview clock of the settings screens.
 */
public class TextClock extends android.widget.TextClock {

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
