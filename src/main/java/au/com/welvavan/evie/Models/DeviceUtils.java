package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network, preference, device and file helpers. The network calls return null on any failure.
 */
@SuppressWarnings("deprecation")
public class DeviceUtils
{
    /**
     * GETs url, or POSTs body as JSON when it is not null; null on any failure or a non-2xx status.
     */
    private static String request(JSONObject body, String url)
    {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (body != null)
            {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream os = conn.getOutputStream();
                os.write(body.toString().getBytes("UTF-8"));
                os.close();
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1)
                bos.write(buffer, 0, len);
            is.close();
            return bos.toString("UTF-8");
        }
        catch (Exception e)
        {
            AppLog.debug("Request failed: " + url + " " + e.getMessage());
            return null;
        }
        finally
        {
            if (conn != null) conn.disconnect();
        }
    }

    public static JSONObject getJson(String url)
    {
        return postJson(null, url);
    }

    public static JSONObject postJson(JSONObject json, String url)
    {
        try
        {
            return new JSONObject(request(json, url));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static JSONArray getJsonArray(String url)
    {
        try
        {
            return new JSONArray(request(null, url));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String getForString(String url)
    {
        return request(null, url);
    }

    public static String postForString(JSONObject json, String url)
    {
        return request(json, url);
    }

    private static SharedPreferences prefs(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringPreference(Context context, String key, String defaultValue)
    {
        return loadString(context, key, defaultValue);
    }

    public static boolean getBooleanPref(Context context, String key)
    {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBooleanPref(Context context, String key, boolean value)
    {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putIntPref(Context context, String key, int value)
    {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Returns whether the value was written. */
    public static boolean saveString(Context context, String key, String value)
    {
        return prefs(context).edit().putString(key, value).commit();
    }

    public static String loadString(Context context, String key, String defaultValue)
    {
        return prefs(context).getString(key, defaultValue);
    }

    public static int dpToPx(int dp, Context context)
    {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context)
    {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isTablet()
    {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isRightToLeft()
    {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Translucent status bars exist from KitKat on; the pages then pad below the status bar. */
    public static boolean hasTranslucentStatusBar()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean supportsTranslucentStatus()
    {
        return hasTranslucentStatusBar();
    }

    public static boolean isStatusBarTranslucent()
    {
        return hasTranslucentStatusBar();
    }

    public static boolean isTranslucentStatusBar()
    {
        return hasTranslucentStatusBar();
    }

    /** The WebView's own agent, marked as this app so the server's pages can tell. */
    public static String getUserAgent(WebView webView)
    {
        return webView.getSettings().getUserAgentString() + " EventApp/Android";
    }

    public static boolean isPackageInstalled(Context context, String packageName)
    {
        try
        {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /** The ANDROID_ID, or a random id stored on first use when the device gives none. */
    public static String getDeviceId(Context context)
    {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (hasValue(id)) return id;
        id = loadString(context, "KEY_DEVICE_ID", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            saveString(context, "KEY_DEVICE_ID", id);
        }
        return id;
    }

    public static String getUserToken(Context context)
    {
        return AppConfig.getSessionToken(context);
    }

    public static String getProjectId(Context context)
    {
        return AppConfig.getInstance(context).projectId;
    }

    public static File getCacheDir(Context context)
    {
        return context.getCacheDir();
    }

    public static File getImageDirectory(Context context)
    {
        return getCacheDir(context);
    }

    public static File getStorageDir(Context context)
    {
        return context.getFilesDir();
    }

    /** Now in GMT as "yyyy-MM-dd HH:mm:ss". */
    public static String currentTimestamp()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static boolean hasValue(String value)
    {
        return !TextUtils.isEmpty(value);
    }

    /** Topic ids are numbers; a conversation partner is named by a person's public id. */
    public static boolean isPartnerId(String id)
    {
        return hasValue(id) && !TextUtils.isDigitsOnly(id);
    }

    /** 1 gives "st", 2 "nd", 3 "rd", 11 to 13 and the rest "th". */
    public static String getOrdinalSuffix(int number)
    {
        if (number % 100 >= 11 && number % 100 <= 13) return "th";
        switch (number % 10)
        {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /** From Oreo on a message in the background is posted as a notification directly. */
    public static boolean postsBackgroundMessagesDirectly()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** From Lollipop on notifications take the per-type silhouette icons. */
    public static boolean useSessionIcons()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
