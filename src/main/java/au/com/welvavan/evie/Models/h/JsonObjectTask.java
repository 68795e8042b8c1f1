/*
 * Fetches a JSON object in the background and hands the result to onObjectLoaded. With no execute
 * argument it sends a GET; otherwise it POSTs the first JSONObject. setDelay returns the task so
 * it can be chained before execute, and the delay runs before the online check.
 */
package au.com.welvavan.evie.Models.h;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;

import org.json.JSONObject;

public abstract class JsonObjectTask extends AsyncTask<JSONObject, Void, JSONObject>
{
    private String  url;
    private int delayMillis = 0;

    public abstract void onObjectLoaded(JSONObject obj);

    public JsonObjectTask(String url)
    {
        this.url = url;
    }

    /**
     * Only values from 1 to 4999 ms cause a wait; 0, negative values or 5000 and above mean none.
     */
    public JsonObjectTask setDelay(int millis)
    {
        this.delayMillis = millis;
        return this;
    }

    protected JSONObject fetchObject(JSONObject...params)
    {
        if (delayMillis > 0 && delayMillis < 5000)
        {
            try
            {
                Thread.sleep(delayMillis);
            }
            catch (Exception e)
            {
                // do nothing
            }
        }

        // Offline gives null, after any delay has already run.
        if (!AppConfig.isOnline) return null;

        if (params == null || params.length == 0)
        {
            return DeviceUtils.getJson(url);
        }
        else
        {
            // Only params[0] is posted; any further arguments are ignored.
            return DeviceUtils.postJson(params[0], url);
        }
    }

    protected void deliverObject(JSONObject obj)
    {
        onObjectLoaded(obj);
    }


    @Override
    protected JSONObject doInBackground(JSONObject... params)
    {
        return fetchObject(params);
    }

    @Override
    protected void onPostExecute(JSONObject data)
    {
        deliverObject(data);
    }
}
