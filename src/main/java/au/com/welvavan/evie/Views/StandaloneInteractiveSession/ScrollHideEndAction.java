package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.view.View;

/**
 * Hides the agenda's scroll area once it has scaled down.
 */
class ScrollHideEndAction implements Runnable
{
    final AgendaView agendaView;

    ScrollHideEndAction(AgendaView agendaView)
    {
        this.agendaView = agendaView;
    }

    @Override
    public void run()
    {
        agendaView.scrollLayout.setVisibility(View.GONE);
    }
}
