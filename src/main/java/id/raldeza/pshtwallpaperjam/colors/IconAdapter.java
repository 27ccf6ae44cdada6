/*
 * Binds an array of image resource ids to a RecyclerView list and keeps track of one selected
 * position. The selected row gets a dark gray background and is enlarged by 10%. A tap stores the
 * new selection, reports it to the host Context through the BackgroundSelectListener callback
 * chosen by category, and rebinds every row so the old highlight is cleared. The Context passed in
 * must implement BackgroundSelectListener, or the cast inside the tap handler throws
 * ClassCastException.
 */
package id.raldeza.pshtwallpaperjam.colors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import id.raldeza.pshtwallpaperjam.R;

/**
 * Shows one image per resource id in icons and highlights the selected position.
 */
public class IconAdapter extends RecyclerView.Adapter {
    /**
     * Compared against each bound position, so a value outside 0 to icons.length - 1 leaves no row
     * highlighted.
     */
    private int selected = 0;
    private LayoutInflater inflater;
    private int[] icons;
    private Categories.BackgroundKind category;
    private Context context;


    public IconAdapter(Context context, int[] icons, Categories.BackgroundKind category, int selected) {
        this.icons = icons;
        // setup resets selected to 0, so the requested selection has to be assigned after it.
        setup(context, category);
        this.selected = selected;
    }

    private void setup(Context context, Categories.BackgroundKind category) {
        this.category = category;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selected = 0;
    }


    public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.colorsicon, null);
        return new ColorViewHolder(view);
    }

    public void bindHolder(ColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Both branches set the background and the scale because holders are recycled, and a
        // holder that was highlighted must be reset when it is bound to another position.
        if (selected == position) {
            holder.image.setBackgroundColor(Color.DKGRAY);
            holder.image.setScaleX(1.1f);
            holder.image.setScaleY(1.1f);
        } else {
            holder.image.setBackgroundColor(Color.TRANSPARENT);
            holder.image.clearColorFilter();
            holder.image.setScaleX(1f);
            holder.image.setScaleY(1f);
        }
        // All three cases set the same image, so category only affects how taps are routed below.
        switch (category) {
            case CLOCKS:
                holder.image.setImageResource(icons[position]);
                break;
            case BACKGROUNDS:
                holder.image.setImageResource(icons[position]);
                break;
            default:
                holder.image.setImageResource(icons[position]);
                break;
        }
        // A new listener is set on every bind, replacing the one left over from the holder's
        // previous position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selected = position;
                switch (category) {
                    case BACKGROUNDS:
                        ((BackgroundSelectListener)context).onBackgroundSelected(position);
                        break;
                    case CLOCKS:
                        ((BackgroundSelectListener)context).onClockSelected(position);
                        break;
                }
                // Rebinding every visible row moves the highlight from the old selection to the
                // new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count equals the number of resource ids, so icons must be non-null.
        return icons.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only ever returns ColorViewHolder instances.
        bindHolder((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;


        ColorViewHolder(View convertView) {
            super(convertView);
            // The colorsicon layout must contain an ImageView with the id effect; otherwise image
            // is null or the cast throws.
            this.image = (ImageView) convertView.findViewById(R.id.effect);
            // The padding of 10 pixels on each side lets the dark background show as a frame
            // around the selected image.
            image.setPadding(10, 10, 10, 10);
        }
    }

    /**
     * Implemented by the Context given to the adapter; it receives the tapped position for the
     * list's category.
     */
    public interface BackgroundSelectListener {

        void onClockSelected(int position);

        void onBackgroundSelected(int position);

    }
}
