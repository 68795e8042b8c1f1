package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.h.JsonObjectTask;

import org.json.JSONObject;

/**
 * Reads the interactive session's status from the server, shows it on the card and comes back
 * after refreshDelay. Without an answer the card keeps what it shows.
 */
class CardRefreshRunnable implements Runnable
{
    final InteractiveSessionCard card;

    CardRefreshRunnable(InteractiveSessionCard card)
    {
        this.card = card;
    }

    @Override
    public void run()
    {
        new JsonObjectTask(String.format(ApiUrls.getSessionStatusUrl(), 1))
        {
            @Override
            public void onObjectLoaded(JSONObject status)
            {
                if (status != null)
                {
                    card.pollQuestion = status.optString("question");
                    card.item2Selected = status.optBoolean("questions");
                    card.item3Selected = status.optBoolean("notes");
                    card.setStatus(status.optInt("status"), status.optInt("pollId"));
                }
                if (card.isAttachedToWindow()) card.handler.postDelayed(CardRefreshRunnable.this, card.refreshDelay);
            }
        }.execute();
    }
}
