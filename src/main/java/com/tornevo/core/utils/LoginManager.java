/*
 * Reads the stored user id and token and turns them into the two request headers.
 */
package com.tornevo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user, as the sign-in screen (not part of this app) stores it in the app's
 * preferences under USER_ID and TOKEN.
 */
public class LoginManager {
    public static final String USER_ID = "userid";
    public static final String TOKEN = "token";
    private final SharedPreferences sharedPreferences;

    public LoginManager(Context context) {
        sharedPreferences = AppUtil.getAppPreferences(context);
    }

    public String getuserid() {
        // When nothing is stored, the empty default comes back, and callers that parse it as a
        // number fail.
        return sharedPreferences.getString(USER_ID, "");
    }

    public String gettoken() {
        return sharedPreferences.getString(TOKEN, "");
    }

    /** The headers that every call to the server carries. */
    public Map<String, String> getHeaders() {
        // A new map on each call, so a caller may change it without affecting others.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-ID", getuserid());
        // The token is sent as stored, with no scheme prefix.
        headers.put("Authorization", gettoken());
        return headers;
    }
}
