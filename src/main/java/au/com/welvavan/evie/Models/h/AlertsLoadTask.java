/*
 * Fetches the alert list for the current project in the background and hands it to a subclass on
 * the main thread. onPreExecute resolves the alerts URL, doInBackground posts the app's request
 * JSON to it through loadAlerts, and onPostExecute passes the result to deliverAlerts. For a
 * non-null result, deliverAlerts clears the per-project new-alerts flag and stores the highest
 * notification id before calling onAlertsLoaded. A failed request is delivered as null.
 */
package au.com.welvavan.evie.Models.h;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AlertsLoadTask extends AsyncTask<Void, Void, JSONArray>
{
    private Context context;
    /**
     * Stays null until onPreExecute fills it, so the task must be started with execute rather than
     * by calling loadAlerts directly.
     */
    private String alertsUrl;

    /**
     * Receives an empty array when the server's count is below 1, and null when the request or
     * parsing failed.
     */
    public abstract void onAlertsLoaded(JSONArray alerts);

    public AlertsLoadTask(Context context)
    {
        this.context = context;
    }

    protected JSONArray loadAlerts(Void...params)
    {
        try
        {
            // The start time feeds a minimum duration of 350 ms: a reply in 100 ms sleeps another
            // 250 ms. The empty-count return below exits before this delay.
            long time = System.currentTimeMillis();
            JSONObject result = DeviceUtils.postJson(AppConfig.getRequestJson(context), alertsUrl);
            // See if there were any entries
            if (result.getInt("count") < 1)
                return new JSONArray();

            // Get the item array
            JSONArray items = result.getJSONArray("items");
            long duration = System.currentTimeMillis() - time;
            if (duration < 350L)
                Thread.sleep(350L - duration);
            return items;
        }
        catch (JSONException je)
        {
            je.printStackTrace();
            // Null is the failure signal: JSON errors are printed, and any other exception,
            // including an interrupted sleep, is swallowed.
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    protected void deliverAlerts(JSONArray alerts)
    {
        if (alerts != null)
        {
            // Clear the alerts flag
            DeviceUtils.putBooleanPref(context, "KEY_NEW_ALERTS" + AppConfig.getInstance(context).projectKey, false);

            try
            {
                // Find out and store the latest id
                int latest = 0;
                JSONObject item;
                // Keeps the largest id seen. For ids 5, 12 and 9, latest ends at 12; with an empty
                // array or only ids of 0 or less, the stored value is left untouched.
                for (int i = 0; i < alerts.length(); i++)
                {
                    item = alerts.getJSONObject(i);
                    int id = item.getInt("notificationid");
                    if (id > latest)
                    {
                        latest = id;
                    }
                }
                if (latest > 0)
                    DeviceUtils.putIntPref(context, "KEY_LATEST_ALERT" + AppConfig.getInstance(context).projectKey, latest);
            }
            catch (JSONException je)
            {
                // One item without a readable notificationid ends the scan before the preference
                // write, so nothing is stored for that batch.
                Log.i("KESTREL", "CANT SET LATEST: " + je.getMessage());
            }
        }

        // Called for null as well, so subclasses must handle the failure case.
        onAlertsLoaded(alerts);
    }



    @Override
    protected JSONArray doInBackground(Void... params)
    {
        return loadAlerts(params);
    }

    @Override
    protected void onPostExecute(JSONArray alerts)
    {
        deliverAlerts(alerts);
    }

    @Override
    protected void onPreExecute()
    {
        AppConfig.getInstance(context);
        // Runs on the main thread before doInBackground, so alertsUrl is set before loadAlerts
        // passes it as the post target.
        alertsUrl = ApiUrls.alertsUrl();
    }
}
