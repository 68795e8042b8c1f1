/*
 * A JSON request task for the feed. When the object arrives it shows the list and clears both the
 * loading state and the pull-to-refresh spinner, then hands the response to
 * FeedFragment.onThreadsLoaded.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;

import au.com.welvavan.evie.Models.h.JsonObjectTask;

import org.json.JSONObject;

class JsonResponseHandler extends JsonObjectTask
{
    final FeedFragment owner;

    JsonResponseHandler(FeedFragment owner, String url){
        super(url);
        this.owner= owner;
    }

    @Override
    public void onObjectLoaded(JSONObject response){
        owner.listView.setVisibility(View.VISIBLE);
        owner.setLoading(false);

        owner.refreshLayout.setRefreshing(false);

        owner.onThreadsLoaded(response);
    }
}
