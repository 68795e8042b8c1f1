package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * Sets the card's height to the animated value while the agenda collapses.
 */
class CardHeightRestorer extends CardHeightExpander
{
    CardHeightRestorer(AgendaView agendaView, InteractiveSessionCard card)
    {
        super(agendaView, card);
    }
}
