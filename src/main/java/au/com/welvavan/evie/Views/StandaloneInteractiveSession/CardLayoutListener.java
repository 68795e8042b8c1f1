package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Before the first draw: in the horizontal card the visible items share the row's width equally;
 * the vertical card (no tabs) stacks them as they are.
 */
class CardLayoutListener implements ViewTreeObserver.OnPreDrawListener
{
    final InteractiveSessionCard card;
    final int numberOfVisibleTabs;

    CardLayoutListener(InteractiveSessionCard card, int numberOfVisibleTabs)
    {
        this.card = card;
        this.numberOfVisibleTabs = numberOfVisibleTabs;
    }

    @Override
    public boolean onPreDraw()
    {
        card.itemContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        if (numberOfVisibleTabs <= 0) return true;
        View[] items = {card.item1, card.item2, card.item3};
        int visible = 0;
        for (View item : items) visible += item.getVisibility() == View.GONE ? 0 : 1;
        for (View item : items) item.getLayoutParams().width = card.itemContainer.getWidth() / Math.max(visible, 1);
        card.itemContainer.requestLayout();
        return false;
    }
}
