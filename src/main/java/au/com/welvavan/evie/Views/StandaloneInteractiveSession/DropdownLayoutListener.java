package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.view.ViewTreeObserver;

/**
 * Before the first draw: the menu starts closed, scaled to nothing from its top end corner.
 */
class DropdownLayoutListener implements ViewTreeObserver.OnPreDrawListener
{
    final InteractiveSessionDropdownMenu menu;

    DropdownLayoutListener(InteractiveSessionDropdownMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public boolean onPreDraw()
    {
        menu.profileItem.getViewTreeObserver().removeOnPreDrawListener(this);
        menu.setPivotX(menu.getWidth());
        menu.setPivotY(0);
        menu.setScaleX(0f);
        menu.setScaleY(0f);
        return true;
    }
}
