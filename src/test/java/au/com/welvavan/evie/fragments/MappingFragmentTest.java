package au.com.welvavan.evie.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.dorrifen.westpacnext.R;
import au.com.welvavan.evie.Models.DeviceUtils;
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

    private void open(int template, int module) throws Exception
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MappingFragment fragment = new MappingFragment();
        fragment.setMapIds(template, module);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = fragment.getView();
        long end = System.currentTimeMillis() + 10000;
        while (page.findViewById(R.id.map_loading_view) != null && System.currentTimeMillis() < end)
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
    public void plainImageNameDownloadsDirectlyAndShows() throws Exception
    {
        open(96, 1);
        assertEquals("venue_map.png", ((TextView) page.findViewById(R.id.mapping_name)).getText().toString());
        assertEquals("javascript:addImage('file://" + DeviceUtils.getImageDirectory(context()) + "/venue_map.png');", lastScript());
        assertArrayEquals(served("venue_map.png"), saved("venue_map.png"));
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
    public void itemWithNoMapAboveItGivesTheNoMapMessage() throws Exception
    {
        open(322, 1);
        assertEquals("No map is available for this item", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) page.findViewById(R.id.map_holder)).getLastLoadedUrl());
    }
}
