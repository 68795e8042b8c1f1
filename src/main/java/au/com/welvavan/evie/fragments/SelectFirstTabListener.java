/*
 * Switches the feed fragment to tab index 1, the tab that SwipeRefreshListener refreshes by
 * loading notifications.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;

class SelectFirstTabListener implements View.OnClickListener
{
    final FeedFragment owner;

    SelectFirstTabListener(FeedFragment owner){
        this.owner= owner;
    }

    @Override
    public void onClick(View v){
        owner.selectTab(1);
    }
}
