package au.com.welvavan.evie.fragments;

import au.com.welvavan.evie.Models.QrLoadCallback;

/**
 * Detaches the QR view when QR loading ends, whether or not it succeeded.
 */
class QrLoadCallbackImpl implements QrLoadCallback {
    final BadgeQrLayoutListener badgeLayoutListener;
    QrLoadCallbackImpl(BadgeQrLayoutListener badgeLayoutListener) {
        this.badgeLayoutListener = badgeLayoutListener;
    }
    @Override
    public void onQrLoaded(boolean success) {
        badgeLayoutListener.badgeFragment.detachQrView();
    }
}
