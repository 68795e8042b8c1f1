/*
 * Decides web resource permission requests, such as camera or microphone access, from pages in the
 * map fragment's WebView, by comparing the requesting origin with the API base URL.
 */
package au.com.welvavan.evie.fragments;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import au.com.welvavan.evie.Models.ApiUrls;

class PermissionChromeClient extends WebChromeClient {
    private final MapFragment fragment;

    PermissionChromeClient(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Only the event server's own pages get the resources they ask for.
        Uri server = Uri.parse(ApiUrls.baseUrl);
        Uri origin = request.getOrigin();
        if (server.getScheme().equals(origin.getScheme()) && server.getAuthority().equals(origin.getAuthority()))
            request.grant(request.getResources());
        else
            request.deny();
    }
}
