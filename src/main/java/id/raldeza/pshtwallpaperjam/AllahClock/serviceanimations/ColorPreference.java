/*
 * Stores a color as a persisted int through a dialog holding a ColorWheelView. onCreateDialogView
 * builds the wheel, onBindDialogView loads the current color into it, and onDialogClosed reads it
 * back and persists it after a positive close. White is the fallback when no color is stored and
 * no XML default is given.
 */
package id.raldeza.pshtwallpaperjam.AllahClock.serviceanimations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ColorPreference extends DialogPreference {

	private int color;

	private ColorWheelView colorView;

	public ColorPreference(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	@Override
	protected void onBindDialogView(View view) {

		super.onBindDialogView(view);

		// colorView exists here because the dialog view is created before it is bound.
		colorView.setColor(color);
	}

	@Override
	protected View onCreateDialogView() {
		//
		// The ColorWheelView is created programmatically.
		// Since Android 4.2 (API 17), unique view IDs can be generated
		// programmatically, so the ID is set on the view after it's created.
		//

		RelativeLayout layout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		colorView = new ColorWheelView(getContext());

		if (Build.VERSION.SDK_INT >= 17) {

			colorView.setId(View.generateViewId());
		}

		layout.addView(colorView, params);

		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		// Saves only on a positive close, with persistence on and no change listener vetoing the
		// value; otherwise the field keeps the old color.
		if (positiveResult && shouldPersist() && callChangeListener(colorView.getColor())) {

			color = colorView.getColor();

			persistInt(color);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {

		return a.getInt(index, Color.WHITE);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		super.onPrepareDialogBuilder(builder);

		builder.setTitle(null);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {

		// On restore the stored int is read, falling back to white; otherwise the XML default from
		// onGetDefaultValue is used.
		color = restorePersistedValue ? getPersistedInt(Color.WHITE) : (Integer) defaultValue;
	}
}
