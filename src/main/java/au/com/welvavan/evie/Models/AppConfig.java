package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.Maps.AgendaSession;
import au.com.welvavan.evie.Models.Maps.BadgeSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event's content and settings from content.json: the copy that the update saved in the cache
 * when there is one, else the one shipped in the assets. Items are named by (template, module) and
 * hold values by numeric key; texts and colours go by numeric id, the attendee's profile by name.
 */
public class AppConfig
{
    private static AppConfig instance;

    /** Whether the device has a network; the tasks that go online check it first. */
    public static boolean isOnline = true;

    public String projectId;
    public String projectKey;
    public String clientId;
    public String profileId;
    public String registrationId;
    public String locale;
    public boolean loggedIn;
    /** 1 when the feed must load again on its next resume. */
    public int reloadFeed;
    public final JSONArray items;

    private final JSONObject texts;
    private final JSONObject colors;
    private final JSONObject profile;
    private final long copyModified;

    private AppConfig(Context context, File copy)
    {
        JSONObject content;
        try
        {
            InputStream in = copy.exists() ? new FileInputStream(copy) : context.getAssets().open("content.json");
            content = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("content.json cannot be read", e);
        }
        copyModified = copy.lastModified();
        projectId = content.optString("projectId");
        projectKey = content.optString("projectKey");
        clientId = content.optString("clientId");
        locale = content.optString("locale");
        texts = content.optJSONObject("texts");
        colors = content.optJSONObject("colors");
        profile = content.optJSONObject("profile");
        items = content.optJSONArray("items");
        profileId = profile.optString("profileId");
        registrationId = profile.optString("registrationId");
        loggedIn = DeviceUtils.hasValue(registrationId);
    }

    /**
     * Loads the content again once the update has saved a newer copy.
     */
    public static synchronized AppConfig getInstance(Context context)
    {
        File copy = new File(DeviceUtils.getCacheDir(context), "content.json");
        if (instance == null || instance.copyModified != copy.lastModified())
        {
            instance = new AppConfig(context, copy);
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        isOnline = manager == null || network != null && network.isConnected();
        return instance;
    }

    public static AppConfig getTexts(Context context)
    {
        return getInstance(context);
    }

    public JSONObject findItem(int template, int module)
    {
        for (int i = 0; i < items.length(); i++)
        {
            JSONObject item = items.optJSONObject(i);
            if (item.optInt("template") == template && item.optInt("module") == module)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Value key of item (template, module); "" when either is missing.
     */
    public String getConfigValue(int template, int module, int key)
    {
        JSONObject item = findItem(template, module);
        JSONObject values = item == null ? null : item.optJSONObject("values");
        return values == null ? "" : values.optString(String.valueOf(key));
    }

    public static String getConfigString(Context context, int template, int module, int key)
    {
        return getInstance(context).getConfigValue(template, module, key);
    }

    public String getSetting(int template, int module, int key)
    {
        return getConfigValue(template, module, key);
    }

    public String getValue(int template, int module, int key)
    {
        return getConfigValue(template, module, key);
    }

    public String getModuleValue(int template, int module, int key)
    {
        return getConfigValue(template, module, key);
    }

    public String getContentString(int template, int module, int key)
    {
        return getConfigValue(template, module, key);
    }

    public String getTextForMap(int template, int module, int key)
    {
        return getConfigValue(template, module, key);
    }

    public String getMapImageName(int template, int module, int key)
    {
        return getConfigValue(template, module, key);
    }

    /** 0 when the value is missing or not a number. */
    public int getContentInt(int template, int module, int key)
    {
        try
        {
            return Integer.parseInt(getConfigValue(template, module, key));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public String getSessionValue(AgendaSession session, int key)
    {
        return getConfigValue(session.getType(), session.getId(), key);
    }

    public String getPageValue(AgendaSession session, int key)
    {
        return getSessionValue(session, key);
    }

    public String getText(BadgeSource page, int key)
    {
        return getConfigValue(page.getAppId(), page.getItemId(), key);
    }

    public String getPageName(BadgeSource page, int key)
    {
        return getText(page, key);
    }

    /** Whether the page's value key is "1". */
    public boolean hasAccess(BadgeSource page, int key)
    {
        return "1".equals(getText(page, key));
    }

    /** UI text by id; "" when missing. */
    public String getString(int id)
    {
        return texts.optString(String.valueOf(id));
    }

    public String getLabel(int id)
    {
        return getString(id);
    }

    public String getText(int id)
    {
        return getString(id);
    }

    public String getLocalizedString(int id)
    {
        return getString(id);
    }

    /** Black when the colour is not set. */
    public int getColor(int id)
    {
        return getColor(id, Color.BLACK);
    }

    public int getColor(int id, int fallback)
    {
        String color = colors.optString(String.valueOf(id));
        return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
    }

    /** The attendee's profile value by name ("publicId", "image", ...); "" when missing. */
    public String getProfileValue(String name)
    {
        return profile.optString(name);
    }

    public String getSetting(String name)
    {
        return getProfileValue(name);
    }

    public String getConfigValue(String name)
    {
        return getProfileValue(name);
    }

    public String getValue(String name)
    {
        return getProfileValue(name);
    }

    /**
     * The module of the first item of template target that (template, module) links to; 0 when
     * it links to none.
     */
    public int findMapId(int template, int module, int target)
    {
        JSONObject item = findItem(template, module);
        JSONArray links = item == null ? null : item.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++)
        {
            if (links.optJSONArray(i).optInt(0) == target)
            {
                return links.optJSONArray(i).optInt(1);
            }
        }
        return 0;
    }

    /** A plain image file name, which is downloaded directly. */
    public boolean isValidImage(String name)
    {
        return name.matches("(?i)[\\w-]+\\.(png|jpe?g|gif)");
    }

    /** The token the server gave with the attendee's profile; its pages take it in the URL. */
    public static String getSessionToken(Context context)
    {
        return getInstance(context).getProfileValue("sessionToken");
    }

    /**
     * The fields that name this app, device and attendee to the server; each request adds its own.
     */
    public static JSONObject getRequestJson(Context context)
    {
        AppConfig config = getInstance(context);
        JSONObject json = new JSONObject();
        try
        {
            json.put("projectId", config.projectId);
            json.put("profileId", config.profileId);
            json.put("deviceId", DeviceUtils.getDeviceId(context));
            json.put("registrationId", config.registrationId);
            json.put("locale", config.locale);
            json.put("sessionToken", getSessionToken(context));
        }
        catch (JSONException e)
        {
            AppLog.logError(e.getMessage());
        }
        return json;
    }

    public static JSONObject createRequestJson(Context context)
    {
        return getRequestJson(context);
    }

    public static JSONObject buildRequestJson(Context context)
    {
        return getRequestJson(context);
    }

    public static JSONObject getRequestParams(Context context)
    {
        return getRequestJson(context);
    }

    public static JSONObject createRequestParams(Context context)
    {
        return getRequestJson(context);
    }

    /** The request fields as a URL query, without the "?". */
    public static String getQueryString(Context context)
    {
        JSONObject json = getRequestJson(context);
        StringBuilder query = new StringBuilder();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); )
        {
            String key = keys.next();
            query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(Uri.encode(json.optString(key)));
        }
        return query.toString();
    }
}
