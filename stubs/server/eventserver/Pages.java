package eventserver;

import eventserver.StubServer.Reply;
import eventserver.StubServer.Request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server stand-in: the web pages the app shows (leaderboard, achievements, topics,
 * conversations, person pages), HTML built from the state. Pages talk to the app through
 * "callback:{json}" links; a page's "details" link is followed once it has loaded.
 */
class Pages
{
    /** The points page's leaderboard: the profiles ranked by their points, the asker's row marked. */
    static Object leaderboard(StubServer server, Request request) throws Exception
    {
        List<JSONObject> ranked = new ArrayList<>();
        JSONArray profiles = server.data.getJSONArray("profiles");
        for (int i = 0; i < profiles.length(); i++)
            ranked.add(profiles.getJSONObject(i));
        JSONObject points = server.data.getJSONObject("points");
        ranked.sort((a, b) -> points.optInt(b.optString("profileId")) - points.optInt(a.optString("profileId")));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < ranked.size(); i++)
        {
            JSONObject profile = ranked.get(i);
            String id = profile.getString("profileId");
            rows.append("<tr class='").append(id.equals(request.get("profileId")) ? "me" : "").append("'><td>").append(i + 1)
                    .append("</td><td>").append(esc(profile.getString("lineOne"))).append("</td><td>").append(points.optInt(id)).append("</td></tr>");
        }
        return page("Leaderboard", "<table>" + rows + "</table>");
    }

    /** The achievements, unlocked where the asker has scanned them (template 236). */
    static Object achievements(StubServer server, Request request) throws Exception
    {
        JSONArray scans = server.mine("scans", request, "profileId"), all = server.data.getJSONArray("achievements");
        StringBuilder items = new StringBuilder();
        int unlocked = 0;
        for (int i = 0; i < all.length(); i++)
        {
            JSONObject achievement = all.getJSONObject(i);
            boolean done = false;
            for (int j = 0; j < scans.length(); j++)
                done |= scans.getJSONObject(j).optInt("templateId") == 236 && scans.getJSONObject(j).optInt("moduleId") == achievement.getInt("moduleId");
            unlocked += done ? 1 : 0;
            items.append("<li class='").append(done ? "unlocked" : "locked").append("'>").append(esc(achievement.getString("name")))
                    .append(" (").append(achievement.getInt("points")).append(" points)</li>");
        }
        return page("Achievements", "<p>" + unlocked + " of " + all.length() + " unlocked</p><ul>" + items + "</ul>");
    }

    /** A topic page by action: "Messaging/Topics" lists the asker's topics, "Messaging/ViewSettings" a topic's members. */
    static Object topic(StubServer server, Request request) throws Exception
    {
        String me = profileOf(server, request);
        if (me == null)
            return denied();
        StringBuilder body = new StringBuilder();
        if (request.get("action").equals("Messaging/Topics"))
        {
            JSONArray topics = server.data.getJSONArray("topics");
            int count = 0;
            for (int i = 0; i < topics.length(); i++)
            {
                JSONObject topic = topics.getJSONObject(i);
                if (!topic.optBoolean("direct") && members(topic).contains(me))
                {
                    count++;
                    body.append("<p>").append(link(new JSONObject().put("type", "conversation").put("data", topic.getString("topicId")), topic.getString("name"))).append("</p>");
                }
            }
            return page("Topics", details(new JSONObject().put("name", "Topics").put("subtitle", enc(count + " topics"))) + body);
        }
        JSONObject topic = find(server.data.getJSONArray("topics"), "topicId", request.get("topicId"));
        if (!request.get("action").equals("Messaging/ViewSettings") || topic == null || !members(topic).contains(me))
            return null;
        for (String member : members(topic))
        {
            JSONObject profile = find(server.data.getJSONArray("profiles"), "profileId", member);
            body.append("<p>").append(link(new JSONObject().put("type", "profilegeneric").put("profileId", member), profile.getString("lineOne")));
            if (!member.equals(me))
                body.append(" ").append(link(new JSONObject().put("type", "conversation").put("data", profile.getString("publicProfileId")), "Message"));
            body.append("</p>");
        }
        return page("Settings", details(new JSONObject().put("topicId", topic.getString("topicId")).put("name", topic.getString("name"))
                .put("subtitle", enc(members(topic).size() + " members"))) + body);
    }

    /** A conversation by topicId, or with a partner (by public profile id), with its messages and a form to add one. */
    static Object conversation(StubServer server, Request request) throws Exception
    {
        String me = profileOf(server, request);
        JSONObject topic = me == null ? null : conversationOf(server, request, me);
        if (topic == null)
            return me == null ? denied() : null;
        JSONObject partner = partnerOf(server, topic, me);
        String name = partner == null ? topic.getString("name") : partner.getString("lineOne");
        String subtitle = partner == null ? topic.optString("subtitle") : partner.getString("lineTwo") + ", " + partner.getString("lineThree");
        StringBuilder body = new StringBuilder(details(new JSONObject().put("topicId", topic.getString("topicId")).put("name", enc(name)).put("subtitle", enc(subtitle))));
        body.append("<p>").append(link(new JSONObject().put("type", "actionpage").put("action", "Messaging/Topics"), "All topics")).append("</p>");
        JSONArray messages = topic.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++)
        {
            JSONObject message = messages.getJSONObject(i);
            JSONObject from = find(server.data.getJSONArray("profiles"), "profileId", message.getString("from"));
            body.append("<div class='msg'>").append(link(new JSONObject().put("type", "profilegeneric").put("profileId", message.getString("from")), from.getString("lineOne")))
                    .append(": ").append(esc(message.optString("text")));
            if (message.has("image"))
                body.append(" ").append(link(new JSONObject().put("type", "viewimage").put("url", "http://" + request.host + "/" + message.getString("image")), "Photo"));
            body.append("</div>");
        }
        String self = "/pages/conversation?topicId=" + topic.getString("topicId") + "&token=" + enc(request.get("token"));
        body.append("<form method='post' action='/pages/message' enctype='multipart/form-data'><input type='hidden' name='token' value='").append(esc(request.get("token")))
                .append("'><input type='hidden' name='topicId' value='").append(topic.getString("topicId"))
                .append("'><input name='text'><input type='file' name='image' accept='image/*'><button>Send</button></form>")
                .append("<script>function refresh(){if(!document.querySelector('input[type=file]').value)location.replace('").append(self).append("');}</script>");
        return page(name, body.toString());
    }

    /** A person's page by mapping id (profile or public profile id): details, the messages with them, and sendMessage(text) for the app. */
    static Object mapping(StubServer server, Request request) throws Exception
    {
        String me = profileOf(server, request);
        JSONObject person = find(server.data.getJSONArray("profiles"), "profileId", request.get("mappingId"));
        if (person == null)
            person = find(server.data.getJSONArray("profiles"), "publicProfileId", request.get("mappingId"));
        if (me == null || person == null)
            return me == null ? denied() : null;
        StringBuilder body = new StringBuilder(details(new JSONObject().put("name", person.getString("lineOne"))
                .put("position", enc(person.getString("lineTwo"))).put("company", enc(person.getString("lineThree")))));
        JSONObject topic = direct(server, me, person.getString("profileId"), false);
        for (int i = 0; topic != null && i < topic.getJSONArray("messages").length(); i++)
        {
            JSONObject message = topic.getJSONArray("messages").getJSONObject(i);
            body.append("<div class='msg'>").append(message.getString("from").equals(me) ? "Me" : esc(person.getString("lineOne")))
                    .append(": ").append(esc(message.optString("text"))).append("</div>");
        }
        body.append("<script>function sendMessage(text){var f=new FormData();f.append('token','").append(esc(request.get("token")))
                .append("');f.append('partnerId','").append(person.getString("publicProfileId"))
                .append("');f.append('text',text);fetch('/pages/message',{method:'POST',body:f}).then(function(){location.reload();});}</script>");
        return page(person.getString("lineOne"), body.toString());
    }

    /** Adds the asker's message (text and an optional image) to a conversation and answers the conversation page. */
    static Object message(StubServer server, Request request) throws Exception
    {
        String me = profileOf(server, request);
        JSONObject topic = me == null ? null : conversationOf(server, request, me);
        if (topic == null)
            return me == null ? denied() : null;
        JSONObject message = new JSONObject().put("from", me).put("text", request.get("text")).put("at", StubServer.now());
        byte[] image = request.files.get("image");
        if (image != null && image.length > 0)
        {
            JSONObject images = server.data.getJSONObject("images");
            String name = images.length() + 1 + "-" + request.fileNames.get("image").replaceAll("[^\\w.-]", "");
            images.put(name, java.util.Base64.getEncoder().encodeToString(image));
            message.put("image", "pages/image/" + name);
        }
        topic.getJSONArray("messages").put(message);
        request.params.put("topicId", topic.getString("topicId")).remove("partnerId");
        return conversation(server, request);
    }

    /** An image sent with a message. */
    static Object image(StubServer server, Request request) throws Exception
    {
        String data = server.data.getJSONObject("images").optString(request.path.substring("pages/image/".length()), null);
        String type = java.net.URLConnection.guessContentTypeFromName(request.path);
        return data == null ? null : new Reply(200, type == null ? "application/octet-stream" : type, java.util.Base64.getDecoder().decode(data));
    }

    /** The profile whose session token the request carries, or null. */
    private static String profileOf(StubServer server, Request request) throws Exception
    {
        return server.data.getJSONObject("sessionTokens").optString(request.get("token"), null);
    }

    /** The asked topic when the asker is a member, or the direct conversation with the asked partner (made when new). */
    private static JSONObject conversationOf(StubServer server, Request request, String me) throws Exception
    {
        if (!request.get("partnerId").isEmpty())
        {
            JSONObject partner = find(server.data.getJSONArray("profiles"), "publicProfileId", request.get("partnerId"));
            return partner == null ? null : direct(server, me, partner.getString("profileId"), true);
        }
        JSONObject topic = find(server.data.getJSONArray("topics"), "topicId", request.get("topicId"));
        return topic != null && members(topic).contains(me) ? topic : null;
    }

    private static JSONObject direct(StubServer server, String me, String other, boolean create) throws Exception
    {
        JSONArray topics = server.data.getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++)
        {
            JSONObject topic = topics.getJSONObject(i);
            if (topic.optBoolean("direct") && new HashSet<>(members(topic)).equals(new HashSet<>(Arrays.asList(me, other))))
                return topic;
        }
        if (!create)
            return null;
        JSONObject topic = new JSONObject().put("topicId", String.valueOf(100 + topics.length())).put("direct", true)
                .put("members", new JSONArray().put(me).put(other)).put("messages", new JSONArray());
        topics.put(topic);
        return topic;
    }

    private static JSONObject partnerOf(StubServer server, JSONObject topic, String me) throws Exception
    {
        for (String member : members(topic))
            if (topic.optBoolean("direct") && !member.equals(me))
                return find(server.data.getJSONArray("profiles"), "profileId", member);
        return topic.optBoolean("direct") ? find(server.data.getJSONArray("profiles"), "profileId", me) : null;
    }

    private static List<String> members(JSONObject topic) throws Exception
    {
        List<String> members = new ArrayList<>();
        for (int i = 0; i < topic.getJSONArray("members").length(); i++)
            members.add(topic.getJSONArray("members").getString(i));
        return members;
    }

    static JSONObject find(JSONArray list, String key, String value) throws Exception
    {
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).optString(key).equals(value))
                return list.getJSONObject(i);
        return null;
    }

    private static String page(String title, String body)
    {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1'><title>" + esc(title)
                + "</title><style>body{font-family:Arial,Helvetica,sans-serif;margin:3%}tr.me,li.unlocked{font-weight:bold}li.locked{color:#888}</style></head><body>"
                + body + "</body></html>";
    }

    /** The page's details link, followed once the page has loaded. */
    private static String details(JSONObject json) throws Exception
    {
        json.put("type", "details");
        return "<a id='details' href=\"callback:" + esc(json.toString()) + "\"></a>"
                + "<script>window.onload=function(){location.href=document.getElementById('details').getAttribute('href');};</script>";
    }

    private static String link(JSONObject json, String text)
    {
        return "<a href=\"callback:" + esc(json.toString()) + "\">" + esc(text) + "</a>";
    }

    private static Reply denied()
    {
        return new Reply(403, "text/html; charset=utf-8", page("Not signed in", "<p>Please sign in again.</p>").getBytes(StandardCharsets.UTF_8));
    }

    private static String enc(String text)
    {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String esc(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
