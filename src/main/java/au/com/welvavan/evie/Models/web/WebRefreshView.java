package au.com.welvavan.evie.Models.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import au.com.welvavan.evie.Models.LinkUtils;
import au.com.welvavan.evie.Models.refresh.RefreshListener;
import au.com.dorrifen.westpacnext.R;

/**
 * Binds the refresh and open-outside buttons of a page's web_fragment_refresh_external_settings
 * bar: refresh reloads the WebView (hidden without one); open-outside goes to the listener when
 * there is one, else opens the WebView's page in the browser.
 */
public class WebRefreshView
{
    public WebRefreshView(Context context, WebView webView, View settingsView, RefreshListener listener)
    {
        View refresh = settingsView.findViewById(R.id.web_refresh);
        if (webView == null)
        {
            refresh.setVisibility(View.GONE);
        }
        else
        {
            refresh.setOnClickListener(v -> webView.reload());
        }
        settingsView.findViewById(R.id.web_external).setOnClickListener(v ->
        {
            if (listener != null)
            {
                listener.openInBrowser();
            }
            else if (webView.getUrl() != null && webView.getUrl().startsWith("http"))
            {
                LinkUtils.openUrl(context, webView.getUrl());
            }
        });
    }
}
