/*
 * Reads the push registration id in the constructor, on the calling thread, and exposes
 * hasValidToken; the background step does nothing and returns null.
 */
package au.com.welvavan.evie.Models.h;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.PushRegistration;

public class TokenLoadTask extends AsyncTask<Void, Void, Void>
{
    String token = null;
    Context context;

    public TokenLoadTask(Context context)
    {
        this.context = context;
        PushRegistration tokens = new PushRegistration(context);
        token = tokens.getRegistrationId();
    }

    protected Void loadToken(Void... params)
    {
        return null;
    }

    public boolean hasValidToken()
    {
        // A token counts as valid only when it is longer than 10 characters: a length of 10 gives
        // false, and 11 gives true.
        if (token != null && token.length() > 10)
            return true;
        else
            return false;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return loadToken(params);
    }
}
