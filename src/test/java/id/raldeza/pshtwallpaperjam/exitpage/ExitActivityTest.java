/*
 * Checks that the exit page reads the cached app list. Twelve apps are saved to the cache, and the
 * page fills its six icon and name slots from the first six. A tapped icon opens that app's market
 * link. Cancel finishes with RESULT_CANCELED and exit with RESULT_OK, which MainActivity uses to
 * decide whether to close.
 */
package id.raldeza.pshtwallpaperjam.exitpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import id.raldeza.pshtwallpaperjam.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * Slot ids in screen order; slot i shows cached app i.
     */
    static final int[] ICONS = {R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o};
    static final int[] NAMES = {R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o};

    @Test
    public void exitPageShowsSixCachedAppsThenCancelsOrExits() throws Exception {
        // The cache as a refresh leaves it: twelve apps whose icon files exist.
        String[] png = {"circle", "square", "triangle", "diamond", "cross", "star"};
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            AppInfo app = new AppInfo();
            app.name = "App " + i;
            app.link = "market://details?id=com.example.app" + i;
            // Icons cycle through six PNGs from the icon folder. The URL and the local path both
            // name the existing file, so nothing needs downloading.
            app.iconUrl = app.localUrl = new File(ExitAppsCacheTest.ICONS + png[i % 6] + ".png").getAbsolutePath();
            apps.add(app);
        }
        // Starts from an empty cache, then waits for the last app, because saveAppList writes on
        // its own thread.
        new File(ExitAppsCache.cacheFilePath).delete();
        ExitAppsCache.saveAppList(apps);
        ExitAppsCacheTest.awaitCache("App 11");

        ExitActivity page = Robolectric.setupActivity(ExitActivity.class);
        for (int i = 0; i < 6; i++) {
            assertEquals("App " + i, ((TextView) page.findViewById(NAMES[i])).getText().toString());
            // The 48 px icon file, not the 96 px placeholder vfvf.
            assertEquals(48, ((ImageView) page.findViewById(ICONS[i])).getDrawable().getIntrinsicWidth());
        }
        // The third slot opens the third app's link, app2.
        page.findViewById(R.id.img3o).performClick();
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.app2", market.getDataString());

        page.findViewById(R.id.cancelb).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // A fresh page is needed because the first one has already finished.
        page = Robolectric.setupActivity(ExitActivity.class);
        page.findViewById(R.id.exitb).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
