package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.animation.TranslateAnimation;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.ServerTest;
import au.com.dorrifen.westpacnext.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends ServerTest
{
    private static final String TOKEN = "&token=s-1001-7f3a";

    /** The Loader, with the images it was asked to show. */
    public static class Host extends Loader
    {
        final List<String> images = new ArrayList<>();

        @Override
        public void openImage(String url)
        {
            images.add(url);
        }
    }

    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    private Fragment open(int template, int module)
    {
        host.openContent(template, module, 0);
        return page();
    }

    private Fragment page()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return host.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    private static String loaded(WebView view)
    {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The first callback link on the page at url that holds marker, as the WebView would hand it over. */
    private static String link(String url, String marker)
    {
        Matcher m = Pattern.compile("href=\"(callback:[^\"]*)\"").matcher(DeviceUtils.getForString(url));
        while (m.find())
        {
            String link = m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            if (link.contains(marker))
                return link;
        }
        throw new AssertionError("no " + marker + " link on " + url);
    }

    private static void follow(WebView view, String link)
    {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
    }

    private static String text(Fragment page, int id)
    {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void contentPageShowsTitleAndHtml()
    {
        MapFragment page = (MapFragment) open(30, 1);

        assertEquals("About the summit", text(page, R.id.mapping_name));
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("for two days of talks.<br />Ask questions"));
    }

    @Test
    public void contentPageRetriesFailedLoadUpToItsLimit()
    {
        MapFragment page = new MapFragment();
        page.setTitleAndUrl("Venue", ApiUrls.baseUrl + "missing");
        host.openFragment(page, 0, true);
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        for (int i = 0; i < 7; i++)
            client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page.url);

        assertEquals(5, page.retryCount);
        assertEquals(ApiUrls.baseUrl + "missing", loaded(page.webView));
    }

    @Test
    public void beaconLinkRangesAndClosestBeaconReachesScript()
    {
        MapFragment page = (MapFragment) open(30, 1);
        follow(page.webView, "callback:{\"type\":\"beaconstart\"}");
        BeaconManager.getInstanceForApplication(host).report(Arrays.asList(new Beacon("f7826da6", "42", "7", 1.5), new Beacon("f7826da6", "43", "1", 4)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:(function () { window['updateWithBeacon'](42); })()", loaded(page.webView));
    }

    @Test
    public void stoppedBeaconScanNoLongerReachesThePage()
    {
        MapFragment page = (MapFragment) open(30, 1);
        String shown = loaded(page.webView);
        follow(page.webView, "callback:{\"type\":\"beaconstart\"}");
        follow(page.webView, "callback:{\"type\":\"beaconstop\"}");
        // another page ranges on through the app-wide manager
        BeaconManager manager = BeaconManager.getInstanceForApplication(host);
        MapFragment other = new MapFragment();
        other.beaconManager = manager;
        manager.bind(other);
        manager.report(Arrays.asList(new Beacon("f7826da6", "42", "7", 1.5)));
        shadowOf(Looper.getMainLooper()).idle();
        manager.unbind(other);

        assertEquals(shown, loaded(page.webView));
    }

    @Test
    public void contentPageGrantsWebPermissionsOnlyToTheServer()
    {
        MapFragment page = (MapFragment) open(30, 1);
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        for (String origin : new String[]{ApiUrls.baseUrl, "https://example.org/"})
            chrome.onPermissionRequest(new PermissionRequest()
            {
                public Uri getOrigin() { return Uri.parse(origin); }
                public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                public void grant(String[] resources) { answers.add("grant " + resources.length); }
                public void deny() { answers.add("deny"); }
            });

        assertEquals(Arrays.asList("grant 1", "deny"), answers);
    }

    @Test
    public void pointsPageOpensOnAchievementsLoadsBothTabsAndOpensOutside()
    {
        PointsFragment points = (PointsFragment) open(270, 1);
        String leaderboard = loaded(points.leaderboardWebView);
        assertTrue(leaderboard.startsWith(ApiUrls.getLeaderboardUrl() + "?projectId=1042&profileId=1001"));
        assertTrue(DeviceUtils.getForString(leaderboard).contains("<tr class='me'><td>2</td><td>Alex Morgan</td><td>120</td>"));

        String achievements = loaded(points.achievementWebView);
        assertTrue(DeviceUtils.getForString(achievements).contains("<p>1 of 2 unlocked</p>"));
        assertTrue(points.root.findViewById(R.id.page_indicator).getAnimation() instanceof TranslateAnimation);
        points.achievementWebView.loadUrl(achievements + "#moved");
        points.leaderboardButton.performClick();
        points.achievementButton.performClick();
        assertEquals(achievements + "#moved", loaded(points.achievementWebView));

        points.root.findViewById(R.id.web_external).performClick();
        assertEquals(achievements + "#moved", shadowOf(host).getNextStartedActivity().getDataString());

        shadowOf(points.leaderboardWebView).getWebViewClient().onReceivedError(points.leaderboardWebView, WebViewClient.ERROR_CONNECT, "offline", leaderboard);
        assertTrue(shadowOf(points.leaderboardWebView).getLastLoadData().data.contains("Unable to connect to the server."));
    }

    @Test
    public void conversationAndTopicPagesFollowTheirCallbacks()
    {
        host.onSecondItemClicked(1);
        ConversationWebFragment conversation = (ConversationWebFragment) page();
        String url = ApiUrls.baseUrl + "pages/conversation?topicId=1" + TOKEN;
        assertEquals(url, loaded(conversation.webView));
        follow(conversation.webView, link(url, "details"));
        assertEquals("Live session", text(conversation, R.id.web_title));
        assertEquals("Questions for the speakers", text(conversation, R.id.web_subtitle));

        follow(conversation.webView, link(url, "viewimage"));
        assertEquals(Arrays.asList(ApiUrls.baseUrl + "content/logo.png"), host.images);

        FileChooserChromeClient chrome = (FileChooserChromeClient) shadowOf(conversation.webView).getWebChromeClient();
        Uri[][] chosen = new Uri[1][];
        chrome.onShowFileChooser(conversation.webView, uris -> chosen[0] = uris, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen[0][0]);

        conversation.getView().findViewById(R.id.web_settings).performClick();
        TopicWebFragment settings = (TopicWebFragment) page();
        assertEquals(ApiUrls.baseUrl + "pages/topic?action=Messaging/ViewSettings&topicId=1" + TOKEN, loaded(settings.webView));
        follow(settings.webView, link(loaded(settings.webView), "p1002"));
        ConversationWebFragment partner = (ConversationWebFragment) page();
        assertEquals(ApiUrls.baseUrl + "pages/conversation?partnerId=p1002" + TOKEN, loaded(partner.webView));

        follow(partner.webView, link(loaded(partner.webView), "actionpage"));
        TopicWebFragment topics = (TopicWebFragment) page();
        follow(topics.webView, link(loaded(topics.webView), "details"));
        assertEquals("1 topics", text(topics, R.id.web_subtitle));
        follow(topics.webView, link(loaded(topics.webView), "conversation"));
        ConversationWebFragment again = (ConversationWebFragment) page();
        assertEquals(url, loaded(again.webView));

        follow(again.webView, link(url, "profilegeneric"));
        assertEquals("1002", ((MappingMessageFragment) page()).getMappingId());
    }

    @Test
    public void personPageShowsDetailsAndSendsEscapedMessage()
    {
        host.openProfile(host, "1002", 0);
        MappingMessageFragment person = (MappingMessageFragment) page();
        String url = ApiUrls.baseUrl + "pages/mapping?mappingId=1002" + TOKEN;
        assertEquals(url, loaded(person.webView));
        follow(person.webView, link(url, "details"));
        assertEquals("Sam Lee", text(person, R.id.mapping_name));
        assertEquals("Researcher\nNorthwind Labs", text(person, R.id.mapping_showing));

        person.getView().findViewById(R.id.new_message).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Say \"hi\" \\o/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:sendMessage(\"Say \\\"hi\\\" \\\\o/\")", loaded(person.webView));
    }
}
