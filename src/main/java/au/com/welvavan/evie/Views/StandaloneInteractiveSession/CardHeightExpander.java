package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Sets the card's height to the animated value while the agenda expands.
 */
class CardHeightExpander implements ValueAnimator.AnimatorUpdateListener
{
    final View view;

    CardHeightExpander(AgendaView agendaView, View view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        view.getLayoutParams().height = (int) animation.getAnimatedValue();
        view.requestLayout();
    }
}
