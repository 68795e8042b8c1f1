package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the app.
 */
public class LinkUtils
{
    /** Opens the url in the app that handles it, usually the browser. */
    public static void openUrl(Context context, String url)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the user's profile in the Twitter app. */
    public static void openTwitterProfile(Context context, String screenName)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + Uri.encode(screenName))));
    }
}
