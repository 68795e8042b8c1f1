package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.h.GcmRegisterTask;

/**
 * Keeps the device's push token (KEY_PUSH_TOKEN, read by PushRegistration) and registers it with the
 * server for the current project through GcmRegisterTask.
 */
public class TokenRegistrar
{
    public TokenRegistrar(Context context)
    {
    }

    /**
     * save stores token as the device's token; unless onlyOnce, the project's registered flag is
     * cleared first, so that a new token is registered even where an old one was.
     */
    public void register(Context context, boolean save, boolean onlyOnce, String token)
    {
        if (save)
            DeviceUtils.saveString(context, "KEY_PUSH_TOKEN", token);
        String projectId = DeviceUtils.getProjectId(context);
        if (!onlyOnce)
            DeviceUtils.putBooleanPref(context, "KEY_GCM_REG_" + projectId, false);
        new GcmRegisterTask(context, projectId).execute();
    }
}
