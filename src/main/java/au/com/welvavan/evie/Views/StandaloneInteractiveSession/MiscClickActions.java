package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * What the three misc buttons do.
 */
public interface MiscClickActions
{
    void onFirstButtonClicked();

    void onSecondButtonClicked();

    void onThirdButtonClicked();
}
