package au.com.welvavan.evie.fragments;

/**
 * Clears the fragment's transitioning flag from the third listener callback, which lets taps
 * through again.
 */
class VoteAnimatorListener implements com.d.a.b_2
{
    final VoteFragment fragment;

    VoteAnimatorListener(VoteFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void a(com.d.a.a_2 animation)
    {

    }

    @Override
    public void b(com.d.a.a_2 animation)
    {

    }

    @Override
    public void c(com.d.a.a_2 animation)
    {
        // If this is never called, both buttons stay unresponsive.
        fragment.transitioning = false;
    }

    @Override
    public void d(com.d.a.a_2 animation)
    {

    }
}
