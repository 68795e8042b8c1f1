/*
 * Loads the leaderboard JSON from the given URL and passes the result, which may be null, to the
 * fragment's onResponse.
 */
package au.com.welvavan.evie.fragments;

import au.com.welvavan.evie.Models.h.JsonObjectTask;

import org.json.JSONObject;

class LeaderboardTask extends JsonObjectTask
{
    final LeaderboardFragment fragment;

    LeaderboardTask(LeaderboardFragment fragment, String url)
    {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject result)
    {
        fragment.onResponse(result);
    }
}
