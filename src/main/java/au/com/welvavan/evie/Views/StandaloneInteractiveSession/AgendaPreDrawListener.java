/*
 * Runs once, just before the agenda's first item is drawn: on very dense screens it collapses and
 * hides the agenda's scroll area and line, then asks the agenda to populate its items.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

class AgendaPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final AgendaView agendaView;

    AgendaPreDrawListener(AgendaView agendaView) {
        this.agendaView = agendaView;
    }

    @Override
    public boolean onPreDraw() {
        agendaView.firstItem.getViewTreeObserver().removeOnPreDrawListener(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) agendaView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double dp = displayMetrics.heightPixels / displayMetrics.density;
        // Holds only at a density of 4 or more: 2400 px at density 4 is 600 dp, exactly a quarter
        // of 2400.
        if(dp <= displayMetrics.heightPixels * 0.25d) {
            agendaView.scrollLayout.setVisibility(View.GONE);
            agendaView.scrollLayout.setScaleY(0f);
            agendaView.horizontalLine.setAlpha(0f);
            agendaView.scrollHiddenWhenCollapsed = true;
        }
        agendaView.populateItems();
        // Returning false cancels this draw pass.
        return false;
    }
}
