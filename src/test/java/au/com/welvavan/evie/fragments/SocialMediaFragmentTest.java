package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.dorrifen.westpacnext.R;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ServerTest;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaFragmentTest extends ServerTest
{
    private View page;

    /** Opens the social media page of module 1 as a notification does, through the Loader. */
    private void open()
    {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(context(), Loader.class).putExtra("TemplateId", 135).putExtra("ModuleId", 1);
        Loader loader = Robolectric.buildActivity(Loader.class, intent).setup().get();
        page = loader.getSupportFragmentManager().findFragmentById(R.id.page_container).getView();
    }

    private View tab(int key)
    {
        return page.findViewById(R.id.social_media_button_holder).findViewWithTag(key);
    }

    private ViewGroup content()
    {
        return page.findViewById(R.id.social_media_content_holder);
    }

    @Test
    public void timelineTabListsTheHashtagsTweets() throws Exception
    {
        open();
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.social_media_button_holder)).getChildCount());
        ListView list = (ListView) content().getChildAt(0);
        await(() -> list.getAdapter() != null);

        assertEquals("#SampleSummit", requests("api/timeline").get(0).get("hashtag"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1301", ((JSONObject) list.getAdapter().getItem(1)).getString("id_str"));
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals("Ada Lovelace  @ada", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.social_media_loading).getVisibility());
    }

    @Test
    public void webTabsLoadTheirPagesAndTheNavigationActsOnTheShownOne()
    {
        open();
        tab(161).performClick();
        assertEquals("http://mobile.twitter.com/samplesummit", shadowOf((WebView) content().getChildAt(0)).getLastLoadedUrl());
        tab(162).performClick();
        WebView facebook = (WebView) content().getChildAt(0);
        assertEquals("https://m.facebook.com/samplesummit", facebook.getUrl());
        // the page loads and the user follows a link in it (Robolectric's WebView keeps the history it is given)
        ShadowWebView shadow = shadowOf(facebook);
        shadow.performSuccessfulPageLoadClientCallbacks();
        shadow.getWebViewClient().shouldOverrideUrlLoading(facebook, "https://m.facebook.com/samplesummit/photos");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.social_media_loading).getVisibility());
        shadow.pushEntryToHistory("https://m.facebook.com/samplesummit");
        shadow.pushEntryToHistory("https://m.facebook.com/samplesummit/photos");

        page.findViewById(R.id.social_media_back).performClick();
        assertEquals("https://m.facebook.com/samplesummit", facebook.getUrl());
        page.findViewById(R.id.social_media_forward).performClick();
        assertEquals("https://m.facebook.com/samplesummit/photos", facebook.getUrl());
        page.findViewById(R.id.social_media_refresh).performClick();
        assertEquals("javascript:window.location.reload( true )", shadowOf(facebook).getLastLoadedUrl());
    }

    @Test
    public void composeWithoutTheTwitterAppShowsTheNotInstalledText()
    {
        open();
        assertEquals(View.GONE, page.findViewById(R.id.social_media_compose_tweet).getVisibility());
        page.findViewById(R.id.social_media_compose_tweet).performClick();
        assertEquals("Twitter is not installed on this device", ShadowToast.getTextOfLatestToast());
    }
}
