/*
 * Restyles preference category headers as white text on a dark gray background and leaves
 * everything else to PreferenceCategory.
 */
package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UdinicPreferenceCategory extends PreferenceCategory
{

	public UdinicPreferenceCategory(Context context)
	{

		super(context);
	}

	public UdinicPreferenceCategory(Context context, AttributeSet attrs)
	{

		super(context, attrs);
	}

	public UdinicPreferenceCategory(Context context, AttributeSet attrs, int defStyle)
	{

		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{

		// The cast requires the superclass to return a TextView; any other view type throws
		// ClassCastException.
		TextView view = (TextView) super.onCreateView(parent);

		view.setBackgroundColor(Color.DKGRAY);
		
		view.setTextColor(Color.WHITE);
		
		return view;
	}
}
