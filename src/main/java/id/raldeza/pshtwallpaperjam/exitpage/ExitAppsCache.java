package id.raldeza.pshtwallpaperjam.exitpage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import id.raldeza.pshtwallpaperjam.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a local JSON cache of the exit-page app list and its icons, merging the server list into
 * it on a background thread.
 */
public class ExitAppsCache {
    /**
     * static path to local cache file.
     *
     */
    public static String cacheFilePath = Environment.getExternalStorageDirectory() + "/.AppTrends/newapps.txt";
    /**
     * flag used to check if cache file has been created or not before
     *
     */
    public static boolean cacheWritten = false;

    private static Bitmap downloadBitmap(String url) {
        Bitmap result = null;
        HttpURLConnection connection = null;
        InputStream stream = null;

        // The flag is true when there is no active or connecting network, so no connection is
        // attempted while it is set.
        if (MainActivity.offline) {
            // the device is offline, so nothing can be downloaded
            return null;
        }

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            stream = connection.getInputStream();
            // decodeStream returns null for undecodable data, and any IOException also leaves the
            // result null.
            result = BitmapFactory.decodeStream(stream);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Returns "" when there is no bitmap and null when writing fails, so callers must treat both
     * as "no local icon".
     */
    private static String saveBitmap(Bitmap bitmap, int index) {
        // store the downloaded bitmap to local icon cache

        String result = null;
        // An empty string rather than null, so mergeAppLists later sees a zero-length path and
        // retries the download.
        if (bitmap == null) {
            return "";
        }

        FileOutputStream out = null;
        try {
            // set path for local icon cache.
            File file = new File(MainActivity.appIconPathPrefix + index + ".png");
            // create the parent folders, and delete the file if it already exists.
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }
            // create an output stream to write data to local cache file
            out = new FileOutputStream(file);

            // compress the bitmap into 100% PNG then write into stream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // saving done. return absolute path to local icon cache
            result = file.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // close output stream
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    private static ArrayList<AppInfo> loadAppList() {
        // this method loads app list from server or from local drive

        if (MainActivity.offline) {
            // remote access not available. load from local file if possible.
            String text = ExitActivity.readNewAppsFile();
            // try to parse list from text file
            ArrayList<AppInfo> apps = new ArrayList<>();
            // An empty or missing file yields an empty list rather than a parse error.
            if (text.length() > 0) {
                apps = parseAppList(text, true);
            }

            return apps;
        }

        // remote access available. let's try to download the data from remote.
        HttpURLConnection connection = null;
        InputStream in = null;
        BufferedReader reader = null;
        boolean firstTime = false;
        StringBuilder builder = new StringBuilder();
        String jsonData;

        try {
            // download app data
            connection = (HttpURLConnection) new URL(MainActivity.newAppsUrl).openConnection();
            in = new BufferedInputStream(connection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            // A partial body from a failed read is dropped so that half a JSON document is never
            // parsed.
            if (builder.length() > 0) {
                // discard the downloaded text if there's error during download
                builder.delete(0, builder.length());
            }
        } finally {
            if (connection != null) {
                // disconnect http url connection if it's already opened
                connection.disconnect();
            }

            if (in != null) {
                try {
                    // close the input stream if it's already opened
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    // close the reader if it's still opened
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        jsonData = builder.toString();
        // Only a freshly downloaded body counts as first time, which makes missing local_url
        // fields get logged.
        if (jsonData.length() > 0) {
            // json retrieved successfully
            firstTime = true;
        } else {
            // if download is failed or the input stream is empty, load the archived file instead.
            jsonData = ExitActivity.readNewAppsFile();
        }

        ArrayList<AppInfo> apps = new ArrayList<>();
        if (jsonData.length() > 0) {
            // json data exists, then parse the json data into arraylist with AppInfo objects
            apps = parseAppList(jsonData, firstTime);
        }

        // return the arraylist
        return apps;
    }

    /** The server gives icon paths without the prefix; the cache file holds them with it. */
    private static String iconAddress(String icon) {
        return icon.startsWith(MainActivity.appTrendsUrl) ? icon : MainActivity.appTrendsUrl + icon;
    }

    /**
     * Builds one flat list: up to 6 exit_layout_data items followed by up to 6 launch_page_ads
     * items, so at most 12. A JSONException anywhere returns whatever was added before it.
     */
    private static ArrayList<AppInfo> parseAppList(String text, boolean firstTime) {
        ArrayList<AppInfo> result = new ArrayList<>();

        try {
            // converts the text to JSONObject
            JSONObject jsonApps = new JSONObject(text);
            // JSONObject.NULL is a distinct sentinel, so an object built from text is compared by
            // reference here.
            if (jsonApps == JSONObject.NULL) {
                // jika object JSON kosong, maka tidak dapat dilakukan proses parsing karena json tidak sesuai format.
                return result;
            }

            // there are 2 arrays of json objects: [exit_layout_data] and [launch_page_ads].
            // at most 6 items are taken from each array.

            // get the array of exit_layout screen data set
            JSONArray jsonExitApps = jsonApps.getJSONArray("exit_layout_data");
            JSONObject jsonExitApp;

            // get the array of ads banner data set
            JSONArray jsonLaunchAds = jsonApps.getJSONArray("launch_page_ads");
            JSONObject jsonAd;

            AppInfo app, ad;

            // check if array of exit_layout exists and has at least 1 item
            if (jsonExitApps != null && jsonExitApps.length() > 0) {
                for (int a = 0; a < jsonExitApps.length(); a++) {
                    // get the json item in index a
                    jsonExitApp = jsonExitApps.getJSONObject(a);

                    // check and make sure that the json item is not NULL element
                    if (jsonExitApp == JSONObject.NULL || a >= 6) {
                        continue;
                    }

                    app = new AppInfo();
                    app.name = jsonExitApp.getString("new_app_name");
                    app.iconUrl = iconAddress(jsonExitApp.getString("new_app_icon"));
                    try {
                        // the local_url field may be missing
                        app.localUrl = jsonExitApp.getString("local_url");
                    } catch (Exception ex) {
                        // the local_url field is not found in json object
                        if (firstTime) {
                            ex.printStackTrace();
                        }
                    }
                    app.link = jsonExitApp.getString("new_app_link");
                    app.version = jsonExitApp.getInt("version");
                    app.packageName = app.link.substring("market://details?id=".length());
                    result.add(app);
                }
            }

            // check if array of launch ads exists and has at least 1 item
            if (jsonLaunchAds != null && jsonLaunchAds.length() > 0) {
                for (int a = 0; a < jsonLaunchAds.length(); a++) {
                    // get json item in index a
                    jsonAd = jsonLaunchAds.getJSONObject(a);

                    // check and make sure that the item is not NULL
                    if (jsonAd == JSONObject.NULL || a >= 6) {
                        continue;
                    }

                    ad = new AppInfo();
                    ad.name = jsonAd.getString("new_app_name");
                    ad.iconUrl = iconAddress(jsonAd.getString("new_app_icon"));
                    try {
                        // the local_url field may be missing
                        ad.localUrl = jsonAd.getString("local_url");
                    } catch (Exception ex) {
                        if (firstTime) {
                            ex.printStackTrace();
                        }
                    }
                    ad.link = jsonAd.getString("new_app_link");
                    ad.version = jsonAd.getInt("version");
                    ad.packageName = ad.link.substring("market://details?id=".length());
                    result.add(ad);
                }
            }
        } catch (JSONException jsonEx) {
            // something wrong happened during the json parsing
            // so reject this app list
            jsonEx.printStackTrace();
        }

        // return the arraylist of parsed appinfo
        return result;
    }

    /**
     * Writes asynchronously and returns at once, so the file may not exist yet when this returns;
     * cacheWritten is set only after the bytes are written.
     */
    public static void saveAppList(final ArrayList<AppInfo> apps) {
        if (apps == null || apps.size() <= 0) {
            // nothing to store
            return;
        }

        // create background thread to process the data
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonApps = new JSONObject();
                JSONObject jsonApp;
                JSONArray jsonExitApps = new JSONArray();
                JSONArray jsonLaunchAds = new JSONArray();
                String text = null;

                try {
                    AppInfo info;

                    // first 6 items will be placed as exit_layout array
                    for (int a = 0; a <= 5 && a < apps.size(); a++) {
                        info = apps.get(a);
                        jsonApp = new JSONObject();
                        jsonApp.put("new_app_name", info.name);
                        // Null icon paths are stored as "" so that the key is always present when
                        // the cache is read back.
                        jsonApp.put("local_url", info.localUrl == null ? "" : info.localUrl);
                        jsonApp.put("new_app_link", info.link);
                        jsonApp.put("new_app_icon", info.iconUrl);
                        jsonApp.put("version", info.version);
                        jsonExitApps.put(a, jsonApp);
                    }

                    // add array of exit_layout into root object
                    jsonApps.put("exit_layout_data", jsonExitApps);

                    // put the remaining items as second array [launch_page_ads]
                    for (int a = 6; a < apps.size(); a++) {
                        info = apps.get(a);
                        jsonApp = new JSONObject();
                        jsonApp.put("new_app_name", info.name);
                        jsonApp.put("local_url", info.localUrl == null ? "" : info.localUrl);
                        jsonApp.put("new_app_link", info.link);
                        jsonApp.put("new_app_icon", info.iconUrl);
                        jsonApp.put("version", info.version);
                        jsonLaunchAds.put((a - 6), jsonApp);
                    }

                    // add array of launch_page_ads into root object
                    jsonApps.put("launch_page_ads", jsonLaunchAds);
                    text = jsonApps.toString();
                } catch (JSONException jsonEx) {
                    // failed to create json text. end the method without storing data to local file
                    jsonEx.printStackTrace();
                    return;
                }

                if (text != null) {
                    FileOutputStream out = null;
                    try {
                        File file = new File(cacheFilePath);
                        file.getParentFile().mkdirs();
                        if (file.exists()) {
                            file.delete();
                        }

                        out = new FileOutputStream(file);
                        out.write(text.getBytes());
                        cacheWritten = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Updates local in place to match remote and saves it if anything changed. A local list of
     * another length than remote is replaced by remote.
     */
    private static void mergeAppLists(ArrayList<AppInfo> local, ArrayList<AppInfo> remote) {
        AppInfo remoteInfo, localInfo, newInfo;
        int j;
        boolean changed = false;
        // merge remote and local

        if (local.size() <= 0 || remote.size() <= 0 || local.size() != remote.size()) {
            local.clear();
            if (remote.size() > 0) {
                for (j = 0; j < remote.size(); j++) {
                    remoteInfo = remote.get(j);
                    newInfo = new AppInfo();
                    try {
                        newInfo.link = remoteInfo.link;
                        newInfo.name = remoteInfo.name;
                        newInfo.iconUrl = remoteInfo.iconUrl;
                        newInfo.packageName = remoteInfo.link.substring("market://details?id=".length());
                        newInfo.version = remoteInfo.version;
                        // The entry is added before its icon is fetched, so an icon failure still
                        // keeps the entry, with a null or "" icon path.
                        local.add(newInfo);
                        newInfo.localUrl = saveBitmap(downloadBitmap(remoteInfo.iconUrl), j);
                        changed = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Set unconditionally, so this branch always attempts a save.
            changed = true;
        } else {
            for (j = 0; j < remote.size(); j++) {
                remoteInfo = remote.get(j);
                localInfo = local.get(j);
                // The icon URL is always overwritten but does not by itself count as a change.
                localInfo.iconUrl = remoteInfo.iconUrl;
                String remoteId = remoteInfo.link.substring("market://details?id=".length());
                if (!localInfo.name.equals(remoteInfo.name)) {
                    localInfo.name = remoteInfo.name;
                    changed = true;
                }
                // A different package at the same slot replaces the app, and version is reset to 0
                // so the next newer remote version triggers a re-download.
                if (!remoteId.equals(localInfo.packageName)) {
                    try {
                        localInfo.localUrl = saveBitmap(downloadBitmap(remoteInfo.iconUrl), j);
                        localInfo.link = remoteInfo.link;
                        localInfo.version = 0;
                        localInfo.packageName = remoteId;
                        changed = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        changed = true;
                    }
                } else if (remoteInfo.version > localInfo.version) {
                    try {
                        localInfo.localUrl = saveBitmap(downloadBitmap(remoteInfo.iconUrl), j);
                        localInfo.version = remoteInfo.version;
                        changed = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        changed = true;
                    }
                } else {
                    // A missing or deleted icon file is re-downloaded even when the version is
                    // unchanged.
                    if (localInfo.localUrl == null || localInfo.localUrl.length() <= 0) {
                        try {
                            localInfo.localUrl = saveBitmap(downloadBitmap(remoteInfo.iconUrl), j);
                            changed = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            changed = true;
                        }
                    } else {
                        File f = new File(localInfo.localUrl);
                        if (!f.exists()) {
                            try {
                                localInfo.localUrl = saveBitmap(downloadBitmap(remoteInfo.iconUrl), j);
                                changed = true;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        if (changed) {
            saveAppList(local);
        }
    }

    /**
     * initiates local app cache in a background thread.
     * the local cache file is read, the list is loaded from the remote server
     * (or from the local file when offline), and both lists are merged.
     * nothing is done unless a storage permission is granted.
     * @param context current context
     */
    public static void refreshIfPermitted(Context context) {
        // Returns only when both permissions are missing; either one granted is enough to proceed.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // no storage permission is granted
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshAppList(context);
            }
        }).start();
    }

    private static void refreshAppList(Context context) {
        // the flag is set when no network connection is available
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // loadAppList and downloadBitmap both read the flag on this same thread.
        MainActivity.offline = !(networkInfo != null && networkInfo.isConnectedOrConnecting());

        ArrayList<AppInfo> local = new ArrayList<>();
        ArrayList<AppInfo> remote;

        // load the local cache file if it exists, otherwise keep an empty arraylist object
        String text = ExitActivity.readNewAppsFile();
        if (text.length() > 0) {
            // local cache found, parse it
            local = parseAppList(text, false);
        }

        // load the list from the server, or from the local file when offline
        remote = loadAppList();

        ExitAppsCache.mergeAppLists(local, remote);
    }
}
