/*
 * Touch handler that, on the first press of each gesture, asks the feed fragment to open the
 * post-status view at the touch point, truncated to whole pixels.
 */
package au.com.welvavan.evie.fragments;

import android.view.MotionEvent;
import android.view.View;

class ActionDownTouchListener implements View.OnTouchListener {
    final FeedFragment fragment;
    ActionDownTouchListener(FeedFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.openPostStatus(v, (int)event.getX(), (int)event.getY());
        }
        // Returning true consumes every event, so the view's own touch handling never runs.
        return true;
    }
}
