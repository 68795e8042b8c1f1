package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import au.com.dorrifen.westpacnext.R;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MappingFragmentTest extends ServerTest
{
    private View page;

    /** Opens the page of the item as a notification does, through the Loader; 0 opens the home screen's map button. */
    private void open(int template, int module) throws Exception
    {
        Intent intent = new Intent(context(), Loader.class).putExtra("TemplateId", template).putExtra("ModuleId", module);
        Loader loader = Robolectric.buildActivity(Loader.class, intent).setup().get();
        if (template == 0)
        {
            loader.findViewById(R.id.home_misc).findViewById(R.id.item2).performClick();
        }
        page = loader.getSupportFragmentManager().findFragmentById(R.id.page_container).getView();
        long end = System.currentTimeMillis() + 10000;
        // until the map shows or the no-map message does
        while (page.findViewById(R.id.map_loading_view) != null && ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The page's last script, its string arguments decoded. */
    private String lastScript()
    {
        String script = shadowOf((WebView) page.findViewById(R.id.map_holder)).getLastLoadedUrl();
        Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(script);
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        return m.appendTail(out).toString();
    }

    private static byte[] served(String name) throws Exception
    {
        return Files.readAllBytes(new File("stubs/server/content", name).toPath());
    }

    private static byte[] saved(String name) throws Exception
    {
        return Files.readAllBytes(new File(DeviceUtils.getImageDirectory(context()), name).toPath());
    }

    @Test
    public void homeMapButtonShowsTheMapSessionsPlainImageDownloadedDirectlyWithItsDots() throws Exception
    {
        open(0, 0);
        assertEquals("Venue map", ((TextView) page.findViewById(R.id.mapping_name)).getText().toString());
        assertEquals("javascript:setDot('120|340','200|260');", lastScript());
        assertArrayEquals(served("venue_map.png"), saved("venue_map.png"));
        assertEquals(1, requests("content/venue_map.png").size());
    }

    @Test
    public void locationShowsItsMapThroughTheMapLoaderWithItsMarker() throws Exception
    {
        open(97, 1);
        assertEquals("Registration desk", ((TextView) page.findViewById(R.id.mapping_name)).getText().toString());
        assertEquals("javascript:setDot('150','90');", lastScript());
        assertArrayEquals(served("hall_map.svg"), saved("hall_map.svg"));
        assertEquals(2, requests("content/hall_map.svg").size());
    }

    @Test
    public void mapItemWithoutAnImageGivesTheNoMapMessage() throws Exception
    {
        open(96, 9);
        assertEquals("No map is available for this item", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) page.findViewById(R.id.map_holder)).getLastLoadedUrl());
    }
}
