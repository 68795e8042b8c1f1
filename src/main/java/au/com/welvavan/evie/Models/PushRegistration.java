package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's push token, as stored under KEY_PUSH_TOKEN, and its registration with the server.
 */
public class PushRegistration
{
    private Context context;

    public PushRegistration(Context context)
    {
        this.context = context;
    }

    public String getRegistrationId()
    {
        return DeviceUtils.loadString(context, "KEY_PUSH_TOKEN", null);
    }

    /**
     * Posts the app's request json with the token; true when the server answers response 200.
     */
    public static boolean register(Context context, String registrationId) throws JSONException
    {
        JSONObject request = AppConfig.getRequestJson(context);
        request.put("token", registrationId);
        JSONObject response = DeviceUtils.postJson(request, ApiUrls.registerUrl());
        return response != null && response.getInt("response") == 200;
    }
}
