/*
 * Keeps Google Plus pages inside the fragment's WebView and toggles the fragment's shared loading
 * bar as pages start and finish.
 */
package au.com.welvavan.evie.fragments;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class GooglePlusWebClient extends WebViewClient
{
      final SocialMediaFragment fragment;

      GooglePlusWebClient(SocialMediaFragment fragment)
      {
            super();
            this.fragment = fragment;
      }

      @Override
      public void onPageFinished(WebView view, String url)
      {
    	  fragment.loadingBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
      }

      @Override
      public void onPageStarted( WebView view, String url, Bitmap favicon)
      {
    	  fragment.loadingBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
      }

      @Override
      public boolean shouldOverrideUrlLoading( WebView view, String url)
      {
            Log.i("WELVAVAN", "Url:" + url);
                  // Loading the URL here and returning true keeps every navigation in this view
                  // instead of passing it to another app, and the loading-bar callbacks then fire
                  // for the new page.
                  view.loadUrl( url);
                  return true;
      }
}
