package id.raldeza.pshtwallpaperjam.AllahClock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {

    /**
     * Decodes the file, halving it while its longer side stays above twice maxSide. Returns null
     * when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
