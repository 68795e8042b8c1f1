package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * What the dropdown menu's items do.
 */
public interface DropdownClickActions
{
    void onProfileClicked();

    void onAboutClicked();

    void onUpdateClicked();

    void onChangeEventClicked();
}
