package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The timeline's rows: the author's name and screen name, then the tweet's text. Items are the
 * tweets' JSON objects.
 */
public class TweetAdapter extends BaseAdapter
{
    private final Context context;
    private final JSONArray tweets;

    public TweetAdapter(Context context, JSONArray tweets)
    {
        this.context = context;
        this.tweets = tweets;
    }

    @Override
    public int getCount()
    {
        return tweets.length();
    }

    @Override
    public Object getItem(int position)
    {
        return tweets.optJSONObject(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null)
        {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = DeviceUtils.dpToPx(10, context);
            row.setPadding(pad, pad, pad, pad);
            TextView author = new TextView(context);
            author.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(author);
            row.addView(new TextView(context));
        }
        JSONObject tweet = tweets.optJSONObject(position);
        JSONObject user = tweet.optJSONObject("user");
        ((TextView) row.getChildAt(0)).setText(user.optString("name") + "  @" + user.optString("screen_name"));
        ((TextView) row.getChildAt(1)).setText(tweet.optString("text"));
        return row;
    }
}
