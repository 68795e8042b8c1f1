/*
 * Receives the JSON reply to the next-question request made by skipQuestion and hands it to the
 * vote fragment. A null reply, or a JSONException thrown while handling it, shows the error
 * message instead.
 */
package au.com.welvavan.evie.fragments;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.h.JsonObjectTask;

class SkipQuestionCallback extends JsonObjectTask
{
    final VoteFragment fragment;

    SkipQuestionCallback(VoteFragment fragment, String url)
    {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject responseObject)
    {
        // Resetting first, before either branch, clears the loading flag so the continue and skip
        // buttons accept taps again even after a failure.
        fragment.resetLoading();
        if (responseObject == null)
        {
            fragment.showError();
        }
        else
        {
            try
            {
                fragment.handleNextResponse(responseObject);
            }
            catch (JSONException e)
            {
                fragment.showError();
            }
        }
    }
}
