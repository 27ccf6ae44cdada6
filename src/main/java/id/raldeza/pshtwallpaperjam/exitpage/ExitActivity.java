/*
 * Runs the exit screen, which shows six app tiles plus Cancel and Exit buttons. onCreate first
 * wires each tile to a fixed market link. It then reads the cached JSON through readNewAppsFile
 * and turns up to six entries into AppInfo objects with parseAdList. Only when exactly six were
 * parsed, it rebinds each tile whose local image file exists through bindAdView, replacing that
 * tile's title, icon and click target. RESULT_OK goes back to the caller on Exit or when none of
 * the six local images exist; Cancel and Back finish without setting a result.
 */
package id.raldeza.pshtwallpaperjam.exitpage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.raldeza.pshtwallpaperjam.MainActivity;
import id.raldeza.pshtwallpaperjam.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity{

	/**
	 * Filled only by parseAdList, in JSON order; onCreate reads it by tile slot 0 to 5.
	 */
	ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
	ImageView adImage1, adImage2, adImage3, adImage4, adImage5, adImage6;

	/**
	 * Pairs the icon and title views of one tile so bindAdView can fill both.
	 */
	class ViewHolder {
	        ImageView icon;
	        TextView title;
	    }
	 
	 
	 /**
	  * Copied once when the class is initialised, so it keeps whatever cacheFilePath held at that
	  * moment.
	  */
	 public static String newAppsFilePath = ExitAppsCache.cacheFilePath;
	 
	    /**
	     * Returns the whole cached file as one string, or an empty string when the file is missing
	     * or a read fails. Lines are joined with no separator, which JSON parsing accepts because
	     * line breaks between tokens are only whitespace.
	     */
	    public static String readNewAppsFile() {
	        StringBuilder adsJsonData = new StringBuilder();
	        File newAppsFile = new File(newAppsFilePath);
	        if (newAppsFile.exists()) {
	            BufferedReader buffReader = null;
	            try {
	                buffReader = new BufferedReader(new FileReader(newAppsFile));
	                String line;
	                while ((line = buffReader.readLine()) != null) {
	                    adsJsonData.append(line);
	                }
	            } catch (IOException e) {
	            e.printStackTrace();
	            // Drops any partly read text so a half-read file never reaches the JSON parser;
	            // the caller treats the empty result as no data.
	            if (adsJsonData.length() > 0) {
	            	adsJsonData.delete(0,adsJsonData.length());
	            }
	        } finally {
	            // Closing runs whether or not the read failed, and a failure to close is only
	            // logged.
	            if (buffReader != null)
	            try {
	                buffReader.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return adsJsonData.toString();
	}
	
    /**
     * Binds one tile to an ad: its title, its icon and a click that opens the ad's link, and then
     * starts the tilt animation.
     */
    private void bindAdView(ViewHolder holder , final AppInfo ad) {
        // first set all the values to holder as a first step
        holder.title.setText(ad.name);
        holder.icon.setImageDrawable(ContextCompat.getDrawable(this,
                R.drawable.vfvf));

        // A non-empty localUrl wins; a null or empty localUrl falls back to iconUrl.
        String adImageUrl = ((ad.localUrl != null) && (ad.localUrl.length() != 0)) ? ad.localUrl : ad.iconUrl;
        // Remote images are never loaded here. Offline, an http address gets the default drawable.
        if (adImageUrl.contains("http") && MainActivity.offline) {
            // use default image
            holder.icon.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.vfvf));
        } else {
            Uri adImageUri = Uri.parse(adImageUrl);
            holder.icon.setImageURI(adImageUri);
        }

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	  // An ad with no link leaves the icon doing nothing when clicked.
	  if (ad.link != null) {
                    Uri marketUri = Uri.parse(ad.link);
                    Intent marketIntent = new Intent(
                            Intent.ACTION_VIEW);
                    marketIntent.setData(marketUri);
                    startActivity(marketIntent);
            }
        }
        });

       // tiltAnimation is loaded in onCreate before any call to bindAdView, so it is set by the
       // time this runs.
       holder.icon.startAnimation(tiltAnimation);
      
    }
	
	 /**
	  * Appends at most six ads from the "exit_layout_data" array to apps. A missing key or a wrong
	  * type throws JSONException, which ends the loop, and entries added before the failing one
	  * stay. For an array of eight valid entries, indexes 0 to 5 are added and 6 and 7 are
	  * skipped.
	  */
	 private void parseAdList(String newAdsJson) {
	            try {
	                JSONObject jObject = new JSONObject(newAdsJson);
	                if (jObject != JSONObject.NULL) {
	                    JSONArray jArray = jObject.getJSONArray("exit_layout_data");
	                    if ((jArray != null) && (jArray.length() > 0)) {
	                        for (int j = 0; j < jArray.length(); j++) {
	                            JSONObject jAppObject = jArray.getJSONObject(j);
	                            if ((jAppObject != JSONObject.NULL) && (j < 6)) {
	                                AppInfo newAdData = new AppInfo();
	                                newAdData.link = jAppObject
	                                        .getString("new_app_link");
	                                newAdData.name = jAppObject.getString("new_app_name");
	                                newAdData.localUrl = jAppObject.getString("local_url");
	                                newAdData.iconUrl = jAppObject.getString("new_app_icon");

	                                // Keeps everything after as many leading characters as the
	                                // market prefix has, so a link made of that prefix followed by
	                                // an id yields just the id.
	                                newAdData.packageName = newAdData.link.substring("market://details?id=".length());
	                                newAdData.version = jAppObject.getInt("version");

	                                apps.add(newAdData);
	                            }
	                        }
	                    }
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	    }

    
    private RelativeLayout progressLayout;
    private Animation tiltAnimation;
    
    /**
     * The null check lets the progress helpers run even when the layout has no such view.
     */
    private void hideProgress() {
        if (progressLayout != null) {
        	progressLayout.setVisibility(View.GONE);
        }
    }
 
    private void showProgress() {
        if (progressLayout != null) {
        	progressLayout.setVisibility(View.VISIBLE);
        }
    }

    
       /**
        * Back closes the screen without setting a result, as Cancel does.
        */
       @Override
	public void onBackPressed() {
        finish();
    }
     @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_adds_layout);
		
		this.progressLayout = (RelativeLayout) this.findViewById(R.id.mainadprogress);
		
		adImage1 = (ImageView) this.findViewById(R.id.img1o);
		adImage2 = (ImageView) this.findViewById(R.id.img2o);
		adImage3 = (ImageView) this.findViewById(R.id.img3o);
		adImage4 = (ImageView) this.findViewById(R.id.img4o);
		adImage5 = (ImageView) this.findViewById(R.id.img5o);
		adImage6 = (ImageView) this.findViewById(R.id.img6o);
		
		tiltAnimation = AnimationUtils.loadAnimation(this, R.anim.tilt);	
		 // These fixed market links are the default tile targets. bindAdView later replaces the
		 // listener on any tile it binds, because iconIds refer to these same views.
		 adImage4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 Uri marketUri = Uri.parse("market://details?id=com.example.shirtdesigner");
	                 Intent marketIntent = new Intent(Intent.ACTION_VIEW);
	                 marketIntent.setData(marketUri);
	                 startActivity(marketIntent);
					
				}
			});

		 adImage5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 Uri marketUri = Uri.parse("market://details?id=com.example.shirtdesigner");
	                 Intent marketIntent = new Intent(Intent.ACTION_VIEW);
	                 marketIntent.setData(marketUri);
	                 startActivity(marketIntent);
					
				}
			});

		 adImage6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 Uri marketUri = Uri.parse("market://details?id=com.example.photoeditor");
	                 Intent marketIntent = new Intent(Intent.ACTION_VIEW);
	                 marketIntent.setData(marketUri);
	                 startActivity(marketIntent);
					
				}
			});


		adImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Uri marketUri = Uri.parse("market://details?id=com.example.shirtdesigner");
                 Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                 marketIntent.setData(marketUri);
                 startActivity(marketIntent);
				
			}
		});

		adImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Uri marketUri = Uri.parse("market://details?id=com.example.locationtracker");
                 Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                 marketIntent.setData(marketUri);
                 startActivity(marketIntent);
				
			}
		});

		adImage3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Uri marketUri = Uri.parse("market://details?id=com.example.shirtdesigner");
                 Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                 marketIntent.setData(marketUri);
                 startActivity(marketIntent);
				
			}
		});


		
		    // An empty string means there is no usable cache, so parsing is skipped and apps stays
		    // empty.
		    String newAdsJson = ExitActivity.readNewAppsFile();
		    if (newAdsJson.length() > 0) {
		              parseAdList(newAdsJson);
		             }
		     
		       // Parallel arrays: slot j uses iconIds[j] and nameIds[j], matching apps.get(j).
		       int [] iconIds = new int [] {R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o};
		       int [] nameIds = new int [] {R.id.name1o, R.id.name2o,R.id.name3o,R.id.name4o,R.id.name5o,R.id.name6o };
		       
	               showProgress();
	                // Only a full set of six ads replaces the tiles; with fewer, the fixed tiles
	                // and links stay.
	                if(apps.size() == 6 ){
	                // Becomes true once any of the six local image files exists.
	                boolean loadedSuccessfully = false;
	                for (int i=0; i<apps.size(); i++) {
	        AppInfo app = apps.get(i);
	        if ((new File(app.localUrl)).exists()) {
	            loadedSuccessfully = true;
	        }
	    }
	   // When no local file exists, the screen closes at once with RESULT_OK, as Exit does.
	   if (!loadedSuccessfully) {
	        setResult(RESULT_OK);
	        finish();
	    }
	   
	    for (int j=0; j<6; j++) {
	    	ViewHolder holder = new ViewHolder();
	        holder.icon =  (ImageView) this.findViewById(iconIds[j]);
	        holder.title = (TextView) this.findViewById(nameIds[j]);
	        AppInfo ad = apps.get(j);
	        // An ad whose local file is missing leaves its tile as set up above.
	        if ((new File(ad.localUrl)).exists()) {
	                    bindAdView(holder, ad);
	                }
	    }
    }
		     
	    final Button cancelBut = (Button)findViewById(R.id.cancelb);
	     Button exitBut = (Button)findViewById(R.id.exitb);
	       
	        cancelBut.setOnClickListener(new View.OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	                        finish();
	                }

	        });
	        
	        exitBut.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	 // Exit differs from Cancel only in reporting RESULT_OK to the caller.
                	 setResult(RESULT_OK);
	        	        finish();
                }

        });

	       
	         

	        hideProgress();
	    }

	
	}
