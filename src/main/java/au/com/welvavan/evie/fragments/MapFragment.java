/*
 * Shows a map or place page in a WebView and ranges nearby beacons, forwarding a beacon id to the
 * page. onCreateView builds the view once, then either renders a place's HTML from app config or
 * loads a plain url. MapWebViewClient, PermissionChromeClient and UrlHandler take care of page
 * progress, retries, permissions and link routing. startBeaconScan asks for location permission
 * and binds the AltBeacon manager. Once the service connects, BeaconRangeNotifier reports beacons
 * back through updateClosestBeacon, which posts a script into the page. stopBeaconScan, also
 * called from onDestroy, releases the manager. The fragment acts as the BeaconConsumer context by
 * delegating service calls to its activity.
 */
package au.com.welvavan.evie.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.Maps.AgendaSession;
import au.com.welvavan.evie.Models.web.UrlHandler;
import au.com.welvavan.evie.Models.web.WebLinkListener;
import au.com.welvavan.evie.Models.web.WebRefreshView;
import au.com.dorrifen.westpacnext.R;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * A general fragment used to display arbitrary web pages in a WebView
 */

public class MapFragment extends Fragment implements WebLinkListener, BeaconConsumer
{
    /**
     * Package-private so BeaconScriptRunnable can load scripts into it; null until onCreateView
     * runs.
     */
    WebView webView;
    /**
     * Created lazily on the first URL override, using the handlerMode value at that moment.
     */
    UrlHandler urlHandler;
    /**
     * Cached so a later onCreateView returns the same view tree and page instead of inflating and
     * loading again.
     */
    View rootView;
    private String title;
    /**
     * When set, onCreateView renders this place's content from config and ignores title and url.
     */
    private AgendaSession place;
    /**
     * MapWebViewClient shows it when a page starts loading and hides it when the page finishes.
     */
    ProgressBar progressBar;
    /**
     * The target of the initial load, of reloadPage, and of every retry made by MapWebViewClient.
     */
    String url;
    /**
     * MapWebViewClient increments this on each retried error and nothing here lowers it, so this
     * fragment instance gets at most maxRetries reloads in total.
     */
    int retryCount= 0;
    int maxRetries= 5;
    /**
     * Passed to UrlHandler only when the handler is first created.
     */
    private int handlerMode;
    /**
     * Non-null only between startBeaconScan and stopBeaconScan, and stopBeaconScan checks it so
     * that repeated stops do nothing.
     */
    BeaconManager beaconManager;

    /**
     * Lets MapWebViewClient route link clicks. It returns true when UrlHandler consumed the url,
     * and false to fall back to the WebView default.
     */
    protected boolean handleUrlOverride(String url) {
        if(urlHandler == null){
            urlHandler = new UrlHandler(this.getActivity(), handlerMode, this, this);
        }

        return urlHandler.handleUrl(url);
    }

    /**
     * Acts only when coarse location is not yet granted. If the system says a rationale should be
     * shown, a dialog explains the request and its positive button asks again through
     * PermissionRationaleListener. Otherwise the system request is made directly with request code
     * 4. The call does not wait for the answer, so startBeaconScan carries on either way.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {

                DialogInterface.OnClickListener listener = new PermissionRationaleListener(this);

                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setTitle(AppConfig.getInstance(getContext()).getLocalizedString(AppLog.LOCATION_PERMISSION_TITLE))
                        .setMessage(AppConfig.getInstance(getContext()).getLocalizedString(AppLog.LOCATION_PERMISSION_MESSAGE))
                        .setPositiveButton(AppConfig.getInstance(getContext()).getLocalizedString(AppLog.POSITIVE_BUTTON), listener)
                        .setNegativeButton(AppConfig.getInstance(getContext()).getLocalizedString(AppLog.NEGATIVE_BUTTON), new PermissionDeniedListener(this))
                        .create();
                alertDialog.show();

            } else {
                ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                4);
            }
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    /**
     * Returns the cached root on later calls, so nothing below runs twice. Otherwise it inflates
     * the layout and configures the WebView inside a try block. If any setting throws, the rest of
     * that block is skipped and the error is logged, and setup resumes after it. Finally it loads
     * either the place's content or the url.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(rootView != null){
            return rootView;
        }

        AppConfig config= AppConfig.getInstance(getActivity());
        // Inflated with a null parent and attachToRoot false, so no container layout params are
        // applied to the root.
        rootView = inflater.inflate(R.layout.mapping, null, false);

        webView = (WebView) rootView.findViewById(R.id.map_holder);
        new WebRefreshView(getContext(), webView, rootView.findViewById(R.id.web_fragment_refresh_external_settings), null);

        progressBar= (ProgressBar) rootView.findViewById(R.id.mapping_loading);

        try{
            // Starts at 50 percent zoom. Wide-viewport and built-in zoom settings let the user
            // pinch to zoom around the map.
            webView.setInitialScale(50);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);

            webView.getSettings().setUserAgentString(DeviceUtils.getUserAgent(webView));

            webView.setWebChromeClient(new PermissionChromeClient(this));

            webView.setWebViewClient(new MapWebViewClient(this));

            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            // Before KitKat the database path is set explicitly, pointing into the app's private
            // data directory. Later releases manage this path themselves.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
            }
        }catch (Exception e){
            AppLog.debug("Map: " + e.getMessage());
        }

        // If the try block failed before the chrome client was set, a plain WebChromeClient is
        // installed so the WebView still has one.
        if (webView.getWebChromeClient() == null)
            webView.setWebChromeClient(new WebChromeClient());

        View detailsView= rootView.findViewById(R.id.mapping_details);

        // With a translucent status bar, the details header gets 10 dp padding on every side, plus
        // the status bar height on top, so its text is not drawn under the bar.
        if(DeviceUtils.isStatusBarTranslucent()){
            int padding= DeviceUtils.dpToPx(10, getActivity());
            detailsView.setPadding(padding, padding + DeviceUtils.getStatusBarHeight(getActivity()), padding, padding);
        }

        detailsView.setBackgroundColor(config.getColor(8));

        // In place mode the header shows the item's content string at key 1, colored with config
        // color 9.
        if(place != null){
            TextView titleTextView= ((TextView) rootView.findViewById(R.id.mapping_name));
            titleTextView.setText(config.getContentString(place.getTypeId(), place.getItemId(), 1));
            titleTextView.setTextColor(config.getColor(9));

            // When the item's content int at key 42 equals 3, the page is built from separate CSS
            // (key 43) and HTML (key 44) entries, and a null CSS is treated as empty. Otherwise
            // key 43 holds the HTML body itself.
            if(config.getContentInt(10, place.getItemId(), 42) == 3){

                String webCss= config.getContentString(place.getTypeId(), place.getItemId(), 43);
                String webHtml= config.getContentString(place.getTypeId(), place.getItemId(), 44);

                // Both branches wrap the body in the same HTML shell. With a null base URL,
                // relative references resolve against about:blank. The shell defines
                // applyPadding(ratio), which sets the body's top padding to the window width times
                // ratio; ratio 0.5 on a 400 px window gives 200 px.
                webView.loadDataWithBaseURL(null, "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>"
                        + "<title></title>" +
                        "<style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" + (webCss == null? "" : webCss) + "</style>" +
                        "</head><body><div class='main-wrapper'>" +
                        webHtml +
                        "</div></body>" +
                        "<script type='text/javascript'>" +
                        "function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }" +
                        "</script>" +
                        "</html>", "text/html", "UTF-8", null);

            }else{
                String webHtml= config.getContentString(place.getTypeId(), place.getItemId(), 43);

                // Windows line breaks become <br /> so the lines survive HTML rendering. A lone \n
                // is left unchanged.
                webHtml= webHtml.replace("\r\n", "<br />");

                webView.loadDataWithBaseURL(null, "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>"
                        + "<title></title>" +
                        "<style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style>" +
                        "</head><body><div class='main-wrapper'>" +
                        webHtml +
                        "</div></body>" +
                        "<script type='text/javascript'>" +
                        "function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }" +
                        "</script>" +
                        "</html>", "text/html", "UTF-8", null);

            }
        }else{

            // Without a place, the title and url from setTitleAndUrl are used. Either may be null,
            // and no page is loaded when url is null.
            if(title != null){
                TextView titleTextView= ((TextView) rootView.findViewById(R.id.mapping_name));
                titleTextView.setText(title);
                titleTextView.setTextColor(config.getColor(9));
            }

            if(url != null)
                webView.loadUrl(url);
        }

        return rootView;
    }

    /**
     * Must be called before the view is first created, since onCreateView reads place only on its
     * first run and then returns the cached root.
     */
    public void setPlace(AgendaSession place){
        this.place = place;
    }

    /**
     * This and the other empty WebLinkListener callbacks below mean link events of these kinds
     * have no effect in this fragment.
     */
    @Override
    public void onCalendarLink(String name, String date) {

    }

    @Override
    public void onPhoneLink(String phone, String context) {

    }

    @Override
    public void onEmailLink(String email, String context) {

    }

    @Override
    public void onBlogLink(String blogType, String threadId) {

    }

    @Override
    public void onPageLink(String page, String pageID) {

    }

    /**
     * Calls stopBeaconScan first, so a second start drops the earlier notifiers and binding before
     * binding again. bind returns at once, and ranging only begins later in
     * onBeaconServiceConnect.
     */
    @Override
    public void startBeaconScan() {
        requestLocationPermission();

        stopBeaconScan();
        beaconManager = BeaconManager.getInstanceForApplication(getActivity());

        // iBeacon frame layout
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));

        beaconManager.bind(this);
    }

    /**
     * Removes every range notifier on the shared manager, not only this fragment's, then unbinds
     * and clears the field.
     */
    @Override
    public void stopBeaconScan() {
        if (beaconManager != null) {
            beaconManager.removeAllRangeNotifiers();
            beaconManager.unbind(this);
            beaconManager = null;
        }
    }

    @Override
    public void onPauseAction() {

    }

    @Override
    public void onResumeAction() {

    }

    /**
     * Does nothing when the fragment has no activity or the activity is not a ContainerHost. A
     * null view means the fragment's root, which must be a ViewGroup for the cast to succeed.
     */
    protected void addToContainer(View view){
        if(getActivity() == null)
            return;

        if(getActivity() instanceof ContainerHost){
            if(view == null)
                view= rootView;

            ((ContainerHost) getActivity()).attachContainer((ViewGroup) view);
        }
    }

    @Override
    public void onStartAction() {

    }

    @Override
    public void onStopAction() {

    }

    @Override
    public void onJsonCommand(JSONObject params) {

    }

    @Override
    public void onJsonRequest(JSONObject params) {

    }

    /**
     * A missing or non-string "code" key is logged as an error, and code then stays empty.
     */
    @Override
    public void onCodeReceived(JSONObject params){
        String code= "";

        try{
            code=	params.getString("code");

        }catch(JSONException e){
            AppLog.error(e.getMessage());
        }

        if(TextUtils.isEmpty(code))
            return;



    }

    @Override
    public void onJsonMessage(JSONObject params) {

    }

    @Override
    public void onJsonEvent(JSONObject params) {

    }

    @Override
    public void onJsonResult(JSONObject params) {

    }

    @Override
    public void onJsonUpdate(JSONObject params) {

    }

    @Override
    public void onCompleteAction() {

    }

    /**
     * Takes effect only if called before the first URL override creates the UrlHandler.
     */
    public void setHandlerMode(int mode) {
        handlerMode = mode;
    }

    /**
     * Read by onCreateView only when no place is set. url is also reused by reloadPage and by
     * retries.
     */
    public void setTitleAndUrl(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Mirror of addToContainer: the same checks apply, and the view, or the root when null, is
     * detached from the host.
     */
    protected void removeFromContainer(View view){
        if(getActivity() == null)
            return;

        if(getActivity() instanceof ContainerHost){
            if(view == null)
                view= rootView;

            ((ContainerHost) getActivity()).detachContainer((ViewGroup) view);
        }
    }

    /**
     * Skips a null or empty url, so place pages built from config are not reloaded here.
     */
    @Override
    public void reloadPage() {
        if(!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    /**
     * This method and the two after it let the beacon library use the fragment as its context by
     * delegating to the activity. Each one throws NullPointerException if called while the
     * fragment has no activity.
     */
    @Override
    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        return getActivity().bindService(intent, serviceConnection, flags);
    }

    /**
     * Stops scanning before super.onDestroy, while getActivity still returns the host that the
     * unbind call is delegated to.
     */
    @Override
    public void onDestroy(){
        stopBeaconScan();

        super.onDestroy();
    }

    /**
     * The library calls this after bind completes. It registers the notifier and then ranges a
     * region whose identifiers are all null, which matches every beacon the parsers recognize. A
     * RemoteException is discarded, leaving the notifier registered but no ranging started.
     */
    @Override
    public void onBeaconServiceConnect() {
        AppLog.debug("Connected to this shit");
        beaconManager.addRangeNotifier(new BeaconRangeNotifier(this));
        try {
            beaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
        } catch (RemoteException e) {
        }
    }

    /**
     * Posting to the WebView queues the script on the UI thread, whatever thread the ranging
     * callback uses. Before the view exists, webView is null and the update is dropped.
     */
    void updateClosestBeacon(String payload) {
        AppLog.debug("Closest is " + payload);

        if (webView != null) {
            webView.post(new BeaconScriptRunnable(this).setBeaconId(payload));
        }
    }
}
