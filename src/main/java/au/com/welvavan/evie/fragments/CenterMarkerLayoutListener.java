/*
 * Runs once after layout to size the feed's empty-state image to 80 dp square, center it in its
 * RelativeLayout, and shift it down by half the anchor view's height.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.DeviceUtils;

class CenterMarkerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final FeedFragment owner;
    final View anchorView;

    CenterMarkerLayoutListener(FeedFragment owner, View anchorView){
        this.owner= owner;
        this.anchorView= anchorView;
    }

    @Override
    public void onGlobalLayout(){
        // Removing itself first stops later layout passes from repeating the work, which matters
        // because translationYBy adds to the current offset each time it runs.
        anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        int size= DeviceUtils.dpToPx(80, owner.getActivity());

        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        owner.noNotificationsImage.setLayoutParams(params);
        // The anchor's height is only known after layout, which is why this waits for the
        // callback. Integer division applies, so a 301 px anchor shifts the image by 150 px.
        // Duration 0 applies the offset at once.
        owner.noNotificationsImage.animate().translationYBy(anchorView.getHeight() / 2).setDuration(0).start();
    }
}
