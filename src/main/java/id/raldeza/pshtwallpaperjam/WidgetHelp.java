/*
 * Help screen with a back button that closes it and a text resource shown with part of it coloured
 * in the green accent colour.
 */
package id.raldeza.pshtwallpaperjam;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class WidgetHelp extends Activity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helplayout);

        ImageButton img = (ImageButton)findViewById(R.id.backbutton);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen opened the help.
                finish();
            }
        });

        TextView text = (TextView)findViewById(R.id.text);
        SpannableString ss = new SpannableString(getString(R.string.textthree));
        // The span covers indices 15 to 38, since the end is exclusive; the string must be at
        // least 39 characters long or setSpan throws.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.greencoloraccent)), 15, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(ss);

    }
}
