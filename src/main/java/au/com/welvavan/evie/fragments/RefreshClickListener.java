/*
 * Click handler that opens the conversation fragment's view settings, whichever view was clicked.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ConversationWebFragment fragment;
    RefreshClickListener(ConversationWebFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.openViewSettings();
    }
}
