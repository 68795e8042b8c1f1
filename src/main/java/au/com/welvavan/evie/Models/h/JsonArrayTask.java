/*
 * Loads a JSON array by GET from a fixed URL in the background and passes it to onArrayLoaded on
 * the main thread. When AppConfig reports offline, it delivers null without making a request. With
 * useDelay set, the load takes at least 350 ms.
 */
package au.com.welvavan.evie.Models.h;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;

import org.json.JSONArray;

public abstract class JsonArrayTask extends AsyncTask<Void, Void, JSONArray>
{
    private String  url;
    private boolean useDelay = false;

    public abstract void onArrayLoaded(JSONArray array);

    public JsonArrayTask(String url)
    {
        this.url = url;
    }

    public JsonArrayTask(String url, boolean useDelay)
    {
        this.url = url;
        this.useDelay = useDelay;
    }

    protected JSONArray fetchArray(Void...params)
    {
        // Offline short-circuits before any delay, so null arrives without the 350 ms wait.
        if (!AppConfig.isOnline) return null;

        if (!useDelay)
        {
            return DeviceUtils.getJsonArray(url);
        }

        long time = System.currentTimeMillis();
        JSONArray array = DeviceUtils.getJsonArray(url);
        long duration = System.currentTimeMillis() - time;
        // A 120 ms load sleeps 230 ms more; a 400 ms load does not sleep. An interrupt cuts the
        // wait short but still returns the array.
        if (duration < 350)
        {
            try
            {
                Thread.sleep(350 - duration);
            }
            catch (InterruptedException e)
            {
                // Do nothing
            }
        }

        return array;
    }

    protected void deliverArray(JSONArray dataArray)
    {
        onArrayLoaded(dataArray);
    }


    @Override
    protected JSONArray doInBackground(Void... params)
    {
        return fetchArray(params);
    }

    @Override
    protected void onPostExecute(JSONArray dataArray)
    {
        deliverArray(dataArray);
    }
}
