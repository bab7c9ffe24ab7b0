/*
 * Keeps the settings in the private SharedPreferences file "eventtie" behind one shared instance.
 * init builds that instance, getInstance hands it to the screens, and url() reads its backend
 * entry to redirect each request. A getter returns an empty string for a key that was never
 * written.
 */
package com.lansano.eventtie;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The app's stored settings: the current location, the signed-in customer's id and the backend
 * address. An empty backend address leaves every request on the address the code gives; a set
 * one (such as http://127.0.0.1:8080) takes the scheme and host of every request, the path kept.
 */
public class PreferenceServices {
    /**
     * Null until init runs. A later init replaces it with a new instance over the same file.
     */
    private static PreferenceServices instance;
    private final SharedPreferences preferences;

    private PreferenceServices(Context context) {
        // The application context is kept rather than the caller's, so the instance never holds on
        // to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("eventtie", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PreferenceServices(context);
    }

    public static PreferenceServices getInstance() {
        return instance;
    }

    public String getCurrentlocation() {
        return preferences.getString("currentlocation", "");
    }

    public void setCurrentlocation(String location) {
        // apply() changes the in-memory value at once and writes to disk in the background, so the
        // next get already sees the new value.
        preferences.edit().putString("currentlocation", location).apply();
    }

    public String getCustomerId() {
        return preferences.getString("customerid", "");
    }

    public void setCustomerId(String customerId) {
        preferences.edit().putString("customerid", customerId).apply();
    }

    public String getBackend() {
        return preferences.getString("backend", "");
    }

    public void setBackend(String backend) {
        preferences.edit().putString("backend", backend).apply();
    }

    /** The address a request goes to: the given one, or its path on the backend when one is set. */
    public static String url(String url) {
        // Before init, every address stays as given.
        String backend = instance == null ? "" : instance.getBackend();
        if (backend.isEmpty()) {
            return url;
        }
        Uri to = Uri.parse(backend);
        return Uri.parse(url).buildUpon().scheme(to.getScheme()).encodedAuthority(to.getEncodedAuthority()).build().toString();
    }
}
