/*
 * Loads the next batch of feed threads, continuing from the fragment's lastReference instead of
 * starting over.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener
{
    final FeedFragment owner;

    LoadMoreClickListener(FeedFragment owner){
        this.owner= owner;
    }

    @Override
    public void onClick(View view){
        owner.loadThreads(owner.lastReference);
    }
}
