/*
 * Shows a list preference dialog through a FontListAdapter, which receives the entries and the
 * index of the stored value, defaulting to "1". Its only constructor takes XML attributes.
 */
package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import id.raldeza.pshtwallpaperjam.R;

public class ImageListTextPreference extends ListPreference
{

	public ImageListTextPreference(Context context, AttributeSet attrs)
	{

		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{

		String value = getSharedPreferences().getString(getKey(), "1");

		// findIndexOfValue returns -1 when the stored value matches no entry.
		int selectionIndex = findIndexOfValue(value);

		ListAdapter adapter = new FontListAdapter(getContext(), R.layout.p_listitem1, getEntries(), selectionIndex);

		builder.setAdapter(adapter, this);

		super.onPrepareDialogBuilder(builder);
	}
}
