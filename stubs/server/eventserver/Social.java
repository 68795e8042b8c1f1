package eventserver;

import eventserver.StubServer.Request;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event server stand-in: the social media timeline of a hashtag.
 */
class Social
{
    /** The tweets of the data whose text carries the request's hashtag (any case), in data order. */
    static Object timeline(StubServer server, Request request) throws Exception
    {
        String tag = "#" + request.get("hashtag").replaceFirst("^#", "");
        Pattern carries = Pattern.compile("(?i)" + Pattern.quote(tag) + "(?!\\w)");
        JSONArray tweets = server.data.getJSONArray("tweets"), found = new JSONArray();
        for (int i = 0; i < tweets.length(); i++)
        {
            JSONObject tweet = tweets.getJSONObject(i);
            if (carries.matcher(tweet.getString("text")).find())
                found.put(tweet);
        }
        return found;
    }
}
