/*
 * Shows a conversation web page in a WebView and turns the page's JSON messages into native
 * navigation and header updates. onCreateView wires the header, WebView clients and settings
 * button, then posts a page load 300 ms later on the shared handler, and buildUrl picks a
 * partnerId or topicId query from routeId. handleMessage opens images, profiles, action pages or
 * nested conversations one depth level deeper, and details messages fill the header and remember
 * topicId for openViewSettings. The ChooserCallback methods answer the pending upload request in
 * filePathCallback once, then clear it. The opener sets routeId and depth through the setters, as
 * handleMessage itself does.
 */
package au.com.welvavan.evie.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.MessagingPage;
import au.com.welvavan.evie.Models.chooser.ChooserCallback;
import au.com.dorrifen.westpacnext.R;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONObject;

public class ConversationWebFragment extends Fragment implements MessagingPage, ChooserCallback {
    WebView webView;
    ProgressBar loadingBar;

    private TextView titleView;
    private TextView subtitleView;

    /**
     * Carries the delayed page load; onDestroyView clears everything queued on it so nothing
     * touches a destroyed view.
     */
    final Handler handler = new Handler();
    private String topicId = null;//Topic ID might be returned within subsequent details callbacks
    /**
     * Depth of this page: each page opened from here gets depth + 1, while the host is given this
     * page's own depth.
     */
    private int depth = 0;
    /**
     * runDelayed asks the page script to refresh only once this has been cleared.
     */
    boolean firstLoad = true;
    /**
     * Either a partner ID or a topic ID; buildUrl chooses the query key by asking
     * DeviceUtils.isPartnerId.
     */
    private String routeId = null;

    final String buildUrl() {

        // Both branches fill the same template with the key name, route ID and session token in
        // that order; only the key differs, so a partner route yields a partnerId query.
        if (DeviceUtils.isPartnerId(routeId)) {
            return String.format(Locale.ENGLISH, ApiUrls.getConversationUrl(), "partnerId", this.routeId, AppConfig.getSessionToken(getActivity()));
        } else {
            return String.format(Locale.ENGLISH, ApiUrls.getConversationUrl(), "topicId", this.routeId, AppConfig.getSessionToken(getActivity()));
        }
    }

    /**
     * Pending WebView upload request; it is answered once and then set to null so a second result
     * cannot reach the same request.
     */
    ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onPhotoBitmap(Bitmap photo) {
        // Only logs; a bitmap is not passed to the page, which receives picked files through
        // onPhotoUri.
        AppLog.log("getPhotoImage");
    }

    @Override
    public void onFileChooserCancelled() {
        if (this.filePathCallback != null) {
            // An empty array releases the page's file input instead of leaving it waiting for a
            // result.
            this.filePathCallback.onReceiveValue(new Uri[]{});
            this.filePathCallback = null;
        }
    }

    @Override
    public boolean isMultipleAllowed() {
        return true;
    }

    @Override
    public void onPhotoUri(Uri photoUri) {
        AppLog.log("getPhotoUri: " + photoUri);

        // A null URI leaves the request pending, so a later URI or a cancel can still answer it.
        if (this.filePathCallback != null && photoUri != null) {
            this.filePathCallback.onReceiveValue(new Uri[]{photoUri});
            this.filePathCallback = null;
        }
    }

    void handleMessage(String msg) {
        try {
            // Messages are JSON with a type matched case-insensitively, e.g.
            // {"type":"ViewImage","url":u} becomes viewimage and opens u in the host. Bad JSON or
            // a missing key is caught and logged, so the message has no effect past the step that
            // failed.
            JSONObject json = new JSONObject(msg);

            String type = json.getString("type").toLowerCase();

            if (type.equals("viewimage")) {
                String url = json.getString("url");
                ((ContainerHost) getActivity()).openImage(url);

                return;
            }

            if (type.equals("details")) {
                // topicId is stored before the header is decoded, so it is kept even if a later
                // field is missing. URLDecoder turns %20 and + into spaces, e.g. Team%20A+Chat
                // shows as Team A Chat.
                topicId = json.getString("topicId");
                titleView.setText(URLDecoder.decode(json.getString("name"), "UTF-8"));
                subtitleView.setText(URLDecoder.decode(json.getString("subtitle"), "UTF-8"));

                return;
            }

            if (type.equals("actionpage")) {
                // A missing topicId falls back to "0"; action is required and its absence ends the
                // message.
                String topic = json.has("topicId") ? json.getString("topicId") : "0";

                String action = json.getString("action");

                TopicWebFragment fragment = new TopicWebFragment();
                fragment.setTopicAndAction(topic, action);
                fragment.setDepth(depth + 1);
                ((ContainerHost) getActivity()).openFragment(fragment, depth, true);

                return;
            }

            if (type.equals("profilegeneric")) {
                String profileId = json.getString("profileId");

                ((ContainerHost) getActivity()).openProfile(getActivity(), profileId, depth);
            } else if (type.equals("conversation")) {
                ConversationWebFragment fragment = new ConversationWebFragment();
                // The data field becomes the nested page's route ID, so it may be either a partner
                // or a topic ID.
                fragment.setRouteId(json.getString("data"));
                fragment.setDepth(depth + 1);

                ((ContainerHost) getActivity()).openFragment(fragment, depth, true);
            }
        } catch (Exception e) {
            AppLog.logError(e.getMessage());
        }
    }

    final void openViewSettings() {
        TopicWebFragment fragment = new TopicWebFragment();

        // topicId is still null here if no details message has arrived yet.
        fragment.setTopicAndAction(this.topicId, "Messaging/ViewSettings");
        fragment.setDepth(depth + 1);
        ((ContainerHost) getActivity()).openFragment(fragment, depth, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted one second after every resume, including the first one after the view is created.
        new Handler().postDelayed(new DelayedCallTask(this), 1000);

    }

    @Override
    public void onDestroyView()
    {
        // Drops the pending 300 ms load and anything else still queued on the field handler before
        // the view goes away.
        handler.removeCallbacksAndMessages(null);
        try
        {
            // A blank page stops the conversation page; any failure is ignored so
            // super.onDestroyView still runs.
            this.webView.loadUrl("about:blank");
        }
        catch(Exception e) { }

        super.onDestroyView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        final AppConfig config = AppConfig.getInstance(getActivity());

        View v = inflator.inflate(R.layout.messagingv2, null, false);

        v.setBackgroundColor(Color.WHITE);

        this.loadingBar = (ProgressBar) v.findViewById(R.id.web_loading);
        this.titleView = (TextView) v.findViewById(R.id.web_title);
        this.subtitleView = (TextView) v.findViewById(R.id.web_subtitle);
        // A blank two-line placeholder keeps the header at full height until a details message
        // fills it.
        this.subtitleView.setText(" " + "\n" + " ");
        this.subtitleView.setVisibility(View.VISIBLE);

        //Title and subtitle panel
        View details = v.findViewById(R.id.web_details);

        details.setBackgroundColor(config.getColor(8));

        this.titleView.setTextColor(config.getColor(9));
        this.subtitleView.setTextColor(config.getColor(9));

        this.webView = (WebView) v.findViewById(R.id.web_webview);
        // JavaScript is needed for the page itself and for the javascript:refresh() call in
        // runDelayed.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUserAgentString(DeviceUtils.getUserAgent(this.webView));
        this.webView.setWebViewClient(new PageWebViewClient(this));
        this.webView.setWebChromeClient(new FileChooserChromeClient(this));

        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.getSettings().setAllowFileAccess(true);

        v.findViewById(R.id.web_settings).setOnClickListener(new RefreshClickListener(this));

        //Load the page after a short delay
        this.handler.postDelayed(new LoadUrlTask(this), 300);

        return v;
    }

    /**
     * A second after the page resumes: once it has loaded, its script fetches the messages that
     * came in meanwhile.
     */
    void runDelayed()
    {
        if (!firstLoad)
        {
            webView.loadUrl("javascript:refresh()");
        }
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }
}
