/*
 * Loads the mapping page into a MappingMessageFragment's WebView; the fragment's handler runs it
 * 300 ms after the view is created.
 */
package au.com.welvavan.evie.fragments;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;

import java.util.Locale;

class MappingLoadRunnable implements Runnable {
    final MappingMessageFragment fragment;

    MappingLoadRunnable(MappingMessageFragment fragment)
    {
        this.fragment=fragment;
    }

    public void run()
    {
        AppConfig.getInstance(fragment.getActivity());

        // Fills the mapping template with mappingId and the session token in that order.
        String url=String.format(Locale.ENGLISH,ApiUrls.getMappingUrl(),fragment.mappingId,AppConfig.getSessionToken(fragment.getActivity()));

        fragment.webView.loadUrl(url);
    }
}
