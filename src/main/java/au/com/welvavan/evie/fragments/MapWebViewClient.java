/*
 * Keeps the map fragment's progress bar in step with page loads, retries failed loads using the
 * fragment's counter, and routes link clicks through the fragment's UrlHandler before falling back
 * to the WebView default.
 */
package au.com.welvavan.evie.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.AppLog;

class MapWebViewClient extends WebViewClient {
    private final MapFragment fragment;

    MapWebViewClient(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Both error callbacks share the fragment's retryCount, and each one reloads fragment.url, not
     * the failing url. With maxRetries 5, errors at counts 0 through 4 trigger reloads and raise
     * the count to 5. After that, errors are only logged.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AppLog.error("Webview error: url = " + failingUrl + ", message = " + description);
        if(fragment.retryCount < fragment.maxRetries) {
            fragment.retryCount++;
            view.loadUrl(fragment.url);
        }
    }

    @Override
    public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
        AppLog.error("Webview error: Url = " + request.getUrl() + ", message = " + error.getDescription().toString());
        if(fragment.retryCount < fragment.maxRetries) {
            // The count is logged before it is incremented, so the first failure reads "Attempt 0
            // failed".
            AppLog.error("Attempt " + fragment.retryCount + " failed");
            fragment.retryCount++;
            view.loadUrl(fragment.url);
        }
    }

    /**
     * Returns true when UrlHandler consumed the url, which stops the WebView from loading it.
     * Otherwise the base class decides.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean overridden = fragment.handleUrlOverride(url);

        if(!overridden){
            overridden = super.shouldOverrideUrlLoading(view, url);
        }

        return overridden;
    }
}
