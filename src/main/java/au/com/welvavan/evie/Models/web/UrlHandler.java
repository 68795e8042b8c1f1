package au.com.welvavan.evie.Models.web;

import android.content.Context;

import au.com.welvavan.evie.Models.AppLog;

import org.altbeacon.beacon.BeaconConsumer;
import org.json.JSONObject;

/**
 * Turns a page's app links, "callback:{json}" with a "type", into WebLinkListener calls; every other
 * link is left to the WebView. The links are the same in every handler mode.
 */
public class UrlHandler
{
    private final WebLinkListener listener;

    public UrlHandler(Context context, int mode, WebLinkListener listener, BeaconConsumer consumer)
    {
        this.listener = listener;
    }

    /**
     * True when the link was the app's own and has been handled.
     */
    public boolean handleUrl(String url)
    {
        if (url == null || !url.startsWith("callback:"))
        {
            return false;
        }
        try
        {
            JSONObject json = new JSONObject(url.substring(9));
            switch (json.getString("type").toLowerCase())
            {
                case "calendar": listener.onCalendarLink(json.optString("name"), json.optString("date")); break;
                case "phone": listener.onPhoneLink(json.optString("phone"), json.optString("context")); break;
                case "email": listener.onEmailLink(json.optString("email"), json.optString("context")); break;
                case "blog": listener.onBlogLink(json.optString("blogType"), json.optString("threadId")); break;
                case "page": listener.onPageLink(json.optString("page"), json.optString("pageId")); break;
                case "beaconstart": listener.startBeaconScan(); break;
                case "beaconstop": listener.stopBeaconScan(); break;
                case "pause": listener.onPauseAction(); break;
                case "resume": listener.onResumeAction(); break;
                case "start": listener.onStartAction(); break;
                case "stop": listener.onStopAction(); break;
                case "command": listener.onJsonCommand(json); break;
                case "request": listener.onJsonRequest(json); break;
                case "code": listener.onCodeReceived(json); break;
                case "message": listener.onJsonMessage(json); break;
                case "event": listener.onJsonEvent(json); break;
                case "result": listener.onJsonResult(json); break;
                case "update": listener.onJsonUpdate(json); break;
                case "complete": listener.onCompleteAction(); break;
                case "reload": listener.reloadPage(); break;
                default: AppLog.log("Unknown app link " + url);
            }
        }
        catch (Exception e)
        {
            AppLog.error("App link: " + e.getMessage());
        }
        return true;
    }
}
