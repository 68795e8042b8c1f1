/*
 * Runs after an image delete completes and reloads the feed's threads from the start by passing a
 * null reference.
 */
package au.com.welvavan.evie.fragments;

class DeleteCallbackRunnable implements Runnable
{
    final ImageDeleteClickListener clickListener;

    DeleteCallbackRunnable(ImageDeleteClickListener clickListener){
        this.clickListener= clickListener;
    }

    @Override
    public void run(){
        clickListener.owner.owner.loadThreads(null);
    }
}
