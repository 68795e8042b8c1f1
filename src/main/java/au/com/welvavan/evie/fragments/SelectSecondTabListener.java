/*
 * Switches the feed fragment to tab index 0, the tab that SwipeRefreshListener refreshes by
 * reloading threads from the start.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;

class SelectSecondTabListener implements View.OnClickListener
{
    final FeedFragment owner;

    SelectSecondTabListener(FeedFragment owner){
        this.owner= owner;
    }

    @Override
    public void onClick(View v){
        owner.selectTab(0);
    }
}
