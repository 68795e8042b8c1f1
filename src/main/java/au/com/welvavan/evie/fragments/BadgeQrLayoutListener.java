/*
 * One-shot layout listener. Once the badge layout has a measured width, it starts a QrImageTask of
 * that size drawing into the QR image view, then unregisters itself so the task starts only once;
 * its QrLoadCallbackImpl hides the loading state when the task ends.
 */
package au.com.welvavan.evie.fragments;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import au.com.dorrifen.westpacnext.R;
import au.com.welvavan.evie.Models.QrImageTask;

class BadgeQrLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BadgeFragment badgeFragment;
    BadgeQrLayoutListener(BadgeFragment badgeFragment) {
        this.badgeFragment = badgeFragment;
    }
    @Override
    public void onGlobalLayout() {
        int size = badgeFragment.rootView.findViewById(R.id.badge_relative_layout).getWidth();
        new QrImageTask(badgeFragment.rootView.getContext(), (ImageView) badgeFragment.rootView.findViewById(R.id.badge_qr_code), size, new QrLoadCallbackImpl(this)).execute(new View[]{badgeFragment.rootView});
        badgeFragment.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
