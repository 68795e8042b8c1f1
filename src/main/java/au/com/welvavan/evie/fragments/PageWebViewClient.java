/*
 * WebView client for the conversation fragment. It shows the fragment's loading bar while each
 * page loads, clears firstLoad after the first finished load and routes callback URLs to the
 * fragment.
 */
package au.com.welvavan.evie.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.AppLog;

class PageWebViewClient extends WebViewClient {
    final ConversationWebFragment fragment;
    PageWebViewClient(ConversationWebFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (fragment.firstLoad) {
            fragment.firstLoad = false;
        }
        fragment.loadingBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.debug(url);
        // The 9-character prefix callback: is stripped, so callback:close passes close to
        // handleMessage; every other URL loads in this same view.
        if (url.startsWith("callback:")) {
            fragment.handleMessage(url.substring(9));
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
