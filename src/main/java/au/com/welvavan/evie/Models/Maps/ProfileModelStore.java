package au.com.welvavan.evie.Models.Maps;

import android.content.Context;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile models kept in the preferences as one JSON object keyed "templateMmodule", e.g. "12M3".
 */
public class ProfileModelStore
{
    private static final String KEY = "KEY_PROFILE_MODELS";

    public static HashMap<String, ProfileModel> load(Context context)
    {
        HashMap<String, ProfileModel> models = new HashMap<String, ProfileModel>();
        try
        {
            JSONObject stored = new JSONObject(DeviceUtils.loadString(context, KEY, "{}"));
            Iterator<String> keys = stored.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                JSONObject item = stored.getJSONObject(key);
                ProfileModel model = new ProfileModel();
                model.templateId = item.getInt("templateId");
                model.moduleId = item.getInt("moduleId");
                model.scanned = item.getBoolean("scanned");
                models.put(key, model);
            }
        }
        catch (JSONException je)
        {
            AppLog.logError(je.getMessage());
        }
        return models;
    }

    /**
     * Stores the given models over the stored ones with the same key; true when written.
     */
    public static boolean save(Context context, ArrayList<ProfileModel> list) throws JSONException
    {
        JSONObject stored = new JSONObject(DeviceUtils.loadString(context, KEY, "{}"));
        for (ProfileModel model : list)
        {
            JSONObject item = new JSONObject();
            item.put("templateId", model.templateId);
            item.put("moduleId", model.moduleId);
            item.put("scanned", model.scanned);
            stored.put(String.format(Locale.ENGLISH, "%dM%d", model.templateId, model.moduleId), item);
        }
        return DeviceUtils.saveString(context, KEY, stored.toString());
    }
}
