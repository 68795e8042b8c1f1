package au.com.welvavan.evie.fragments;

import au.com.welvavan.evie.Models.QrLoadCallback;

/**
 * Hides the badge's loading when QR loading ends, whether or not it succeeded.
 */
class QrLoadCallbackImpl implements QrLoadCallback {
    final BadgeQrLayoutListener badgeLayoutListener;
    QrLoadCallbackImpl(BadgeQrLayoutListener badgeLayoutListener) {
        this.badgeLayoutListener = badgeLayoutListener;
    }
    @Override
    public void onQrLoaded(boolean success) {
        badgeLayoutListener.badgeFragment.hideLoading();
    }
}
