/*
 * Shows the digital clock wallpaper's preferences, loaded from XML, inside a custom layout that
 * also holds a banner ad and an image button leading back to the main screen.
 */
package id.raldeza.pshtwallpaperjam.photo_digital_clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import id.raldeza.pshtwallpaperjam.MainActivity;
import id.raldeza.pshtwallpaperjam.R;

@SuppressLint("InlinedApi")
public class Digital_Clock_SettingsActivity extends PreferenceActivity {

	ImageView backButton;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.digital_clock_wallpaper_setting); //Loads the preference screen from XML.
		// The custom layout replaces the default one, and PreferenceActivity needs it to contain a
		// ListView with id android.R.id.list for the preferences loaded above to appear.
		setContentView(R.layout.digital_preference_main);

		//AdView
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("25D5DE4B486D900555B8A25F54FFCE38")
				.build();
		mAdView.loadAd(adRequest);

		// The ad request is already sent; this check only decides whether the banner stays
		// visible.
		ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		// A null result means there is no active network, so the banner is set to GONE, which also
		// frees its space in the layout.
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			mAdView.setVisibility(View.GONE);

		}

		backButton = (ImageView) findViewById(R.id.bckbtnonclock);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity
				// starts as its only activity and Back from it does not come back here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});


	}
}
