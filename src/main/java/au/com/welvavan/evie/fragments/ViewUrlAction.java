/*
 * Refresh-bar action for the points screen that opens the URL of the visible web view through an
 * ACTION_VIEW intent. The achievements view is chosen when it is visible, and the leaderboard
 * otherwise.
 */
package au.com.welvavan.evie.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import au.com.welvavan.evie.Models.refresh.RefreshListener;

class ViewUrlAction implements RefreshListener {
    final PointsFragment fragment;
    ViewUrlAction(PointsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void openInBrowser() {
        WebView selectedWeb = (fragment.achievementWebView.getVisibility() == View.VISIBLE ? fragment.achievementWebView : fragment.leaderboardWebView);
        String url = selectedWeb.getUrl();
        // Before any page has loaded getUrl can be null: there is nothing to open yet.
        if (url == null) return;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        fragment.startActivity(i);
    }
}
