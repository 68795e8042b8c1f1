/*
 * Keeps Facebook pages inside the fragment's WebView and drives the fragment's shared loading bar,
 * showing it as each page starts and hiding it when that page finishes.
 */
package au.com.welvavan.evie.fragments;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FacebookWebClient extends WebViewClient {
	final SocialMediaFragment fragment;

	FacebookWebClient(SocialMediaFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.loadingBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.loadingBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("WELVAVAN", "Url:" + url);
		// Either branch loads the link in this same view and returns true, so no link is handed
		// out of the WebView.
		if (url.contains("v=timeline")) {
			view.loadUrl(url);
			
			
			return true;
		} else {
			view.loadUrl(url);

			return true;
		}
	}
}
