package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * What the agenda's header does when tapped.
 */
public interface ClickActions
{
    void onHeaderClicked();
}
