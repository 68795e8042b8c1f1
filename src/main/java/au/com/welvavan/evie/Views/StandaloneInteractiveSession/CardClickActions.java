package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * What the interactive session card's items do; each gets the card's current status.
 */
public interface CardClickActions
{
    void onFirstItemClicked(int status);

    void onSecondItemClicked(int status);

    void onThirdItemClicked(int status);

    void onBottomSectionClicked(int status);
}
