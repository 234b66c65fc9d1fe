/*
 * Static helpers shared across the app: a connectivity check, string reads and writes in the
 * default shared preferences, one progress dialog at a time, and the URL of the image on screen,
 * which the share button reads.
 */
package com.veltetix.indiaweatherfast;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class Utils {

    public static String CURRENT_IMG = "";
    private static ProgressDialog progressDialog;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null) counts as offline, and so does a network that exists but is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getStringProperty(Context context, String key) {
        // Gives null for a key never set.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void setStringProperty(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void showProgress2(Context context) {
        // Indeterminate and not cancelable; a second call overwrites the stored reference, so
        // hideProgressBar2 then dismisses only the newest dialog.
        progressDialog = ProgressDialog.show(context, null, "Loading...", true, false);
    }

    public static void hideProgressBar2() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
