package eventserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the event server stand-in: the social feed from data.json's "feed". Threads are about a
 * content item (referenceTemplateId/ModuleId) or a status post (template 0, its first comment the
 * post); comments are stored oldest first, by the attendee's profileId ("people" gives public id and
 * name). The feed pages by "index" over the threads with activity up to "referenceDate", newest
 * activity first; posted images are kept in "uploads" and served with the seeded ones.
 */
class Feed
{
    static final int COMMENTS = 3;

    static Object feed(StubServer server, StubServer.Request request) throws Exception
    {
        JSONObject feed = server.data.getJSONObject("feed");
        String until = request.get("referenceDate");
        List<JSONObject> threads = new ArrayList<>();
        JSONArray all = feed.getJSONArray("threads");
        for (int i = 0; i < all.length(); i++)
        {
            JSONObject thread = all.getJSONObject(i);
            JSONArray seen = new JSONArray();
            JSONArray comments = thread.getJSONArray("comments");
            for (int j = 0; j < comments.length(); j++)
                if (until.isEmpty() || comments.getJSONObject(j).getString("referenceDate").compareTo(until) <= 0)
                    seen.put(comments.getJSONObject(j));
            if (seen.length() > 0)
                threads.add(new JSONObject().put("thread", thread).put("seen", seen).put("latest", seen.getJSONObject(seen.length() - 1).getString("referenceDate")));
        }
        threads.sort((a, b) -> b.optString("latest").compareTo(a.optString("latest")));
        int index = request.params.optInt("index"), size = feed.getInt("pageSize");
        JSONArray page = new JSONArray();
        for (int i = index; i < Math.min(index + size, threads.size()); i++)
            page.put(present(feed, threads.get(i).getJSONObject("thread"), threads.get(i).getJSONArray("seen")));
        int unread = 0;
        for (JSONObject notification : mine(feed, request))
            unread += notification.getBoolean("read") ? 0 : 1;
        return new JSONObject().put("response", 200).put("threads", page)
                .put("moreThreads", index + size < threads.size()).put("newNotifications", unread);
    }

    /** A status post's thread shows the post, then its newest replies; others their newest comments. */
    private static JSONObject present(JSONObject feed, JSONObject thread, JSONArray seen) throws Exception
    {
        boolean status = thread.getInt("referenceTemplateId") == 0;
        JSONArray comments = new JSONArray();
        if (status)
            comments.put(comment(feed, seen.getJSONObject(0)));
        for (int i = seen.length() - 1; i >= (status ? 1 : 0) && comments.length() < COMMENTS; i--)
            comments.put(comment(feed, seen.getJSONObject(i)));
        return new JSONObject().put("referenceTemplateId", thread.getInt("referenceTemplateId"))
                .put("referenceModuleId", thread.getInt("referenceModuleId"))
                .put("totalComments", seen.length()).put("comments", comments);
    }

    private static JSONObject comment(JSONObject feed, JSONObject stored) throws Exception
    {
        JSONObject person = feed.getJSONObject("people").getJSONObject(stored.getString("profileId"));
        return new JSONObject().put("commentId", stored.getInt("commentId")).put("userId", person.getString("publicId"))
                .put("userName", person.getString("name")).put("text", stored.optString("text"))
                .put("image", stored.optString("image")).put("referenceDate", stored.getString("referenceDate"));
    }

    /** A multipart status post: "text" and an optional "image" file start a thread of their own. */
    static Object post(StubServer server, StubServer.Request request) throws Exception
    {
        JSONObject feed = server.data.getJSONObject("feed");
        byte[] image = request.files.get("image");
        if (!feed.getJSONObject("people").has(request.get("profileId")) || request.get("text").isEmpty() && image == null)
            return new StubServer.Reply(400, "application/json", "{\"response\":400}".getBytes());
        int id = 1;
        JSONArray threads = feed.getJSONArray("threads");
        for (int i = 0; i < threads.length(); i++)
            for (int j = 0; j < threads.getJSONObject(i).getJSONArray("comments").length(); j++)
                id = Math.max(id, threads.getJSONObject(i).getJSONArray("comments").getJSONObject(j).getInt("commentId") + 1);
        JSONObject comment = new JSONObject().put("commentId", id).put("profileId", request.get("profileId"))
                .put("text", request.get("text")).put("referenceDate", StubServer.now().substring(0, 19));
        if (image != null)
        {
            comment.put("image", "post" + id + ".jpg");
            feed.getJSONObject("uploads").put("post" + id + ".jpg", Base64.getEncoder().encodeToString(image));
        }
        threads.put(new JSONObject().put("referenceTemplateId", 0).put("referenceModuleId", 0)
                .put("comments", new JSONArray().put(comment)));
        return new JSONObject().put("response", 200).put("commentId", id);
    }

    /** Deletes the request's own comment; deleting a status post deletes its thread. */
    static Object delete(StubServer server, StubServer.Request request) throws Exception
    {
        JSONArray threads = server.data.getJSONObject("feed").getJSONArray("threads");
        for (int i = 0; i < threads.length(); i++)
        {
            JSONObject thread = threads.getJSONObject(i);
            JSONArray comments = thread.getJSONArray("comments");
            for (int j = 0; j < comments.length(); j++)
            {
                JSONObject comment = comments.getJSONObject(j);
                if (!String.valueOf(comment.getInt("commentId")).equals(request.get("commentId")))
                    continue;
                if (!comment.getString("profileId").equals(request.get("profileId")))
                    return new JSONObject().put("response", 403);
                if (j == 0 && thread.getInt("referenceTemplateId") == 0)
                    threads.remove(i);
                else
                    comments.remove(j);
                return new JSONObject().put("response", 200);
            }
        }
        return new JSONObject().put("response", 404);
    }

    /** The profile's notifications, newest first; answering them marks them read. */
    static Object notifications(StubServer server, StubServer.Request request) throws Exception
    {
        List<JSONObject> sorted = mine(server.data.getJSONObject("feed"), request);
        sorted.sort((a, b) -> b.optString("referenceDate").compareTo(a.optString("referenceDate")));
        JSONArray answer = new JSONArray();
        for (JSONObject notification : sorted)
        {
            answer.put(new JSONObject(notification, new String[]{"message", "templateId", "moduleId", "referenceDate"}));
            notification.put("read", true);
        }
        return new JSONObject().put("response", 200).put("notifications", answer);
    }

    private static List<JSONObject> mine(JSONObject feed, StubServer.Request request) throws Exception
    {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = feed.getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("profileId").equals(request.get("profileId")))
                result.add(all.getJSONObject(i));
        return result;
    }

    /** projects/{projectId}/{folder}/{name}: a posted image, else the content folder's {folder}/{name}. */
    static Object image(StubServer server, StubServer.Request request) throws Exception
    {
        String file = request.path.replaceFirst("^projects/[^/]+/", "");
        String upload = server.data.getJSONObject("feed").getJSONObject("uploads").optString(file.replaceFirst("^images/", ""), null);
        if (file.startsWith("images/") && upload != null)
            return new StubServer.Reply(200, "image/jpeg", Base64.getDecoder().decode(upload));
        request.path = "content/" + file;
        return StubServer.content(server, request);
    }
}
