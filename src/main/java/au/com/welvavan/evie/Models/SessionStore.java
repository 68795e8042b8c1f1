package au.com.welvavan.evie.Models;

import android.content.Context;

/**
 * The one store of the session pages, shared by the app.
 */
public class SessionStore
{
    private static final SessionStore INSTANCE = new SessionStore();

    public static SessionStore getInstance(Context context)
    {
        return INSTANCE;
    }
}
