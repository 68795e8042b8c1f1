package au.com.welvavan.evie.fragments;

import com.nineoldandroids.animation.Animator;

/**
 * Clears the fragment's transitioning flag when the transition ends, which lets taps
 * through again.
 */
class VoteAnimatorListener implements Animator.AnimatorListener
{
    final VoteFragment fragment;

    VoteAnimatorListener(VoteFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {

    }

    @Override
    public void onAnimationCancel(Animator animation)
    {

    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // If this is never called, both buttons stay unresponsive.
        fragment.transitioning = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }
}
