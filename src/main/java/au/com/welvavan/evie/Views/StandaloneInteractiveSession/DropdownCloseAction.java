package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.view.View;

/**
 * Runs when the menu has shrunk away: it is closed, and the items that slid out are put back for
 * the next opening.
 */
class DropdownCloseAction implements Runnable
{
    final InteractiveSessionDropdownMenu menu;

    DropdownCloseAction(InteractiveSessionDropdownMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void run()
    {
        menu.expanded = false;
        for (View item : new View[]{menu.profileItem, menu.aboutItem, menu.updateItem, menu.changeEventItem})
        {
            item.setTranslationX(0f);
            item.setAlpha(1f);
        }
    }
}
