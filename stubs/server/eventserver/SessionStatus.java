package eventserver;

import java.time.LocalTime;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event server stand-in: the interactive session's status for the home card, from
 * the session's daily times and its polls in data.json ("sessions" by moduleId): 0 before its
 * start, 4 after its end, 2 while a poll is open (with its id and question), 3 while a poll shows
 * its results, else 1 (taking questions). "questions" and "notes" say which of those it offers.
 */
class SessionStatus
{
    static Object status(StubServer server, StubServer.Request request) throws Exception
    {
        JSONObject session = server.data.getJSONObject("sessions").optJSONObject(request.get("moduleId"));
        if (session == null)
            return null;
        JSONObject reply = new JSONObject().put("questions", session.optBoolean("questions")).put("notes", session.optBoolean("notes"));
        LocalTime now = LocalTime.now();
        if (now.isBefore(LocalTime.parse(session.getString("start"))))
            return reply.put("status", 0);
        if (now.isAfter(LocalTime.parse(session.getString("end"))))
            return reply.put("status", 4);
        JSONArray polls = session.getJSONArray("polls");
        for (String state : new String[]{"open", "results"})
        {
            for (int i = 0; i < polls.length(); i++)
            {
                JSONObject poll = polls.getJSONObject(i);
                if (state.equals(poll.optString("state")))
                    return reply.put("status", state.equals("open") ? 2 : 3).put("pollId", poll.getInt("id")).put("question", poll.getString("question"));
            }
        }
        return reply.put("status", 1);
    }
}
