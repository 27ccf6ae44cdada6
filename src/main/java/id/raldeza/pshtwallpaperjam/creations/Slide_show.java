/*
 * Shows every image path in CreationsPage.imagePaths as a slideshow that advances by itself.
 * onCreate decodes each file into a new ImageView stretched to fill its bounds, adds the views to
 * the ViewFlipper in list order, and then starts flipping.
 */
package id.raldeza.pshtwallpaperjam.creations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import id.raldeza.pshtwallpaperjam.R;

public class Slide_show extends Activity {
ImageView currentImage;
	ViewFlipper flipper;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_show);
        flipper = (ViewFlipper) findViewById(R.id.myflipper);
       

for(int i=0;i<CreationsPage.imagePaths.size(); i++)
{
	currentImage = new ImageView(getApplicationContext());
    currentImage.setScaleType(ImageView.ScaleType.FIT_XY);
   
    Bitmap myBitmap = BitmapFactory.decodeFile(CreationsPage.imagePaths.get(i));
    currentImage.setImageBitmap(myBitmap);
    
    flipper.addView(currentImage);
}


     

    flipper.setAutoStart(true);
    // The interval is in milliseconds, so 2000 shows each image for two seconds.
    flipper.setFlipInterval(2000);
    flipper.startFlipping();
  
    }
}
