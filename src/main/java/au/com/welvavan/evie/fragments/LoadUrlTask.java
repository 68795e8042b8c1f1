/*
 * Runnable that builds the conversation URL from the fragment, logs it and loads it into the
 * fragment's web view; it must run on the UI thread, as WebView calls require.
 */
package au.com.welvavan.evie.fragments;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

class LoadUrlTask implements Runnable {
    final ConversationWebFragment fragment;
    LoadUrlTask(ConversationWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AppConfig.getInstance(fragment.getActivity());
        String url = fragment.buildUrl();
        AppLog.info(url);
        fragment.webView.loadUrl(url);
    }
}
