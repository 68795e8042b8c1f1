package au.com.welvavan.evie.Models;

import android.content.Context;
import android.preference.PreferenceManager;

@SuppressWarnings("deprecation")
public class PreferenceUtils
{
    public static void removePreference(Context context, String key)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
