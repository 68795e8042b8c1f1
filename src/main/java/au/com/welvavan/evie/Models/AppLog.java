package au.com.welvavan.evie.Models;

import android.util.Log;

import java.util.Locale;

/**
 * The app's log, and the ids of the texts in content.json that the pages read.
 */
public class AppLog
{
    private static final String TAG = "EVENTAPP";

    /** Text sizes in sp, by BadgeSize index: small, medium, large. */
    public static final int[] TEXT_SIZES = {14, 18, 24};

    public static final int INTERACTIVE_CARD_TITLE = 20;
    public static final int agendaCardTitle = 21;
    public static final int NOTIFICATIONS_LABEL = 25;
    public static final int UPDATE_LABEL = 26;
    public static final int FEED_TEXT = 14;
    public static final int NOTIFICATIONS_TEXT = 25;
    public static final int messageDialogTitle = 35;
    public static final int newMessageLabel = 36;
    public static final int NEGATIVE_BUTTON = 40;
    public static final int BACK = 41;
    public static final int FORWARD = 42;
    public static final int REFRESH = 43;
    public static final int COMPOSE_TWEET = 44;
    public static final int TIMELINE = 45;
    public static final int INSTAGRAM = 49;
    public static final int GOOGLE_PLUS = 50;
    public static final int SOCIAL_MEDIA = 51;
    public static final int TWITTER_NOT_INSTALLED = 52;
    public static final int LOCATION_PERMISSION_TITLE = 60;
    public static final int LOCATION_PERMISSION_MESSAGE = 61;
    public static final int LOCATION_PERMISSION_DENIED = 62;
    public static final int POSITIVE_BUTTON = 63;
    public static final int NOTES_HEADING = 70;
    public static final int NO_MAP_MESSAGE = 71;
    public static final int POST_STATUS_TEXT = 81;
    public static final int LOAD_MORE_TEXT = 82;
    public static final int USER_OPTION_LABEL = 86;
    public static final int INFO_OPTION_LABEL = 87;
    public static final int DELETE_OPTION_LABEL = 88;
    public static final int LABEL_LIKES = 90;
    public static final int LABEL_NOTES = 91;
    public static final int LABEL_RATINGS = 92;
    public static final int LABEL_TOURS = 93;
    public static final int LABEL_BUILDINGS = 94;
    public static final int LABEL_NAV_NODES = 95;
    public static final int LABEL_LEGACY_PLACES = 96;
    public static final int LABEL_EXTERNAL_LINKS = 97;
    public static final int LABEL_ITEMS = 98;
    public static final int SESSION_CHANNEL_NAME_ID = 200;
    public static final int pointsLabel = 205;

    /**
     * With arguments the message is a format; without, it is logged as it is, so a stray "%" in
     * an error message does no harm.
     */
    public static void log(String message, Object... args)
    {
        Log.i(TAG, args.length == 0 ? String.valueOf(message) : String.format(Locale.ENGLISH, message, args));
    }

    public static void info(String message)
    {
        log(message);
    }

    public static void debug(String message)
    {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message)
    {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(String message)
    {
        error(message);
    }

    public static void logUrl(String url)
    {
        debug("Url: " + url);
    }
}
