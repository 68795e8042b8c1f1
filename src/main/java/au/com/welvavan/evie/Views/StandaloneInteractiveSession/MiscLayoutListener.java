package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Before the first draw: hides the buttons whose content is absent.
 */
class MiscLayoutListener implements ViewTreeObserver.OnPreDrawListener
{
    final InteractiveSessionMiscButtons buttons;
    final View view;
    final boolean[] showButtons;

    MiscLayoutListener(InteractiveSessionMiscButtons buttons, View view, int numberVisible, boolean[] showButtons)
    {
        this.buttons = buttons;
        this.view = view;
        this.showButtons = showButtons;
    }

    @Override
    public boolean onPreDraw()
    {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        View[] items = {buttons.firstButton, buttons.secondButton, buttons.thirdButton};
        for (int i = 0; i < items.length; i++)
        {
            if (!showButtons[i]) items[i].setVisibility(View.GONE);
        }
        return false;
    }
}
