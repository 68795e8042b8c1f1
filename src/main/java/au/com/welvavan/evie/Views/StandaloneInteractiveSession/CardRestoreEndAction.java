package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * Runs when the card has faded back in: the agenda is collapsed again.
 */
class CardRestoreEndAction implements Runnable
{
    final AgendaView agendaView;

    CardRestoreEndAction(AgendaView agendaView)
    {
        this.agendaView = agendaView;
    }

    @Override
    public void run()
    {
        agendaView.expanded = false;
    }
}
