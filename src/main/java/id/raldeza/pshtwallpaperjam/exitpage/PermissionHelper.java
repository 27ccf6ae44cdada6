/*
 * Requests the storage read and write permissions at runtime on Android M and later. configure
 * sets the app name used in the prompt text, reads a "first_time" preference, checks both
 * permissions, and queues READ and WRITE only when one is missing and a request is still worth
 * making. requestPermissions then maps the queued entries to manifest permission names and asks
 * for them in one call. The first-run flag is cleared afterwards.
 */
package id.raldeza.pshtwallpaperjam.exitpage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class PermissionHelper {
    private enum Permission {
        READ,
        WRITE;
    }

    private static String appName = "Funny Photo Editor";
    private static boolean usesRuntimePermissions = false;
    private static ArrayList<Permission> pendingPermissions;

    /**
     * This starting text holds the default app name and is replaced by buildPermissionMessage once
     * configure runs.
     */
    private static String permissionMessage = "To Use Your Photos in this App, allow " + appName  + " to Access Storage";

    private static void buildPermissionMessage() {
        permissionMessage = "To Get Photos from your device, allow " + appName + " to Access photos";
    }

    public static void configure(Activity activity, String applicationName) {
        PermissionHelper.appName = applicationName;
        buildPermissionMessage();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean firstTime =  preferences.getBoolean("first_time", true);

        usesRuntimePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // The list is recreated on each call, so calling configure twice does not queue duplicate
        // entries.
        pendingPermissions = new ArrayList<>();

        if (usesRuntimePermissions) {
            // Both permissions must be granted; if only READ is granted, hasPermission is still
            // false and both are requested.
            boolean hasPermission = android.support.v4.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                                    == PackageManager.PERMISSION_GRANTED
                                        && android.support.v4.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    == PackageManager.PERMISSION_GRANTED;
            // On the first run the prompt is forced, because before any request the rationale
            // checks return false. On a later run after a permanent denial, firstTime and both
            // rationale checks are false, so nothing is requested.
            boolean shouldShowRationale = firstTime || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!hasPermission && shouldShowRationale) {
                // permission is not granted, we should ask for permission.
                pendingPermissions.add(Permission.READ);
                pendingPermissions.add(Permission.WRITE);
            }

            if (pendingPermissions.size() > 0) {
                PermissionHelper.requestPermissions(activity, pendingPermissions);
            }

            // The flag is cleared only after the first request, so later launches depend on the
            // rationale checks alone.
            if (firstTime) {
                preferences.edit().putBoolean("first_time", false).apply();
            }
        }
    }

    private static void requestPermissions(Activity activity, ArrayList<Permission> permissions) {
        if (permissions.size() > 0) {
            String[] androidPermissions = new String[permissions.size()];
            Permission permission;
            for (int a = 0; a < androidPermissions.length; a++) {
                permission = permissions.get(a);
                if (permission == Permission.READ) {
                    androidPermissions[a] = android.Manifest.permission.READ_EXTERNAL_STORAGE;
                } else if (permission == Permission.WRITE) {
                    androidPermissions[a] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
            }
            // 34 is the request code the activity receives back with the permission result.
            android.support.v4.app.ActivityCompat.requestPermissions(activity, androidPermissions, 34);
        }
    }
}
