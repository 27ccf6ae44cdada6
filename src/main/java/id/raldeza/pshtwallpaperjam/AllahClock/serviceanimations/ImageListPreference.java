/*
 * Shows a list preference dialog whose rows pair each entry with an icon. The constructor turns a
 * string array of drawable file names, named by an XML attribute, into drawable resource IDs.
 * onPrepareDialogBuilder then hands the entries, the icons and the current selection to a
 * RadioIconAdapter.
 */
package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import id.raldeza.pshtwallpaperjam.R;

public class ImageListPreference extends ListPreference {

	private int[] imageResIds = null;

	public ImageListPreference(Context context) {

		super(context);
	}

	public ImageListPreference(Context context, AttributeSet attrs) {

		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);

		int i = ta.getIndexCount();

		// The attribute at index count-1 supplies the string array of drawable names.
		String[] drawableNames = context.getResources().getStringArray(ta.getResourceId(i - 1, -1));

		imageResIds = new int[drawableNames.length];

		for (i = 0; i < drawableNames.length; i++) {

			// Strip the folder prefix and the file extension to get the resource name
			String resName = drawableNames[i].substring(drawableNames[i].indexOf('/') + 1,
					drawableNames[i].lastIndexOf('.'));

			// E.g. "drawable/star.png" becomes "star"; getIdentifier returns 0 for a name it
			// cannot find.
			imageResIds[i] = context.getResources().getIdentifier(resName, "drawable",
					context.getPackageName());
		}

		ta.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		String value = getSharedPreferences().getString(getKey(), "1");

		// The stored value defaults to "1"; findIndexOfValue returns -1 when it matches no entry
		// value.
		int selectionIndex = findIndexOfValue(value);

		ListAdapter adapter = new RadioIconAdapter(getContext(), R.layout.p_single_list_item, 
				getEntries(), imageResIds, selectionIndex);

		builder.setAdapter(adapter, this);

		super.onPrepareDialogBuilder(builder);
	}
}
