/*
 * Drives a TopicWebFragment's WebView: shows the loading bar while a page loads, hides it when
 * done and clears firstLoad after the first finish. A callback: URL goes to handleMessage instead
 * of loading; any other URL loads in the same view.
 */
package au.com.welvavan.evie.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.AppLog;

class TopicWebViewClient extends WebViewClient {
    final TopicWebFragment fragment;

    TopicWebViewClient(TopicWebFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        if (fragment.firstLoad)
        {
            fragment.firstLoad = false;
        }

        fragment.loadingBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view,url,favicon);

        fragment.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading (WebView view, String url)
    {
        AppLog.logUrl(url);

        if (url.startsWith("callback:"))
        {
            // callback: is nine characters long, so callback:{"type":"details"} passes
            // {"type":"details"} to handleMessage.
            fragment.handleMessage(url.substring(9));
            return true;
        }

        // Loading here and returning true keeps every link inside this WebView.
        view.loadUrl(url);

        return true;
    }
}
