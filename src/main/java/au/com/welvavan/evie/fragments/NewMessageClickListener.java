/*
 * Opens the fragment's message dialog when the new-message button is tapped, building a new dialog
 * on each tap.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;

class NewMessageClickListener implements View.OnClickListener {
    final MappingMessageFragment fragment;

    NewMessageClickListener(MappingMessageFragment fragment)
    {
        this.fragment=fragment;
    }

    public void onClick(View v)
    {
        fragment.showMessageDialog();
    }
}
