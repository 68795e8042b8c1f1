package au.com.welvavan.evie.fragments;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

class PermissionChromeClient extends WebChromeClient {
    private final MapFragment fragment;

    PermissionChromeClient(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        request.grant(request.getResources());
    }
}
