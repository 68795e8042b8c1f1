package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * Sets the agenda's scroll area height to the animated value while the agenda collapses.
 */
class ScrollHeightRestorer extends CardHeightExpander
{
    ScrollHeightRestorer(AgendaView agendaView)
    {
        super(agendaView, agendaView.scrollLayout);
    }
}
