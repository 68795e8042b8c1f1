/*
 * One-shot layout listener that places the points page indicator once the achievement button has
 * its measured width, then unregisters itself.
 */
package au.com.welvavan.evie.fragments;

import android.util.Log;
import android.view.ViewTreeObserver;

class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PointsFragment fragment;
    FirstLayoutListener(PointsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onGlobalLayout() {
        fragment.movePageIndicator();
        fragment.achievementButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        Log.i("EVENTAPP", "DONE First");
    }
}
