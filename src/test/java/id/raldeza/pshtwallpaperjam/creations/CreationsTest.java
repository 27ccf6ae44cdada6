/*
 * Checks the creations page and its slide show. Images in CreationsPage.folder become pages of the
 * pager, and the slide-show button opens Slide_show, whose flipper holds the same bitmaps. The
 * flipper moves on every two seconds and wraps back to the first image. It draws one dot per
 * image, with the shown image's dot filled. The open helper is shared by both tests and checks the
 * image counts on the way.
 */
package id.raldeza.pshtwallpaperjam.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import id.raldeza.pshtwallpaperjam.AViewFlipper;
import id.raldeza.pshtwallpaperjam.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    @Test
    public void pageShowsImagesAndSlideShowFlipsWithFilledDot() throws Exception {
        // Two small PNGs, 6 by 4 pixels, are written into the folder the page reads.
        File folder = CreationsPage.folder(RuntimeEnvironment.getApplication());
        for (String name : new String[] {"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        AViewFlipper flipper = open(2);
        assertEquals(0, flipper.getDisplayedChild());
        // The first image is shown, so the first dot is the filled one.
        assertEquals("YR", dots(flipper));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("RY", dots(flipper));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the second image, the flipper wraps back to the first.
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void emptyFolderShowsNothing() {
        // No clock advance: Robolectric's ShadowViewAnimator.showNext divides by the child count.
        assertEquals("", dots(open(0)));
    }

    /** Opens the page, checks it shows n images, and opens the slide show from it. */
    private static AViewFlipper open(int n) {
        // Checks the pager and its bitmaps, then builds the slide show from the intent the button
        // started.
        CreationsPage page = Robolectric.setupActivity(CreationsPage.class);
        ViewPager pager = page.findViewById(R.id.creations_pager);
        assertEquals(n, pager.getAdapter().getCount());
        showsBitmaps(pager, n);
        page.findViewById(R.id.slide_show).performClick();
        // The window manager marks the window shown, as on a device; Robolectric's does not by default.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        Slide_show show;
        try {
            show = Robolectric.buildActivity(Slide_show.class, shadowOf(page).getNextStartedActivity()).setup().get();
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
        AViewFlipper flipper = show.findViewById(R.id.myflipper);
        showsBitmaps(flipper, n);
        return flipper;
    }

    /**
     * Each of the n children must be an ImageView holding a bitmap; a child of another kind fails
     * with a ClassCastException.
     */
    private static void showsBitmaps(ViewGroup group, int n) {
        assertEquals(n, group.getChildCount());
        for (int i = 0; i < n; i++) {
            assertNotNull(((BitmapDrawable) ((ImageView) group.getChildAt(i)).getDrawable()).getBitmap());
        }
    }

    /** Draws the flipper; one letter per dot: Y filled yellow, R red outline. */
    private static String dots(AViewFlipper flipper) {
        StringBuilder dots = new StringBuilder();
        // Only circle draws are recorded; a paint that matches neither style adds '?', which fails
        // any expected string.
        flipper.draw(new Canvas() {
            @Override
            public void drawCircle(float x, float y, float r, Paint p) {
                dots.append(p.getStyle() == Paint.Style.FILL && p.getColor() == Color.YELLOW ? 'Y'
                        : p.getStyle() == Paint.Style.STROKE && p.getColor() == Color.RED ? 'R' : '?');
            }
        });
        return dots.toString();
    }
}
