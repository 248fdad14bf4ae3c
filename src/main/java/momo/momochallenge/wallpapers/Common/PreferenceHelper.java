/*
 * Wraps one private SharedPreferences file named wallpapers_pref with a typed put and get for
 * strings, ints and booleans. Each put uses apply, so the call returns before the value reaches
 * disk, but later reads in the same process already see the new value.
 */
package momo.momochallenge.wallpapers.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences by key; missing keys read as "", 0 or false.
 */
public class PreferenceHelper
{
    private final SharedPreferences preferences;

    public PreferenceHelper(Context context)
    {
        preferences = context.getSharedPreferences("wallpapers_pref", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key)
    {
        // If a key was stored with another type, this get throws ClassCastException instead of
        // returning the default.
        return preferences.getString(key, "");
    }

    public void putInt(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key)
    {
        return preferences.getInt(key, 0);
    }

    public void putBoolean(String key, boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key)
    {
        return preferences.getBoolean(key, false);
    }
}
