/*
 * Reloads the feed's threads from the start, passing null as the reference so no earlier position
 * is continued.
 */
package au.com.welvavan.evie.fragments;

class ReloadRunnable implements Runnable
{
    final FeedFragment owner;

    ReloadRunnable(FeedFragment owner){
        this.owner= owner;
    }

    @Override
    public void run(){
        owner.loadThreads(null);
    }
}
