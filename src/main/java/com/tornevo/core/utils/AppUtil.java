/*
 * Small static helpers: the app's private preferences file, a connectivity check and a plain-text
 * share sheet.
 */
package com.tornevo.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtil {
    public static SharedPreferences getAppPreferences(Context context) {
        // The one "tornevo" file, which LoginManager also reads for the user id and token.
        return context.getSharedPreferences("tornevo", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline just like a network that is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
