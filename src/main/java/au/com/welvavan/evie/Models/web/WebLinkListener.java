package au.com.welvavan.evie.Models.web;

import org.json.JSONObject;

/**
 * What a page's app links ask for; UrlHandler calls these.
 */
public interface WebLinkListener
{
    void onCalendarLink(String name, String date);

    void onPhoneLink(String phone, String context);

    void onEmailLink(String email, String context);

    void onBlogLink(String blogType, String threadId);

    void onPageLink(String page, String pageID);

    void startBeaconScan();

    void stopBeaconScan();

    void onPauseAction();

    void onResumeAction();

    void onStartAction();

    void onStopAction();

    void onJsonCommand(JSONObject params);

    void onJsonRequest(JSONObject params);

    void onCodeReceived(JSONObject params);

    void onJsonMessage(JSONObject params);

    void onJsonEvent(JSONObject params);

    void onJsonResult(JSONObject params);

    void onJsonUpdate(JSONObject params);

    void onCompleteAction();

    void reloadPage();
}
