/*
 * Keeps the Twitter mobile site inside the fragment's WebView, toggling the shared loading bar,
 * and passes app links, store links and sign-up or compose pages out of the view.
 */
package au.com.welvavan.evie.fragments;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.LinkUtils;

class TwitterWebClient extends WebViewClient {
	final SocialMediaFragment fragment;

	TwitterWebClient(SocialMediaFragment fragment) {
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
		// For those links, an installed Twitter app opens on the configured user's profile rather
		// than the clicked URL; without the app, the URL itself goes to LinkUtils.openUrl. All
		// other links stay in this view.
		if (url.startsWith("twitter://") || url.contains("play.google") || url.contains("signup?") || url.contains("new?")) {
			if (fragment.twitterInstalled)
				LinkUtils.openTwitterProfile(fragment.getActivity(), fragment.twitterUser);
			else
				LinkUtils.openUrl(fragment.getActivity(), url);

			return true;
		} else {
			view.loadUrl(url);
			return true;
		}
	}
}
