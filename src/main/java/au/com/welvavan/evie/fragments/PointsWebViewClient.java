/*
 * WebView client shared by both points web views. When a page finishes or a load fails, it removes
 * the fragment root from the loading container. It replaces a failed page with a built-in offline
 * message and lets the fragment claim URL loads first.
 */
package au.com.welvavan.evie.fragments;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PointsWebViewClient extends WebViewClient {
    final PointsFragment fragment;
    PointsWebViewClient(PointsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Both views share this client, so whichever page finishes first triggers
        // removeFromContainer.
        fragment.removeFromContainer(fragment.root);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String errorHtml = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>"
                + "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title>"
                + "<style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}"
                + ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body>"
                + "<div class='main-wrapper'><div style='padding-top:20%; text-align:center;'>"
                + "<p>Unable to connect to the server.</p>"
                + "<p>Please check your internet connection and try again.</p>"
                + "</div></div></body>"
                + "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";
        // With a null encoding, loadData treats the markup as plain text that is not base64, and
        // the offline page replaces the failed content in this view.
        view.loadData(errorHtml,
                "text/html", null);
        fragment.removeFromContainer(fragment.root);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        String errorHtml = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>"
                + "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title>"
                + "<style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}"
                + ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body>"
                + "<div class='main-wrapper'><div style='padding-top:20%; text-align:center;'>"
                + "<p>Unable to connect to the server.</p>"
                + "<p>Please check your internet connection and try again.</p>"
                + "</div></div></body>"
                + "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";
        view.loadData(errorHtml,
                "text/html", null);
        fragment.removeFromContainer(fragment.root);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When handleUrlOverride returns false, the default result of false lets the view load the
        // URL itself.
        if (fragment.handleUrlOverride(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
