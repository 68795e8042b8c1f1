package au.com.welvavan.evie.Models;

import android.content.Context;
import android.net.Uri;

import au.com.welvavan.evie.Models.h.JsonArrayTask;

import org.json.JSONArray;

/**
 * Loads the tweets that carry a hashtag, in the server's order; null when offline or on failure.
 */
public abstract class JsonListTask extends JsonArrayTask
{
    public abstract void onTimelineLoaded(JSONArray response);

    public JsonListTask(Context context, String hashTag)
    {
        super(ApiUrls.baseUrl + "api/timeline?hashtag=" + Uri.encode(hashTag));
        // brings AppConfig.isOnline up to date, which the task checks first
        AppConfig.getInstance(context);
    }

    @Override
    public void onArrayLoaded(JSONArray array)
    {
        onTimelineLoaded(array);
    }
}
