package eventserver;

import java.time.LocalTime;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event server stand-in: voting in an interactive session. The questions are the
 * session's polls in data.json ("sessions" by id, each poll with its options); a poll takes answers
 * while its state is "open" and the session runs. Each profile answers a poll once; the answers
 * live in the state's "votes", by session and profile.
 */
class Vote
{
    /**
     * The next open poll the profile has not answered, after the one served last, so a skipped
     * poll comes back after the others: 200 with it, 201 when none is left, 401 while the session
     * does not run, 400 for an unknown session or no profile.
     */
    static Object next(StubServer server, StubServer.Request request) throws Exception
    {
        JSONObject session = server.data.getJSONObject("sessions").optJSONObject(request.get("sessionId"));
        if (session == null || request.get("profileId").isEmpty())
            return reply(400);
        if (!running(session))
            return reply(401);
        JSONObject mine = votes(server, request);
        JSONObject poll = nextPoll(session.getJSONArray("polls"), mine, mine.optInt("served"));
        if (poll == null)
            return reply(201);
        mine.put("served", poll.getInt("id"));
        return reply(200).put("question", poll);
    }

    /**
     * Records the profile's answer: 200, or 201 when it was the last open poll left; 400 for an
     * unknown session, poll or option, 401 when the poll or session is closed, 402 when already
     * answered, 500 when the stored poll cannot be read.
     */
    static Object answer(StubServer server, StubServer.Request request) throws Exception
    {
        try
        {
            JSONObject session = server.data.getJSONObject("sessions").optJSONObject(request.get("sessionId"));
            JSONArray polls = session == null ? new JSONArray() : session.getJSONArray("polls");
            JSONObject poll = Pages.find(polls, "id", request.get("questionId"));
            boolean known = false;
            for (int i = 0; poll != null && i < poll.getJSONArray("options").length(); i++)
                known |= poll.getJSONArray("options").getString(i).equals(request.get("answer"));
            if (!known || request.get("profileId").isEmpty())
                return reply(400);
            if (!running(session) || !"open".equals(poll.optString("state")))
                return reply(401);
            JSONObject mine = votes(server, request), answers = mine.getJSONObject("answers");
            if (answers.has(request.get("questionId")))
                return reply(402);
            answers.put(request.get("questionId"), request.get("answer"));
            return reply(nextPoll(polls, mine, poll.getInt("id")) == null ? 201 : 200);
        }
        catch (Exception e)
        {
            return reply(500);
        }
    }

    private static JSONObject reply(int code) throws Exception
    {
        return new JSONObject().put("response", code);
    }

    private static boolean running(JSONObject session) throws Exception
    {
        LocalTime now = LocalTime.now();
        return !now.isBefore(LocalTime.parse(session.getString("start"))) && !now.isAfter(LocalTime.parse(session.getString("end")));
    }

    /** The profile's record in this session: {"answers": {pollId: option}, "served": pollId}. */
    private static JSONObject votes(StubServer server, StubServer.Request request) throws Exception
    {
        JSONObject votes = server.data.optJSONObject("votes");
        if (votes == null)
            server.data.put("votes", votes = new JSONObject());
        String key = request.get("sessionId") + "/" + request.get("profileId");
        if (!votes.has(key))
            votes.put(key, new JSONObject().put("answers", new JSONObject()));
        return votes.getJSONObject(key);
    }

    /** The first open, unanswered poll after the one with id after (from the start if none), wrapping round. */
    private static JSONObject nextPoll(JSONArray polls, JSONObject mine, int after) throws Exception
    {
        int start = 0;
        for (int i = 0; i < polls.length(); i++)
            if (polls.getJSONObject(i).getInt("id") == after)
                start = i + 1;
        for (int k = 0; k < polls.length(); k++)
        {
            JSONObject poll = polls.getJSONObject((start + k) % polls.length());
            if ("open".equals(poll.optString("state")) && !mine.getJSONObject("answers").has(poll.optString("id")))
                return poll;
        }
        return null;
    }
}
