package au.com.welvavan.evie.fragments;

/**
 * Clears the fragment's transitioning flag when the transition ends, which lets taps
 * through again.
 */
class VoteAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener
{
    final VoteFragment fragment;

    VoteAnimatorListener(VoteFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation)
    {

    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation)
    {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation)
    {
        // If this is never called, both buttons stay unresponsive.
        fragment.transitioning = false;
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation)
    {

    }
}
