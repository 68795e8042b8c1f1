package eventserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event server stand-in: the leaderboard and the gallery. The leaderboard list (the
 * app's POST; a GET is the points page's leaderboard, Pages) ranks the people of data.json
 * "leaderboard" by points (equal points share a position) and counts which of the event's
 * "achievements" each has unlocked; the gallery lists the project's media ("gallery" by projectId,
 * a project it does not know answers 404) and serves their files from content/media/.
 */
class Lists
{
    static Object leaderboard(StubServer server, StubServer.Request request) throws Exception
    {
        if (!request.method.equals("POST"))
            return Pages.leaderboard(server, request);
        JSONArray achievements = server.data.getJSONArray("achievements"), people = server.data.getJSONObject("leaderboard").getJSONArray("people");
        StringBuilder ids = new StringBuilder(",");
        for (int i = 0; i < achievements.length(); i++)
            ids.append(achievements.getJSONObject(i).getInt("moduleId")).append(',');
        List<JSONObject> ranked = new ArrayList<>();
        for (int i = 0; i < people.length(); i++)
            ranked.add(people.getJSONObject(i));
        ranked.sort((a, b) -> b.optInt("points") - a.optInt("points"));
        JSONArray profiles = new JSONArray();
        for (int i = 0; i < ranked.size(); i++)
        {
            JSONObject person = ranked.get(i);
            JSONArray unlocked = person.getJSONArray("unlocked");
            int count = 0;
            for (int k = 0; k < unlocked.length(); k++)
                count += ids.indexOf("," + unlocked.get(k) + ",") >= 0 ? 1 : 0;
            boolean tie = i > 0 && ranked.get(i - 1).getInt("points") == person.getInt("points");
            profiles.put(new JSONObject().put("publicProfileId", person.getString("publicProfileId"))
                    .put("displayName", person.getString("displayName")).put("imageShort", person.getString("imageShort"))
                    .put("points", person.getInt("points")).put("achievementCount", count)
                    .put("position", tie ? profiles.getJSONObject(i - 1).getInt("position") : i + 1));
        }
        return new JSONObject().put("response", 200).put("profiles", profiles).put("totalAchievementCount", achievements.length());
    }

    static Object media(StubServer server, StubServer.Request request) throws Exception
    {
        JSONArray media = server.data.getJSONObject("gallery").optJSONArray(request.get("projectId"));
        if (media == null)
            return new JSONObject().put("response", 404);
        return new JSONObject().put("response", 200).put("media", media);
    }

    /** media/clientId/name: a file of content/media/. */
    static Object file(StubServer server, StubServer.Request request) throws Exception
    {
        request.path = "content/" + request.path;
        return StubServer.content(server, request);
    }
}
