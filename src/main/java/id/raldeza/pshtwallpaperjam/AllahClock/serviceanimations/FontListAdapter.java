/*
 * Builds each row of a font-choice list. Each call inflates a new row, gives its sample letter a
 * typeface chosen by position, and puts the array's item text on a checkable view. The row whose
 * position equals the selection passed to the constructor is shown blue and checked.
 */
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

class FontListAdapter extends ArrayAdapter<CharSequence> {

    private int selected = 0;

    FontListAdapter(Context context, int resourceId, CharSequence[] items, int currentSelected) {
        super(context, resourceId, items);
        selected = currentSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter's context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        // convertView is ignored, so every call inflates a new row; its check starts in the
        // layout's default state.
        View row = inflater.inflate(R.layout.p_listitem1, parent, false);

        TextView sample = (TextView) row.findViewById(R.id.imagetext1);
        if (position == 0) {
            sample.setTypeface(Typeface.MONOSPACE);
            sample.setText("A");
        } else if (position == 1) {
            sample.setTypeface(Typeface.SERIF);
            sample.setText("A");

        } else if (position == 2) {
            sample.setTypeface(Typeface.DEFAULT_BOLD);
            sample.setText("A");
        } else if (position == 3) {
            // Asset typefaces are loaded again on every call. Positions above 5 keep the layout's
            // default typeface and no sample text.
            sample.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/aramisi.ttf"));
            sample.setText("A");
        } else if (position == 4) {
            sample.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Chelives.ttf"));
            sample.setText("A");
        } else if (position == 5) {
            sample.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/goodfish.ttf"));
            sample.setText("A");
        }
        sample.setTextColor(Color.WHITE);
        CheckedTextView check = (CheckedTextView) row.findViewById(R.id.check);
        check.setText(getItem(position));

        // selected is set only in the constructor, so moving the highlight needs a new adapter.
        if (position == selected) {
            // Highlight the selected font sample.
            sample.setTextColor(Color.BLUE);
            // Set the radio button to be checked.
            check.setChecked(true);
        }
        return row;
    }
}
