package au.com.welvavan.evie.fragments;

import au.com.welvavan.evie.Models.h.JsonObjectTask;

import org.json.JSONObject;

class NotificationsTask extends JsonObjectTask
{
    final FeedFragment owner;

    NotificationsTask(FeedFragment owner, String url)
    {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject response)
    {
        owner.setLoading(false);
        owner.refreshLayout.setRefreshing(false);
        owner.onNotificationsLoaded(response);
    }
}
