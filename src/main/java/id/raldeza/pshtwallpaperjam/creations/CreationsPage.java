/*
 * Lists the files of the app's creations folder in sorted order and shows each one, decoded at
 * reduced size, as a page of a ViewPager. The same paths are published in the static list that
 * Slide_show reads, so that list must be rebuilt before the slide show button is pressed.
 */
package id.raldeza.pshtwallpaperjam.creations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import id.raldeza.pshtwallpaperjam.AllahClock.ImageLoader;
import id.raldeza.pshtwallpaperjam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages through the images in the creations folder and opens them as a slide show.
 */
public class CreationsPage extends Activity {

    /**
     * The images of the creations folder, in name order; Slide_show reads them.
     */
    public static List<String> imagePaths = new ArrayList<>();

    /**
     * Resolves creations under the app's external files directory and creates it if it is absent.
     * The path is returned even if mkdirs fails.
     */
    public static File folder(Context context) {
        File folder = new File(context.getExternalFilesDir(null), "creations");
        folder.mkdirs();
        return folder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creations_page);

        // Cleared first so that opening the page again does not append duplicates.
        imagePaths.clear();
        List<ImageView> images = new ArrayList<>();
        File[] files = folder(this).listFiles();
        Arrays.sort(files);
        for (File file : files) {
            imagePaths.add(file.getPath());
            ImageView image = new ImageView(this);
            // Capped near 1024 px. For example, a 4000 px side gives a sample size of 2, because
            // 4000/2 = 2000 is above 1024 but 4000/4 = 1000 is not, so the image decodes at about
            // 2000 px. A file that cannot be decoded gives an empty page.
            image.setImageBitmap(ImageLoader.decodeSampledBitmap(file.getPath(), 1024));
            images.add(image);
        }
        ((ViewPager) findViewById(R.id.creations_pager)).setAdapter(new ImagePagerAdapter(images));

        findViewById(R.id.slide_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreationsPage.this, Slide_show.class));
            }
        });
    }
}
