package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * Runs when the card has faded out: the agenda is now expanded.
 */
class CardFadeEndAction implements Runnable
{
    final AgendaView agendaView;

    CardFadeEndAction(AgendaView agendaView)
    {
        this.agendaView = agendaView;
    }

    @Override
    public void run()
    {
        agendaView.expanded = true;
    }
}
