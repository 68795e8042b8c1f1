/*
 * Registers the device's push token with the server once per project. The constructor checks a
 * per-project preference and reads the registration id from PushRegistration only when that
 * preference is unset. doInBackground calls PushRegistration.register with the id and, on success,
 * sets the preference so later tasks skip registration. When the project is already registered,
 * registrationId stays null and registerDevice returns without a network call.
 */
package au.com.welvavan.evie.Models.h;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.PushRegistration;

import org.json.JSONException;

public class GcmRegisterTask extends AsyncTask<Void, Void, Void>
{
    Context context;
    /**
     * Null when the project is already registered; it may also be null or empty if
     * PushRegistration has no id.
     */
    String  registrationId;
    String  projectId;

    public GcmRegisterTask(Context context, String projectId)
    {
        this.projectId = projectId;
        this.context = context;

        // The key is per project: project id "42" reads "KEY_GCM_REG_42".
        if (DeviceUtils.getBooleanPref(context, "KEY_GCM_REG_" + projectId))
        {
            AppLog.debug("Device Registered for Project");
        }
        else
        {
            PushRegistration tokens = new PushRegistration(context);
            registrationId = tokens.getRegistrationId();
        }
    }

    protected Void registerDevice(Void... params)
    {
        // Make sure we have a valid token to register
        if (registrationId == null || registrationId.length() == 0)
        {
            try
            {
                DeviceUtils.getBooleanPref(context, "KEY_GCM_REG_" + projectId);
            }
            catch (ClassCastException cce)
            {
                cce.printStackTrace();
            }
            return null;
        }

        AppLog.debug("Beginning Register");
        try
        {
            boolean success = PushRegistration.register(context, registrationId);
            if (success)
            {
                AppLog.debug("Register Success");
                DeviceUtils.putBooleanPref(context, "KEY_GCM_REG_" + projectId, true);
            }
            else
            {
                AppLog.debug("Register Failed");
            }
        }
        catch (JSONException je)
        {
            // A JSON error leaves the preference unset, so the next task tries again.
            Log.i("KESTREL", je.getMessage());
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return registerDevice(params);
    }
}
