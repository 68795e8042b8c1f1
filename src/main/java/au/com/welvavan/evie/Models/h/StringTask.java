/*
 * Fetches a response body as a string in the background and delivers it to onStringLoaded. It
 * sends a GET when execute has no argument and a POST of the first JSONObject otherwise; when
 * AppConfig reports offline, it delivers null without a request.
 */
package au.com.welvavan.evie.Models.h;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;

import org.json.JSONObject;

public abstract class StringTask extends AsyncTask<JSONObject, Void, String>
{
    private String  url;

    public abstract void onStringLoaded(String str);

    public StringTask(String url)
    {
        this.url = url;
    }

    protected String fetchString(JSONObject...params)
    {
        if (!AppConfig.isOnline) return null;

        if (params == null || params.length == 0)
        {
            return DeviceUtils.getForString(url);
        }
        else
        {
            return DeviceUtils.postForString(params[0], url);
        }
    }

    protected void deliverString(String str)
    {
        onStringLoaded(str);
    }



    @Override
    protected String doInBackground(JSONObject... params)
    {
        return fetchString(params);
    }

    @Override
    protected void onPostExecute(String result)
    {
        deliverString(result);
    }

}
