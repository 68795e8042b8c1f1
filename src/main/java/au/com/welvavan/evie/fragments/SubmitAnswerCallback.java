/*
 * Receives the JSON reply to the answer posted by submitAnswer and passes it to the fragment's
 * handleResponse. A null reply, or a reply that cannot be read, shows the error message instead.
 */
package au.com.welvavan.evie.fragments;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.h.JsonObjectTask;

class SubmitAnswerCallback extends JsonObjectTask
{
    final VoteFragment fragment;

    SubmitAnswerCallback(VoteFragment fragment, String url)
    {
        super(url);
        this.fragment = fragment;

    }

    @Override
    public void onObjectLoaded(JSONObject responseObject)
    {
        fragment.resetLoading();
        if (responseObject == null)
        {
            fragment.showError();
        }
        else
        {
            try
            {
                // Response codes that handleResponse does not list hit its default case and leave
                // the state and message unchanged.
                fragment.handleResponse(responseObject);
            }
            catch (JSONException e)
            {
                fragment.showError();
            }
        }
    }
}
