/*
 * Keeps Instagram pages inside the fragment's WebView, toggling the fragment's shared loading bar,
 * while sending Play store links out of the view.
 */
package au.com.welvavan.evie.fragments;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.LinkUtils;

class InstagramWebClient extends WebViewClient {
	final SocialMediaFragment fragment;

	InstagramWebClient(SocialMediaFragment fragment) {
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
		// Links containing "play.google" go to LinkUtils.openUrl with the hosting activity, and
		// all others load in this view; true is returned either way, so the WebView never loads a
		// link on its own.
		if (url.contains("play.google")) {
			LinkUtils.openUrl(fragment.getActivity(), url);
			return true;
		} else {
			view.loadUrl(url);
			return true;
		}
	}
}
