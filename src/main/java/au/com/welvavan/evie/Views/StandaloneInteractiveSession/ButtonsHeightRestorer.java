package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * Sets the misc buttons' height to the animated value while the agenda collapses.
 */
class ButtonsHeightRestorer extends CardHeightExpander
{
    ButtonsHeightRestorer(AgendaView agendaView, InteractiveSessionMiscButtons buttons)
    {
        super(agendaView, buttons);
    }
}
