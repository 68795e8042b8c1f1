package au.com.welvavan.evie.Models.feed;

import android.app.AlertDialog;
import android.content.Context;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.h.JsonObjectTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post or comment of the feed, with its text and, when it has one, an image name.
 */
public class FeedComment
{
    public String commentId;
    /** The author's public id. */
    public String userId;
    public String userName;
    public String text;
    public String image;
    /** The server's time of the comment, sent back as the paging reference. */
    public String referenceDate;
    public Date date;

    public void parse(JSONObject json, SimpleDateFormat utcFormat) throws JSONException, ParseException
    {
        commentId = json.getString("commentId");
        userId = json.getString("userId");
        userName = json.getString("userName");
        text = json.optString("text");
        image = json.optString("image");
        referenceDate = json.getString("referenceDate");
        date = utcFormat.parse(referenceDate);
    }

    public void showInfo(Context context)
    {
        AppConfig config = AppConfig.getInstance(context);
        new AlertDialog.Builder(context)
                .setTitle(config.getLocalizedString(AppLog.INFO_OPTION_LABEL))
                .setMessage(config.getLocalizedString(AppLog.USER_OPTION_LABEL) + userName + "\n" + DateFormat.getDateTimeInstance().format(date))
                .setPositiveButton(config.getString(AppLog.POSITIVE_BUTTON), null)
                .show();
    }

    /**
     * Asks the server to delete the comment; onDeleted runs once it has.
     */
    public void delete(Context context, final Runnable onDeleted)
    {
        JSONObject params = AppConfig.buildRequestJson(context);
        try
        {
            params.put("commentId", commentId);
        }
        catch (JSONException e)
        {
            AppLog.logError(e.getMessage());
        }
        new JsonObjectTask(ApiUrls.getFeedUrl() + "/delete")
        {
            @Override
            public void onObjectLoaded(JSONObject result)
            {
                if (result != null && result.optInt("response") == 200)
                {
                    onDeleted.run();
                }
            }
        }.execute(params);
    }
}
