/*
 * Handles pull-to-refresh on the feed. It keeps the spinner showing, then reloads threads from the
 * start on tab 0 or loads notifications on tab 1.
 */
package au.com.welvavan.evie.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    final FeedFragment owner;

    SwipeRefreshListener(FeedFragment owner){
        this.owner= owner;
    }

    @Override
    public void onRefresh(){
        owner.refreshLayout.setRefreshing(true);

        // Any other tabIndex starts no load, so the spinner stays on until something else clears
        // it.
        if(owner.tabIndex == 0){
            owner.loadThreads(null);

        }else if(owner.tabIndex == 1){
            owner.loadNotifications();
        }
    }
}
