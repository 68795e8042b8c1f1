package au.com.welvavan.evie.Models.feed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification of the feed about an item, named by tag as "templateMmodule".
 */
public class FeedNotification
{
    public String message;
    public Date date;
    public String tag;

    public void parse(JSONObject json, SimpleDateFormat utcFormat) throws JSONException, ParseException
    {
        message = json.getString("message");
        date = utcFormat.parse(json.getString("referenceDate"));
        tag = json.getInt("templateId") + "M" + json.getInt("moduleId");
    }
}
