package au.com.welvavan.evie.Models;

/**
 * The event server's addresses. The base comes from the system property "app.server" (default: the
 * server on port 8080 of this machine); formats take their arguments in the order their callers pass.
 */
public class ApiUrls
{
    public static final String baseUrl = System.getProperty("app.server", "http://127.0.0.1:8080/");
    public static final String contentUrl = baseUrl + "content/";
    public static final String ICON_BASE_URL = contentUrl + "icons/";
    /** projectId, then the image name appended by the caller */
    public static final String IMAGE_URL = baseUrl + "projects/%s/images/";
    /** clientId */
    public static final String MEDIA_URL_FORMAT = baseUrl + "media/%s/";
    /** projectId; the caller appends "t_" and the image name */
    public static final String profileImageFormat = baseUrl + "projects/%s/delegates/";

    public static String alertsUrl()
    {
        return baseUrl + "api/alerts";
    }

    public static String scansUrl()
    {
        return baseUrl + "api/scans";
    }

    public static String registerUrl()
    {
        return baseUrl + "api/register";
    }

    public static String getSyncUrl()
    {
        return baseUrl + "api/sync";
    }

    public static String getLeaderboardUrl()
    {
        return baseUrl + "api/leaderboard";
    }

    public static String getAchievementsUrl()
    {
        return baseUrl + "pages/achievements";
    }

    public static String getFeedUrl()
    {
        return baseUrl + "api/feed";
    }

    public static String getNotificationsUrl()
    {
        return baseUrl + "api/notifications";
    }

    public static String getMediaUrl()
    {
        return baseUrl + "api/media";
    }

    public static String getNextQuestionUrl()
    {
        return baseUrl + "api/vote/next";
    }

    public static String getSubmitAnswerUrl()
    {
        return baseUrl + "api/vote/answer";
    }

    /** action, topicId, session token */
    public static String getTopicUrl()
    {
        return baseUrl + "pages/topic?action=%s&topicId=%s&token=%s";
    }

    /** route key ("partnerId" or "topicId"), route id, session token */
    public static String getConversationUrl()
    {
        return baseUrl + "pages/conversation?%s=%s&token=%s";
    }

    /** the interactive session's moduleId */
    public static String getSessionStatusUrl()
    {
        return baseUrl + "api/session/status?moduleId=%s";
    }

    /** mappingId, session token */
    public static String getMappingUrl()
    {
        return baseUrl + "pages/mapping?mappingId=%s&token=%s";
    }
}
