/*
 * Runnable that calls the conversation fragment's runDelayed when run, so that call can be
 * scheduled.
 */
package au.com.welvavan.evie.fragments;

class DelayedCallTask implements Runnable {
    final ConversationWebFragment fragment;
    DelayedCallTask(ConversationWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.runDelayed();
    }
}
