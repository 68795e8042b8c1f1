/*
 * Shows a map image in a WebView, optionally with pins placed on it. onCreateView configures the
 * WebView, loads an inline page holding the addImage, setDot and addMarker script functions, and
 * works out imagePath from AppConfig and linked sessions. A file already on the device is shown
 * directly; otherwise ImageDownloadTask or MapImageLoadTask fetches it. Every path ends in
 * scheduleImageDisplay, whose posted ImageDisplayRunnable completes the progress view and calls
 * showImage. showImage injects the image and pins through javascript: URLs. setMapIds must run
 * before the view is created.
 */
package au.com.welvavan.evie.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.Maps.AgendaSession;
import au.com.welvavan.evie.Models.Maps.SessionRepository;
import au.com.dorrifen.westpacnext.R;

public class MappingFragment extends Fragment {

    private int mapId = 0;
    private int mapType = 0;
    WebView webView;
    /**
     * Package-visible so ImageDisplayRunnable can finish it; showImage removes it from its parent.
     */
    ANProgressLoadingView loadingView;
    /**
     * Stays null when no map image is found; loadImage and showImage both work from this value.
     */
    String imagePath = null;
    AppConfig appConfig;

    public MappingFragment() {
    }

    /**
     * The WebView is destroyed along with the view hierarchy; the next onCreateView inflates and
     * configures a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        appConfig = AppConfig.getInstance(getContext());

        view = inflater.inflate(R.layout.mapping, null, false);

        webView = view.findViewById(R.id.map_holder);
        loadingView = view.findViewById(R.id.map_loading_view);

        try {

            // Starts at 50% scale with zoom and a wide viewport, so a large map first appears at
            // half size.
            webView.setInitialScale(50);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);

            webView.getSettings().setUserAgentString(DeviceUtils.getUserAgent(webView));

            // Those two settings exist only from Jelly Bean on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.getSettings().setAllowFileAccessFromFileURLs(true);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            }

            webView.getSettings().setBuiltInZoomControls(true);

            //page with the marker style and the scripts that place the map image and its dots
            webView.loadDataWithBaseURL(
                    "",
                    "<html><head><title>Mapping</title>" +
                            "<style>" +
                            "body,html{margin:0px;}" +
                            ".marker{width:50px;height:100px;position:absolute;" +
                            "background-image:url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADIAAABkCAYAAADE6GNbAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYwIDYxLjEzNDc3NywgMjAxMC8wMi8xMi0xNzozMjowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNSBNYWNpbnRvc2giIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6M0YzNDhBRDE2NTg1MTFFMjk5ODNDMjJBQzVBMDNEMzEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6M0YzNDhBRDI2NTg1MTFFMjk5ODNDMjJBQzVBMDNEMzEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDozRjM0OEFDRjY1ODUxMUUyOTk4M0MyMkFDNUEwM0QzMSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDozRjM0OEFEMDY1ODUxMUUyOTk4M0MyMkFDNUEwM0QzMSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pqcb4MUAAApvSURBVHja7Ft7UFTnFT8s7PJaQARRhEIQxBA1xiZqiymxTZqmSW1MpxjbJJ1Mm0mddNJ2WtPpOJm2sUmbjslM2uQPk7Via5wYElonVWRiJhtJLSWjgmLPJzhTjlayJRl4pwTjwyYZfXPP6bFV+5j7Ge+e38y3v/P7znfs/PMkzsvmpkHnHHMdMejucHjMeE1eEfAA7YSebNtzGxBmNFrhIQkmTbCjyqDUB7aRIBLgvgFIRxPrYiwh7ymcXXSxNGbsZAUz5BVwYKhVTRG2vVnjY4vG7edWVf4wCcnuJIOhEEiVGkuiEBJFoavBtZhVxQOA8t6Z8zX5aoaAB4DLtfPTvhgFjZFCpzQtUXbNyE7NUiZpkAA==);z-index:999;}" +
                            "</style></head><body>" +
                            "<script type=\"text/javascript\">" +
                            "function setDot(leftPos,topPos){" +
                            "if(leftPos.length > 0 && topPos.length > 0){" +
                            "var xArray=leftPos.split('|');" +
                            "var yArray=topPos.split('|');" +
                            "for(var i=0; i < xArray.length; i++){" +
                            "addMarker(xArray[i],yArray[i]);}}}" +
                            "function addMarker(x,y){var newX=x - 25;" +
                            "var newY=y - 100;" +
                            "var body=document.getElementsByTagName('body') [0];" +
                            "var newStyle=\"left:\" + newX + \"px; top:\" + newY + \"px;\"; " +
                            "var newMarker=document.createElement('div');" +
                            "newMarker.setAttribute('class','marker');" +
                            "newMarker.setAttribute('style',newStyle);" +
                            "body.appendChild(newMarker);" +
                            "}" +
                            "function addImage(imgFilename){" +
                            "var body=document.getElementsByTagName('body') [0];" +
                            "var newImg=document.createElement('img');" +
                            "newImg.setAttribute('class','mapImage');" +
                            "newImg.setAttribute('src',imgFilename);" +
                            "body.appendChild(newImg);" +
                            "}" +
                            "function SetValues()" +
                            "{" +
                            "var doc=document.documentElement, body=document.body;" +
                            "var left=(doc && doc.scrollLeft || body && body.scrollLeft || 0);" +
                            "var top=(doc && doc.scrollTop || body && body.scrollTop || 0);" +
                            "left +=window.event.clientX;" +
                            "top +=window.event.clientY;" +
                            "var s=\"X=\" + left + \" Y=\" + top;" +
                            "document.getElementById('divCoord').innerText=s;" +
                            "}" +
                            "</script></body></html>",
                    "text/html",
                    null,
                    "");

        } catch (Exception excp) {

            // Setup failures are only logged; the header and image lookup below still run.
            Log.i("MAP", "Message: " + excp.getMessage());

        }

        view.findViewById(R.id.mapping_details).setBackgroundColor(appConfig.getColor(8));
        TextView name = view.findViewById(R.id.mapping_name);
        name.setText(appConfig.getTextForMap(mapType, mapId, 1));
        name.setTextColor(appConfig.getColor(9));

        // Type 96 names its own image. Type 97 borrows its parent session's image only when that
        // parent is type 96. Any other type searches for a linked type-96 map.
        if (mapType == 96)
        {
            //this is an image...
            imagePath = appConfig.getMapImageName(mapType, mapId, 1);
        }
        //get the image path if this is a location map
        else if (mapType == 97) {
            //we need to get the parent/ linked objects path
            AgendaSession parent = SessionRepository.findSession(getActivity(), mapType, mapId);

            if (parent.getMapType() == 96) {
                imagePath = appConfig.getMapImageName(parent.getMapType(), parent.getMapId(), 1);
            }

        } else {
            //Get the first map if we can, walking up the linked objects otherwise
            int id = appConfig.findMapId(mapType, mapId, 96);

            // A positive id means a type-96 map is linked directly; 0 sends the search up the
            // session chain.
            if (id > 0) {
                imagePath = appConfig.getMapImageName(96, id, 1);
            } else {

                AgendaSession session = new AgendaSession(mapId, mapType);

                // Each pass replaces session with the one SessionRepository returns for it and
                // checks that one for a type-96 map. The loop stops on a found id or a session of
                // type 0. For example, if the first parent has no map and the next has type 0 and
                // no map, id stays 0 and the no-map toast shows.
                do
                {

                    session = SessionRepository.findSession(getContext(), session.getMapType(), session.getMapId());
                    id = appConfig.findMapId(session.getMapType(), session.getMapId(), 96);

                } while (session.getMapType() != 0 && id == 0);

                if (id > 0)
                {
                    imagePath = appConfig.getMapImageName(96, id, 1);
                }
            }
        }

        // With no path the toast is the only feedback: no task runs and the progress view stays in
        // place.
        if (imagePath == null || imagePath.length() == 0) {
            //no image to display so show a warning
            Toast.makeText(getContext(), appConfig.getString(AppLog.NO_MAP_MESSAGE), Toast.LENGTH_SHORT).show();
        }
        else
        {
            //if the image exists load it
            if (BitmapUtils.imageExists(imagePath, getContext()))
            {
                scheduleImageDisplay();
            }
            else // otherwise either download it or load it through the map loader
            {
                // Valid images use the direct file download; other names go through the map
                // loader. A failed direct download also falls back to loadImage.
                if (appConfig.isValidImage(imagePath))
                {
                    new ImageDownloadTask(this, getContext(), imagePath, null).execute();
                }
                else
                {
                    loadImage();
                }
            }
        }

        return view;

    }

    final void loadImage() {
            new MapImageLoadTask(this, getContext(), loadingView).execute(imagePath);
    }

    final void showImage() {

        //remove the loading progress bar
        if (loadingView != null) {

            ((ViewGroup)loadingView.getParent()).removeView(loadingView);
        }

        AppLog.debug("Adding Image: " + imagePath);

        String finalPath = "file://" + DeviceUtils.getImageDirectory(getContext()).toString() + "/" + imagePath;

        AppLog.debug(finalPath);

            //craft the url

        webView.loadUrl("javascript:addImage('" + jsString(finalPath) + "');");

        // Type 96 is a bare image, so only other types get pins. Type 97 reads its coordinates
        // from text keys 3 and 4; the rest use 150 and 151.
        if (mapType != 96) {
            int posXKey = 150;
            int posYKey = 151;

            if (mapType == 97) {
                posXKey = 3;
                posYKey = 4;
            }

            // setDot reads two pipe-separated lists pairwise, so "120|300" and "80|200" give
            // points (120,80) and (300,200); an empty list adds none. addMarker shifts each 50×100
            // pin 25 left and 100 up so its bottom centre sits on the point, which puts (120,80)
            // at left 95, top -20.
            webView.loadUrl("javascript:setDot('" + jsString(appConfig.getTextForMap(mapType, mapId, posXKey)) + "','" + jsString(appConfig.getTextForMap(mapType, mapId, posYKey)) + "');");
        }

    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                out.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * Handler() binds to the calling thread's looper, so showImage runs there 500 ms later. Only
     * this delay separates the inline page's loading from the javascript: calls that need its
     * functions.
     */
    public void scheduleImageDisplay() {

        new Handler().postDelayed(new ImageDisplayRunnable(this), 500);

    }

    /**
     * Stores the ids that onCreateView and showImage read; both default to 0.
     */
    public void setMapIds(int type, int id)
    {
        mapId = id;
        mapType = type;
    }
}
