/*
 * Builds each row of an icon-choice list. Each call inflates a new row, shows a drawable chosen by
 * position, and puts the array's item text on a checkable view. The row matching the selection
 * given to the constructor is checked.
 */
package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import id.raldeza.pshtwallpaperjam.R;

public class RadioIconAdapter extends ArrayAdapter<CharSequence> {
    private int selected = 0;
    private int[] values = null;

    public RadioIconAdapter(Context context, int resourceId, CharSequence[] items, int[] imageResIds, int currentSelected) {
        super(context, resourceId, items);
        selected = currentSelected;
        values = imageResIds;
    }

    @SuppressLint("ViewHolder") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getContext() must return an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        View row = inflater.inflate(R.layout.p_radiobtn_list_item, parent, false);
        ImageView icon = (ImageView) row.findViewById(R.id.image1);

        // Positions 0 to 4 map to fixed drawables; any other position keeps whatever image the
        // layout sets.
        if (position == 0)
            icon.setImageResource(R.drawable.snow);
        else if (position == 1)
            icon.setImageResource(R.drawable.bubble_1);
        else if (position == 2)
            icon.setImageResource(R.drawable.st4);
        else if (position == 3)
            icon.setImageResource(R.drawable.rain);
        else if (position == 4)
            icon.setImageResource(R.drawable.love);

        CheckedTextView check = (CheckedTextView) row.findViewById(R.id.check);
        check.setText(getItem(position));
        // Rows are never reused, so only the selected row needs its check state set.
        if (position == selected)
            check.setChecked(true);
        return row;
    }
}
