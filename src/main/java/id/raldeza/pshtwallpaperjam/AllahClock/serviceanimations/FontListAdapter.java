package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import id.raldeza.pshtwallpaperjam.R;

/**
 * Font picker list; each row shows a sample "A" in the typeface for that position and a radio
 * label from the items array.
 */
class FontListAdapter extends ArrayAdapter<CharSequence> {

    private int selected = 0;

    FontListAdapter(Context context, int resourceId, CharSequence[] items, int currentSelected) {
        super(context, resourceId, items);
        selected = currentSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, or this cast throws.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        View row = inflater.inflate(R.layout.p_listitem1, parent, false);

        TextView t1 = (TextView) row.findViewById(R.id.imagetext1);
        if (position == 0) {
            t1.setTypeface(Typeface.MONOSPACE);
            t1.setText("A");
        } else if (position == 1) {
            t1.setTypeface(Typeface.SERIF);
            t1.setText("A");

        } else if (position == 2) {
            t1.setTypeface(Typeface.DEFAULT_BOLD);
            t1.setText("A");
        } else if (position == 3) {
            // Asset typefaces are loaded again every time a row is built.
            t1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/aramisi.ttf"));
            t1.setText("A");
        } else if (position == 4) {
            t1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Chelives.ttf"));
            t1.setText("A");
        } else if (position == 5) {
            t1.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/goodfish.ttf"));
            t1.setText("A");
        }
        // White is the default colour; the selected row overrides it to blue below.
        t1.setTextColor(Color.WHITE);
        CheckedTextView t2 = (CheckedTextView) row.findViewById(R.id.check);
        t2.setText(getItem(position));

        if (position == selected) {
            // Highlight the selected font sample.
            t1.setTextColor(Color.BLUE);
            // Set the radio button to be checked.
            t2.setChecked(true);
        }
        return row;
    }
}
