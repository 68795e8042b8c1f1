package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * Sets the misc buttons' height to the animated value while the agenda expands.
 */
class ButtonsHeightExpander extends CardHeightExpander
{
    ButtonsHeightExpander(AgendaView agendaView, InteractiveSessionMiscButtons buttons)
    {
        super(agendaView, buttons);
    }
}
