/*
 * Creates the TextViews that the fragment's message TextSwitcher swaps between, so every message
 * appears centred in 22sp opaque text.
 */
package au.com.welvavan.evie.fragments;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class VoteTextViewFactory implements ViewSwitcher.ViewFactory
{
    final VoteFragment fragment;

    VoteTextViewFactory(VoteFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public View makeView()
    {
        TextView t = new TextView(fragment.getActivity());
        t.setTextSize(22);
        // The colour is ARGB with a full alpha byte, so the text is opaque.
        t.setTextColor(0xff2d2d2d);
        t.setGravity(Gravity.CENTER);
        return t;
    }
}
