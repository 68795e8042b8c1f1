/*
 * Builds a javascript: URL that calls the page's updateWithBeacon function with the stored beacon
 * id, then loads it into the map fragment's WebView.
 */
package au.com.welvavan.evie.fragments;

import java.util.Locale;

class BeaconScriptRunnable implements Runnable {
    private final MapFragment fragment;
    String beaconId;

    BeaconScriptRunnable(MapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns this so the caller can set the id and hand the runnable to View.post in one
     * expression.
     */
    public Runnable setBeaconId(String beaconId) {
        this.beaconId = beaconId;

        return this;
    }

    @Override
    public void run() {
        String script = String.format(Locale.ENGLISH, "javascript:(function () { window['updateWithBeacon'](%s); })()", beaconId);
        fragment.webView.loadUrl(script);
    }
}
