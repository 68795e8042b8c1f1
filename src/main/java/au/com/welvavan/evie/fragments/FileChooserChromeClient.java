/*
 * Chrome client that answers a page's file-input request. It stores the WebView's callback on the
 * conversation fragment and shows the host's chooser dialog, with the fragment as the
 * ChooserCallback. Returning true tells WebView the request is handled, so the stored callback is
 * what receives the chosen files.
 */
package au.com.welvavan.evie.fragments;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.chooser.ChooserCallback;
import au.com.welvavan.evie.Models.chooser.ChooserDialog;

class FileChooserChromeClient extends WebChromeClient {
    final ConversationWebFragment fragment;
    FileChooserChromeClient(ConversationWebFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Double check that we don't have any existing callbacks
        if (fragment.filePathCallback != null) {
            // An older pending request is completed with an empty array, which WebView treats as
            // cancelled, before it is replaced.
            fragment.filePathCallback.onReceiveValue(new Uri[] {});
        }
        fragment.filePathCallback = filePathCallback;
        // Requires the activity to be a ContainerHost and the fragment a ChooserCallback;
        // otherwise the casts throw.
        ChooserDialog dialog = ((ContainerHost)fragment.getActivity()).createChooserDialog((ChooserCallback) fragment);
        dialog.setup();
        dialog.show();
        return true;
    }

}
