package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * Sets the agenda's scroll area height to the animated value while the agenda expands.
 */
class ScrollHeightExpander extends CardHeightExpander
{
    ScrollHeightExpander(AgendaView agendaView)
    {
        super(agendaView, agendaView.scrollLayout);
    }
}
