package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * Runs when the menu has opened: its items now take clicks.
 */
class DropdownOpenAction implements Runnable
{
    final InteractiveSessionDropdownMenu menu;

    DropdownOpenAction(InteractiveSessionDropdownMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void run()
    {
        menu.expanded = true;
    }
}
